/*
 * Sends HTTP GET, form POST, JSON POST and multipart or raw file uploads through one OkHttp client
 * that is built lazily and shared by every instance, with cookies stored and replayed per host
 * through SDKCookieManager. Every sender except uploadWithOkHttp first calls checkNetwork, which
 * calls the listener's onNetworkError and sends nothing when offline. get, post and
 * uploadWithOkHttp block the calling thread, while the others enqueue the call and report from
 * OkHttp's callback thread. OnResponse receives the body text on a 2xx status, the status message
 * otherwise and the exception message on failure, so one callback carries every outcome.
 */
package com.welvaria.bas.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Http 请求
 */
public class HttpInvoker {

    /**
     * Content types for the file part: PNG for uploadImg, markdown text for upload.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_TXT = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final String ENCORDING = "UTF-8";
    private static final String TAG = "HttpInvoker";
    /**
     * Static, so every HttpInvoker instance shares one client, its connection pool and its cookie
     * jar.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * OnResponse is the only required callback; onNetworkError does nothing unless overridden, so
     * such a listener hears nothing when checkNetwork finds no connection.
     */
    public static abstract class OnResponsetListener {
        public abstract void OnResponse(String content);

        public void onNetworkError(){}
    }

    private String buildGetUrl(String baseUrl, Map<String, String> map) {
        StringBuffer tempParams = new StringBuffer();
        tempParams.append(baseUrl).append("?");
        for (String key : map.keySet()) {
            tempParams.append(key)
                    .append("=")
                    .append(Uri.encode(map.get(key)))
                    .append("&");
        }
        // This drops the trailing '&', or the '?' when the map is empty: {a=1, b=2} gives
        // "base?a=1&b=2" and an empty map gives "base". Pairs follow the map's iteration order,
        // values are percent-encoded, and a null value becomes the text "null".
        return tempParams.toString().substring(0, tempParams.toString().length() - 1);
    }

    /**
     * Guards each request that takes a listener: when offline the listener must be non-null,
     * receives onNetworkError, and the caller skips the request.
     */
    private boolean checkNetwork(OnResponsetListener listener) {
        if (NetworkUtils.isConnected()) {
            return true;
        }

        listener.onNetworkError();

        return false;
    }


