/*
 * Small HTTP helpers. One downloads a URL into a file; another runs a GET on a new thread, with
 * query parameters added to the URL, and hands the body to a ResponseCallback. Failures are
 * logged, not thrown.
 */
package com.gm88.gmhotfix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {

    /**
     * Returns the connection's input stream, or null when opening or connecting fails.
     */
    private static InputStream openUrlStream(String url) {
        InputStream inStr = null;
        try {


            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();


            inStr = con.getInputStream();
        } catch (Exception e) {
            Log.e("gmsdk", "__GetInputStreamFromURL error,", e);
        }
        return inStr;
    }

    public static void downloadToFile(String url, File targetFile) {
        try {

            InputStream inputStream = openUrlStream(url);

            // The whole body is held in memory first, so targetFile is opened for writing, and
            // truncated, only after the download has finished.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while (-1 != (n = inputStream.read(buffer))) {
                output.write(buffer, 0, n);
            }
            byte[] byteArray = output.toByteArray();
            output.close();
            inputStream.close();
            // Missing parent directories and the file itself are created; an existing file is
            // overwritten.
            if (!targetFile.exists()) {
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                targetFile.createNewFile();
            }
            DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(targetFile));
            outputStream.write(byteArray);
            outputStream.flush();
            outputStream.close();
            Log.d("gmsdk", "file path:" + targetFile.getAbsolutePath() + "  file is exist:" + targetFile.exists());
        } catch (Exception e) {
            Log.e("gmsdk", "URLToFile error,", e);
        }
    }

    public static void getAsync(final String url, final Map<String, String> params, final ResponseCallback callback) {
        // Each call starts its own thread, and nothing limits how many run at once.
        new Thread(new AsyncGetTask(url, params, callback)).start();
    }

    static String appendQueryParams(String url, Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        int index = 0;
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (index == 0) {
                stringBuffer.append("?");
            } else {
                stringBuffer.append("&");
            }
            stringBuffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key))));
            index++;
        }

        return stringBuffer.toString();
    }

}
