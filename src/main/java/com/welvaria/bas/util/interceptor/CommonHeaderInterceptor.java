/*
 * Signs outgoing GET and POST requests by putting the values to sign into a key-to-value map,
 * joining them in sorted-key order and attaching the lowercase MD5 hex along with a seconds
 * timestamp as two headers. intercept picks the path by method. processGET signs the query
 * parameters, and processPOST signs a non-form body. Both add the access token and the timestamp
 * before calling generateEncryptData. Other methods, null bodies and form bodies pass on
 * unchanged.
 */
package com.welvaria.bas.util.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welvaria.bas.api.Bas;
import com.welvaria.bas.util.EncryptUtils;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.ServerTimeManager;
import com.welvaria.bas.util.thirdtrack.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Adds a timestamp header and an MD5 signature header to GET and POST requests.
 */
public class CommonHeaderInterceptor implements Interceptor {

    private static final String TAG = "CommonHeaderInterceptor";

    private static final String KEY_JSON = "json";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String HEADER_NAME_TS = "basts";
    private static final String HEADER_NAME_SIGN = "bassign";

    /**
     * Set once per instance. The no-argument constructor reads it from Bas when the interceptor is
     * built, so a later change to that token does not reach this instance.
     */
    private final String accessToken;

    public CommonHeaderInterceptor() {

        this.accessToken = Bas.getAccessToken();
        LogUtils.d(TAG, "CommonHeaderInterceptor : ");

    }

    public CommonHeaderInterceptor(String accessToken) {

        this.accessToken = accessToken;

    }

    // Concatenates the values ordered by their sorted keys.
    @NonNull
    private String generateEncryptData(HashMap<String, String> map) {
        // Keys are sorted in natural String order, and only the values are joined, with no
        // separator. A null value, such as a null token, is appended as the text "null". Example:
        // {b=2, a=1, access_token=t, basts=12345} sorts to a, access_token, b, basts and yields
        // "1t212345".
        StringBuilder dataBuilder = new StringBuilder();

        ArrayList<String> pArrayList = new ArrayList<>(map.keySet());
        Collections.sort(pArrayList);
        for (String key : pArrayList) {
            String value = map.get(key);
            dataBuilder.append(value);
        }

        return dataBuilder.toString();
    }

    @NonNull
    private Request processGET(Request request, HttpUrl url) {
        int size = url.querySize();
        HashMap<String, String> map = new HashMap<>(8);
        for (int i = 0; i < size; i++) {
            String parameterName = url.queryParameterName(i);
            String parameterValue = url.queryParameterValue(i);


            // Values of these four names, matched ignoring case, are signed URL-encoded, while the
            // rest are signed as HttpUrl decodes them.
            boolean needEncode = "TERM".equalsIgnoreCase(parameterName)
                    || "OSV".equalsIgnoreCase(parameterName)
                    || "APKG".equalsIgnoreCase(parameterName)
                    || "APPNAME".equalsIgnoreCase(parameterName);
            if (needEncode) {
                parameterValue = CommonUtil.urlEncode(parameterValue);
            }

            // Keyed by name in a HashMap, so for a repeated query parameter only its last value is
            // signed.
            map.put(parameterName, parameterValue);

            LogUtils.d(TAG, "intercept : parameter name =  " + parameterName + " value = " + parameterValue);
        }
        // The server time is divided by 1000 with integer division, e.g. 12345678 gives "12345",
        // and the same string goes into both the signed data and the header.
        long serverTime = ServerTimeManager.getInstance().getServerTime();
        String ts = "" + serverTime / 1000;
        // Put after the query loop, so the token and timestamp replace any same-named query
        // parameter in the signed data.
        map.put(KEY_ACCESS_TOKEN, accessToken);
        map.put(HEADER_NAME_TS, ts);

        String encryptData = generateEncryptData(map);
        String sign = EncryptUtils.encryptMD5ToString(encryptData);
        if (!TextUtils.isEmpty(sign)) {
            sign = sign.toLowerCase();
        }

        request = request.newBuilder()
                .addHeader(HEADER_NAME_TS, ts)
                .addHeader(HEADER_NAME_SIGN, sign)
                .get()
                .build();
        LogUtils.d(TAG, "processGET :  ts " + request.header(HEADER_NAME_TS));
        LogUtils.d(TAG, "processGET :  sign " + request.header(HEADER_NAME_SIGN));
        return request;
    }

    private Request processPOST(Request request, RequestBody requestBody) throws IOException {

        if (requestBody != null) {

            // Form bodies are only logged, not signed, and the request is returned as it came.
            if (requestBody instanceof FormBody) {

                FormBody body = (FormBody) requestBody;
                for (int i = 0; i < body.size(); i++) {
                    LogUtils.d(TAG, "intercept : " + body.encodedName(i));
                    LogUtils.d(TAG, "intercept : " + body.encodedValue(i));
                }

            } else {

                // The body is written out once to get its text for signing. The request then gets
                // a new body with the same bytes and the same content type.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                String postBodyString = buffer.snapshot().utf8();
                LogUtils.d(TAG, "intercept : postBodyString " + postBodyString);

                // readByteString drains the buffer into the new body, so the signing text had to
                // be taken first with snapshot(), which leaves the buffer intact.
                RequestBody newRequestBody = RequestBody.create(requestBody.contentType(), buffer.readByteString());

                long serverTime = ServerTimeManager.getInstance().getServerTime();
                long ts = serverTime / 1000;

                HashMap<String, String> map = new HashMap<>(3);
                map.put(HEADER_NAME_TS, "" + ts);
                map.put(KEY_ACCESS_TOKEN, accessToken);
                // The sorted keys access_token, basts, json give token + timestamp + body. For
                // example, token "t", ts 12345 and body {"x":1} sign "t12345{"x":1}".
                map.put(KEY_JSON, postBodyString);

                String encryptData = generateEncryptData(map);
                String sign = EncryptUtils.encryptMD5ToString(encryptData);
                if (!TextUtils.isEmpty(sign)) {
                    sign = sign.toLowerCase();
                }

                request = request.newBuilder()
                        .addHeader(HEADER_NAME_TS, "" + ts)
                        .addHeader(HEADER_NAME_SIGN, sign)
                        .post(newRequestBody)
                        .build();

                LogUtils.d(TAG, "processPOST : POST ts " + request.header(HEADER_NAME_TS));
                LogUtils.d(TAG, "processPOST : POST sign " + request.header(HEADER_NAME_SIGN));

            }
        }
        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        RequestBody requestBody = originalRequest.body();

        HttpUrl httpUrl = originalRequest.url();

        Request request = originalRequest;
        String method = originalRequest.method();
        LogUtils.d(TAG, "URL " + httpUrl.toString());
        // Method names are compared case-sensitively, and anything other than GET or POST reaches
        // proceed unchanged.
        if ("GET".equals(method)) {

          request = processGET(originalRequest, httpUrl);

        } else if ("POST".equals(method)) {

            request = processPOST(originalRequest, requestBody);

        }

        return chain.proceed(request);

    }
}
