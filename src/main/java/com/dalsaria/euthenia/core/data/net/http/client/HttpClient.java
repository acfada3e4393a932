package com.dalsaria.euthenia.core.data.net.http.client;

import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.util.CloseUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of the SDK. A request is built, then sent asynchronously (on its scheduler, else the
 * network pool): parameters go in the query of a GET or as a form body of a POST, array
 * parameters as JSON text. A JSON object reply is read into the prototype's class; any other reply
 * body leaves the prototype as the result.
 */
public class HttpClient {

    static final String TAG = HttpClient.class.getSimpleName();
    /**
     * One Gson instance is shared by all requests. Gson is thread-safe, so no per-request copy is
     * needed.
     */
    static final Gson GSON = new Gson();

    public <R> Request<R> newRequest(String url, R proto) {
        return new Request<>(url, proto, null);
    }

    public <R> Request<R> newRequest(String url, R proto, Schedulers.Scheduler scheduler) {
        return new Request<>(url, proto, scheduler);
    }

    /**
     * Same as newRequest(url, proto). It has no scheduler, so the request is sent on the network
     * pool.
     */
    public <R> Request<R> request(String url, R proto) {
        return new Request<>(url, proto, null);
    }

    /**
     * Each setter changes this request and returns it. Configure one Request fully, then send it
     * once.
     */
    public static class Request<R> {
        private final String url;
        private final R proto;
        private final Schedulers.Scheduler scheduler;
        private Schedulers.Scheduler callbackScheduler;
        /**
         * LinkedHashMap sends fields in the order they were added. A repeated key keeps its first
         * position but takes the last value.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        private boolean post;
        private boolean useCache = true;
        /**
         * Both timeouts default to 10 s.
         */
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private ResponseCallback<R> callback;

        Request(String url, R proto, Schedulers.Scheduler scheduler) {
            this.url = url;
            this.proto = proto;
            this.scheduler = scheduler;
        }

        /**
         * 参数值为 null 时不发送
         */
        public Request<R> addParam(String key, Object value) {
            // A null value is skipped. It does not remove a value already set for the key.
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * The array goes out as its JSON text through String.valueOf in form().
         */
        public Request<R> addArrayParam(String key, JSONArray array) {
            return addParam(key, array);
        }

        public Request<R> addArray(String key, JSONArray array) {
            return addParam(key, array);
        }

        public Request<R> get() {
            post = false;
            return this;
        }

        public Request<R> post() {
            post = true;
            return this;
        }

        public Request<R> callbackOn(Schedulers.Scheduler scheduler) {
            callbackScheduler = scheduler;
            return this;
        }

        public Request<R> connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Request<R> readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Request<R> setConnectTimeout(int millis) {
            return connectTimeout(millis);
        }

        public Request<R> setReadTimeout(int millis) {
            return readTimeout(millis);
        }

        public Request<R> setCache(boolean cache) {
            useCache = cache;
            return this;
        }

        /**
         * The body encryption's scheme is the server's and not known here: the form is sent plain.
         */
        public Request<R> setEncrypt(boolean encrypt) {
            // The flag is ignored. Nothing is encrypted.
            return this;
        }

        /**
         * Returns the same object. Nothing is copied or checked here.
         */
        public Request<R> build() {
            return this;
        }

        public Request<R> callback(ResponseCallback<R> callback) {
            this.callback = callback;
            return this;
        }

        public Request<R> setCallback(ResponseCallback<R> callback) {
            return callback(callback);
        }

        /**
         * Only stores the callback. Nothing is sent until enqueue() or execute() is called.
         */
        public Request<R> enqueue(ResponseCallback<R> callback) {
            return callback(callback);
        }

        public void enqueue() {
            execute();
        }

        public void execute() {
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    send();
                }
            };
            // The request never runs on the calling thread. The scheduler given at creation is
            // used before the network pool.
            if (scheduler != null) {
                scheduler.execute(send);
            } else {
                ThreadPools.netExecutor.execute(send);
            }
        }

        private String form() throws Exception {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Keys and values are UTF-8 URL-encoded. For example, ["a"] is sent as
                // %5B%22a%22%5D.
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            return builder.toString();
        }

        @SuppressWarnings("unchecked")
        void send() {
            int code = -1;
            HttpURLConnection connection = null;
            try {
                String form = form();
                // For GET, the form is joined with "&" when the URL already has a query. For
                // example, transmit.do?type=3 becomes transmit.do?type=3&k=v. POST and an empty
                // form leave the URL as it is.
                String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setUseCaches(useCache);
                if (post) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(code, connection.getResponseMessage(), null);
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The whole body is read into memory before parsing.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                CloseUtils.closeQuietly(in);
                // Trimmed so that leading whitespace does not hide a JSON object.
                String text = body.toString("UTF-8").trim();
                // Only a body starting with "{" is parsed, into a new object of the prototype's
                // class. An array, plain text or an empty body returns the prototype itself, so
                // any 2xx reply counts as success.
                R result = text.startsWith("{") ? (R) GSON.fromJson(text, proto.getClass()) : proto;
                // Success always carries code 0.
                deliver(result, 0, null, null);
            } catch (Throwable e) {
                // Catches connect errors and JSON parse errors as well. If a status was already
                // read, code holds it (for example 200 for a bad body); otherwise it is -1. An
                // exception without a message gives "null".
                fail(code, String.valueOf(e.getMessage()), e);
            } finally {
                if (connection != null) {
                    // Runs on every path, including the early return after an error status.
                    connection.disconnect();
                }
            }
        }

        private void fail(int code, String message, Throwable throwable) {
            deliver(null, code, message, throwable);
        }

        private void deliver(final R result, final int code, final String message, final Throwable throwable) {
            // Without a callback, the result is dropped silently.
            if (callback == null) {
                return;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code, message, throwable);
                            // Both are called, in this order. A subclass overriding both handles
                            // each failure twice.
                            callback.onFailure(code, message, throwable);
                        }
                    } catch (Throwable e) {
                        // The catch keeps a throwing onSuccess that runs inline from reaching
                        // send's catch. Otherwise that catch would also report a failure for the
                        // same reply.
                        Logger.error(TAG, e);
                    }
                }
            };
            if (callbackScheduler != null) {
                callbackScheduler.execute(call);
            } else {
                // Without callbackOn, callbacks run on the sending thread, not the main thread.
                call.run();
            }
        }
    }
}
