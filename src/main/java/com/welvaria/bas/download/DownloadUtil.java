/*
 * Static helpers for downloads: local file size for resuming, an id from System.nanoTime, and the
 * server's content length fetched with a plain GET.
 */
package com.welvaria.bas.download;

import android.text.TextUtils;

import com.welvaria.bas.util.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static final String TAG = DownloadUtil.class.getName();

    /**
     * 获取下载文件大小
     */
    public static long getFileSize(String filePath) {
        long currentSize = 0L;

        // A null, empty or missing path counts as 0 bytes, so the download starts from the
        // beginning.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.d(TAG, "filePath is null or empty !!!");
            return currentSize;
        }

        File file = new File(filePath);
        if (file == null || !file.exists()) {
            return currentSize;
        }

        return file.length();
    }

    public static long getDownloadId() {
        return System.nanoTime();
    }

    public static long getContentLength(OkHttpClient client, String downloadUrl) throws IOException {
        Request request = new Request.Builder().url(downloadUrl).build();
        // The length comes from the response headers; the body is not read before the response is
        // closed.
        Response response = client.newCall(request).execute();
        long length = -1;
        if (response != null && response.isSuccessful()) {
            length = response.body().contentLength();
        }
        response.close();
        // Zero, unknown (-1) and unsuccessful responses all map to -1, which DownloadService
        // treats as a failed download.
        return length == 0 ? -1 : length;
    }
}
