package com.welvaria.bas.util.interceptor;

import android.app.Application;

import com.symevia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.welvaria.bas.BasTestSupport.md5;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHeaderInterceptorTest {

    /** The signature is the MD5 of the values, in the sorted order of their keys (upper case first). */
    @Test
    public void signsTheSortedValuesWithTokenAndTimestamp() throws Exception {
        // Calls to api.adserver.example are answered by the stub server.
        StubServer.start();
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonHeaderInterceptor("tok"))
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                })
                .build();

        client.newCall(new Request.Builder().url("http://api.adserver.example/track/sign")
                .post(RequestBody.create(MediaType.parse("text/plain"), "{\"a\":1}")).build()).execute().close();
        String ts = sent.get().header("basts");
        // For a POST the token, the timestamp and then the body are signed.
        assertEquals(md5("tok" + ts + "{\"a\":1}"), sent.get().header("bassign"));
        // the body goes on as it came, with its own content type
        assertEquals("text/plain", sent.get().body().contentType().toString().replace("; charset=utf-8", ""));

        // access_token and basts are not in this URL; the token and timestamp join the sort under
        // those keys.
        client.newCall(new Request.Builder().url("http://api.adserver.example/track/sign?b=2&TERM=x%20y&a=1").build()).execute().close();
        ts = sent.get().header("basts");
        // keys sort as TERM, a, access_token, b, basts; TERM is signed URL-encoded
        assertEquals(md5("x+y" + "1" + "tok" + "2" + ts), sent.get().header("bassign"));
    }
}