    private OkHttpClient createOkHttpClient() {
        // Built on first use and then reused; the cookie jar is installed once here and applies to
        // every later request.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            CookieJar cookieJar = new CookieJar() {

                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    // Only the host is passed to the store, so the request's path and scheme play
                    // no part in which cookies come back.
                    List<Cookie> cookie = SDKCookieManager.getCookie(httpUrl.host());
                    if (cookie == null) {
                        // OkHttp expects a list here, so a missing entry becomes an empty list
                        // rather than null.
                        return new ArrayList<>();
                    }
                    return cookie;
                }

                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                    // Responses without a host or without any Set-Cookie cookies leave the store
                    // unchanged.
                    if (httpUrl == null || TextUtils.isEmpty(httpUrl.host()) || cookies == null || cookies.size() == 0) {
                        return;
                    }
                    SDKCookieManager.addCookie(httpUrl.host(), cookies);
                }
            };

            builder.cookieJar(cookieJar);
            mOkHttpClient = builder.build();

        }

        return mOkHttpClient;
    }

    public void get(String baseUrl, Map<String, String> paramsMap, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            // buildGetUrl runs before the try, so a null paramsMap throws to the caller instead of
            // reaching the listener.
            String url = buildGetUrl(baseUrl, paramsMap);
            OkHttpClient okHttpClient = createOkHttpClient();
            try {
                // execute blocks until the response arrives, so this method has to run off the
                // Android main thread.
                Response response = okHttpClient.newCall(new Request.Builder()
                        .url(url)
                        .build()).execute();

                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    listener.OnResponse((response.body() == null) ? "" : response.body().string());
                } else {
                    // On a non-2xx status the listener gets the HTTP reason phrase, such as "Not
                    // Found" for 404, not the body.
                    listener.OnResponse((response.message() == null) ? "" : response.message());
                    LogUtils.w(TAG, "unexpected code " + response);
                }

            } catch (Exception e) {
                // Network and URL errors also arrive through OnResponse as the exception message,
                // which may be null.
                listener.OnResponse(e.getMessage());
                LogUtils.e(TAG, "[get] error,", e);
            }
        }
    }

    public void getAsync(String baseUrl, Map<String, String> paramsMap, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            String url = buildGetUrl(baseUrl, paramsMap);
            LogUtils.d(TAG, "[getAsync] url:" + url);
            OkHttpClient okHttpClient = createOkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call newCall = okHttpClient.newCall(request);
            // These callbacks run on OkHttp's dispatcher thread, so a listener that touches views
            // has to switch to the main thread itself.
            newCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Refused connections, timeouts and cancellations arrive here with the
                    // exception's message.
                    listener.OnResponse(e.getMessage());
                    LogUtils.e(TAG, "[getAsync] onFailure,", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        listener.OnResponse((response.body() == null) ? "" : response.body().string());
                    } else {
                        LogUtils.d(TAG, "[getAsync] getAsync response failed... msg:" + response.message());
                        listener.OnResponse((response.message() == null) ? "" : response.message());
                    }
                }
            });

        }
    }

    public void post(String url, Map<String, String> paramsMap, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            LogUtils.d(TAG, "[post] url:" + url);
            OkHttpClient okHttpClient = createOkHttpClient();
            FormBody.Builder formBody = new FormBody.Builder();
            // A null or empty map sends an empty form body.
            if (paramsMap != null && paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    // Empty and null values are sent as the four-letter text "null", so {a=""} is
                    // posted as a=null.
                    if (TextUtils.isEmpty(paramsMap.get(key))) {
                        formBody.add(key, "null");
                    } else {
                        formBody.add(key, paramsMap.get(key));
                    }
                }
            }

            try {
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody.build())
                        .build();
                // Status codes outside 2xx do not throw; they take the else branch below.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    listener.OnResponse((response.body() == null) ? "" : response.body().string());
                } else {
                    listener.OnResponse((response.message() == null) ? "" : response.message());
                    LogUtils.w(TAG, "unexpected code " + response);

                }

            } catch (Exception e) {
                listener.OnResponse(e.getMessage());
                LogUtils.e(TAG, "[post]error,", e);
            }
        }
    }

    public void postAsync(String url, Map<String, String> paramsMap, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            LogUtils.d(TAG, "[postAsync] url:" + url);
            OkHttpClient okHttpClient = createOkHttpClient();
            FormBody.Builder formBody = new FormBody.Builder();
            if (paramsMap != null && paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    if (TextUtils.isEmpty(paramsMap.get(key))) {
                        formBody.add(key, "null");
                    } else {
                        formBody.add(key, paramsMap.get(key));
                    }
                }
            }

            // This catch covers building the request, e.g. a malformed URL; such errors are only
            // logged and the listener gets no callback.
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody.build())
                        .build();
                Call newCall = okHttpClient.newCall(request);
                newCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(TAG, "[postAsync] onFailure,", e);
                        listener.OnResponse(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            listener.OnResponse((response.body() == null) ? "" : response.body().string());
                        } else {
                            listener.OnResponse((response.message() == null) ? "" : response.message());
                        }
                    }
                });

            } catch (Exception e) {
                LogUtils.e(TAG, "[post]error,", e);
            }
        }
    }

    public void postAsync(String url, JSONObject json, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            LogUtils.d(TAG, "[postAsync] url:" + url);
            OkHttpClient okHttpClient = createOkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // json is serialized before the try, so a null object throws to the caller; the body
            // goes out as UTF-8 JSON.
            RequestBody body = RequestBody.create(mediaType, json.toString());

            try {
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                Call newCall = okHttpClient.newCall(request);
                newCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(TAG, "[postAsync] onFailure,", e);
                        listener.OnResponse(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            listener.OnResponse((response.body() == null) ? "" : response.body().string());
                        } else {
                            listener.OnResponse((response.message() == null) ? "" : response.message());
                        }
                    }
                });

            } catch (Exception e) {
                LogUtils.e(TAG, "[post]error,", e);
            }
        }
    }

    public boolean upload(String url, Map<String, String> paramsMap, String file, OnResponsetListener listener) {
        // false means only that no connection was found; true means the call was queued, not that
        // the upload succeeded.
        if (!checkNetwork(listener))
            return false;
        OkHttpClient okHttpClient = createOkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        File uploadFile = new File(file);
        // The file goes in a part named "upfile" under its own file name; the file is read while
        // the request is written, so a missing file surfaces through onFailure.
        builder.addFormDataPart("upfile", uploadFile.getName(),
                RequestBody.create(MEDIA_TYPE_TXT, uploadFile));

        if (paramsMap != null && paramsMap.size() > 0) {
            for (String key : paramsMap.keySet()) {
                // Extra fields follow the file part in the map's iteration order.
                builder.addFormDataPart(key, paramsMap.get(key));
            }
        }

        RequestBody requestBody = builder.build();
        Call call = okHttpClient.newCall(new Request.Builder()
                .url(url)
                .post(requestBody)
                .build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "upload img failed...");
                listener.OnResponse(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    LogUtils.d(TAG, "upload img success... ");
                    listener.OnResponse((response.body() == null) ? "" : response.body().string());
                } else {
                    LogUtils.d(TAG, "upload img failed... msg:" + response.message());
                    listener.OnResponse((response.message() == null) ? "" : response.message());
                }
            }
        });

        return true;
    }

    public void uploadImg(String url, Map<String, String> paramsMap, String file, OnResponsetListener listener) {
        if (checkNetwork(listener)) {
            OkHttpClient okHttpClient = createOkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            File uploadFile = new File(file);
            // Same form as upload, but the part is typed image/png and nothing is returned.
            builder.addFormDataPart("upfile", uploadFile.getName(),
                    RequestBody.create(MEDIA_TYPE_PNG, uploadFile));

            if (paramsMap != null && paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    builder.addFormDataPart(key, paramsMap.get(key));
                }
            }

            MultipartBody multipartBody = builder.build();
            Call call = okHttpClient.newCall(new Request.Builder().url(url).post(multipartBody).build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d(TAG, "upload img failed...");
                    listener.OnResponse(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        LogUtils.d(TAG, "upload img success... ");
                        listener.OnResponse((response.body() == null) ? "" : response.body().string());
                    } else {
                        LogUtils.d(TAG, "upload img failed... msg:" + response.message());
                        listener.OnResponse((response.message() == null) ? "" : response.message());
                    }
                }
            });

        }
    }

    public boolean uploadWithOkHttp(String url, String filePath, OnResponsetListener listener) {
        // Unlike the other senders this skips checkNetwork, posts the file itself as the raw body
        // rather than a multipart form, and reports only through its return value, which is true
        // just for a 2xx response.
        boolean ret = false;

        File file = new File(filePath);
        // A missing file returns false without any request being made.
        if (!file.exists()) {
            LogUtils.w(TAG, "[upload] file is not exists :" + filePath);
        } else {
            try {
                OkHttpClient okHttpClient = createOkHttpClient();
                MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
                Request request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(mediaType, file))
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                ret = response.isSuccessful();
                if (!ret) {
                    // The Response text includes its protocol, code, message and URL.
                    LogUtils.d(TAG, "[upload] failed," + response);
                }
                // Closing the response frees the connection, since its body is never read.
                response.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "[upload]error,", e);
            }
        }

        return ret;
    }


    private void testCookies(List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            LogUtils.d(TAG, "cookie name:" + cookie.name() + "   cookie value:" + cookie.value());
        }
    }
}
