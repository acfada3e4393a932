package com.gm88.gmhotfix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

public final class SystemInfoUtils {

    /**
     * 第一个有硬件地址的非回环网卡的 MAC，没有时返回空串。
     */
    public static String getMacAddress(Application application) {
        // The application argument is not read. Interfaces come from the JDK listing, and any
        // failure yields the empty string.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Gives lower-case, colon-separated pairs: bytes 0x0A, 0x1B give "0a:1b". A
                    // negative byte still prints as two hex digits.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // ignored
        }
        return "";
    }

    /**
     * 最近一次网络定位 {经度, 纬度}；无定位权限或无结果时返回 null。
     */
    public static double[] getLocation(Application application) {
        // Either fine or coarse permission is enough. Only the network provider's cached fix is
        // read; no new fix is requested.
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Longitude comes first, latitude second.
                return new double[]{location.getLongitude(), location.getLatitude()};
            }
        } catch (Exception ignored) {
            // ignored
        }
        return null;
    }

    public static String getLanguage(Application application) {
        return application.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCpu() {
        // The first supported ABI is the preferred one. The single-ABI field is read only when the
        // list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /**
     * 可用内存，单位 kB（/proc/meminfo 的 MemAvailable）。
     */
    public static String getAvailRam() {
        return readMemInfo("MemAvailable:");
    }

    /**
     * 总内存，单位 kB（/proc/meminfo 的 MemTotal）。
     */
    public static String getTotalRam() {
        return readMemInfo("MemTotal:");
    }

    private static String readMemInfo(String key) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(key)) {
                        // "MemTotal:  2048000 kB" gives "2048000". An absent key or an unreadable
                        // file gives the empty string.
                        return line.substring(key.length()).replace("kB", "").trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception ignored) {
            // ignored
        }
        return "";
    }
}
