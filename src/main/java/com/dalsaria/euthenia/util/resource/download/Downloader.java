package com.dalsaria.euthenia.util.resource.download;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.CloseUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Fetches a file by GET, on the calling thread.
 */
public class Downloader {

    static final String TAG = Downloader.class.getSimpleName();

    /**
     * @return the file's bytes, or null when the download fails or answers with an error status
     */
    @Nullable
    public byte[] download(String url, @Nullable ResourceLoader.ResourceListener listener) {
        if (url == null) {
            return null;
        }
        if (listener != null) {
            listener.onStart();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (SocketTimeoutException e) {
            if (listener != null) {
                listener.onTimeout();
            }
            return null;
        } catch (Throwable e) {
            Logger.error(TAG, e);
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
