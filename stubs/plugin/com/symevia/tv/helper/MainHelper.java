/*
 * Stand-in for the channel plugin LiveHelper.jar that the app downloads and loads (ChannelManager.loadParserDex):
 * built by the build into target/LiveHelper.jar and served by the content stand-in with its MD5. It resolves a
 * channel's page address into its stream address by asking the address itself, and does the same for time shift
 * and the EPG. Plain JVM classes: the Robolectric shadow of BaseDexClassLoader (stubs/shadows) loads it.
 */
package com.symevia.tv.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MainHelper {

    public MainHelper(Context context) {
    }

    /** The stream address that the channel address answers, or "" when it can't be had. */
    public static String getParserUrl(String url) {
        return fetch(url);
    }

    /** The time-shifted stream address, offset steps back from live. */
    public static String getTimeShiftUrl(String url, int offset) {
        return fetch(url + (url.contains("?") ? "&" : "?") + "offset=" + offset);
    }

    /** The EPG of the channel as JSON {"now","next"}, or "". */
    public static String getProgram(String epgId) {
        try {
            return fetch("http://api.tvconfig.example/v1/epg?id=" + URLEncoder.encode(String.valueOf(epgId), "UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }

    private static String fetch(String address) {
        if (address == null || !address.startsWith("http")) {
            return "";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
