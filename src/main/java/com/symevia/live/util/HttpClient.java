package com.symevia.live.util;

import android.content.Context;

import com.symevia.live.playback.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步的 HTTP 请求，在工作线程上调用
 */
public class HttpClient {
    /**
     * volatile for the double-checked lock below, so other threads see a fully built client.
     */
    private static volatile HttpClient instance;
    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * context is not used; every caller shares one client and its connection pool.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * @return the response body, or null on a failure or an error status
     */
    public String get(String url) {
        return getWithHeaders(url, Collections.<String, String>emptyMap());
    }

    public String getWithHeaders(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // execute blocks the calling thread. On the Android main thread it throws
        // NetworkOnMainThreadException.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Only 2xx answers return a body. The body is read in full as a string, and the
            // response is closed afterwards.
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            AppLogger.log("get " + url + " " + response.code());
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.log("get " + url + " " + e);
        }
        return null;
    }

    /**
     * Saves the URL's content to dstPath, then calls callback.onComplete() (callback may be null). Nothing is called on a failure.
     */
    public void download(String url, String dstPath, TaskCallback callback) {
        File dst = new File(dstPath);
        // Writes go to a .tmp sibling first, so this method never leaves a partial download at
        // dstPath.
        File tmp = new File(dstPath + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                AppLogger.log("download " + url + " " + response.code());
                return;
            }
            dst.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename goes to the catch, which deletes the temp file.
            if (!tmp.renameTo(dst)) {
                throw new IOException("cannot write " + dstPath);
            }
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.log("download " + url + " " + e);
            tmp.delete();
            return;
        }
        // Reached only after a successful rename.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
