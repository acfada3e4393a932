/*
 * Performs one HTTP GET on whichever thread runs it and passes the whole response body to a
 * callback. HttpUtils.getAsync runs it on a new thread, and HttpUtils.appendQueryParams builds the
 * query string before the connection opens.
 */
package com.gm88.gmhotfix;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class AsyncGetTask implements Runnable {

    final String url;
    final Map params;
    final ResponseCallback callback;

    AsyncGetTask(String url, Map params, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }


    @Override
    public void run() {
        // A null or empty url ends the task without calling the callback.
        if (TextUtils.isEmpty(url)) {
            Log.w("gmsdk", "getAsync url is null !!!");
            return;
        }
        String requestUrl = HttpUtils.appendQueryParams(url, params);
        try {
            URL obj = new URL(requestUrl);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            StringBuffer response = new StringBuffer();
            // Lines are appended with no separator, so the body loses its line breaks.
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();
            con.disconnect();
            if (callback != null) {
                // Runs on this worker thread, not the caller's, and is skipped when any step above
                // throws.
                callback.onResult(response.toString());
            }
        } catch (Exception e) {
            Log.e("gmsdk", "getAsync error, ", e);
        }

    }
}
