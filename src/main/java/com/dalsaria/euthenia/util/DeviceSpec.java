package com.dalsaria.euthenia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * Device specs: CPU, memory and storage, read by init() and kept for the getters.
 */
public final class DeviceSpec {

    private static String cpu;
    private static long memory;

    private DeviceSpec() {
    }

    public static void init() {
        cpu = Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) DalsariaAdManager.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(info);
        memory = info.totalMem;
    }

    public static String getCpuInfo() {
        return cpu;
    }

    /**
     * 总内存，字节
     */
    public static long getMemoryInfo() {
        return memory;
    }

    /**
     * 内部存储总量，字节
     */
    public static long getStorageInfo(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getTotalBytes();
    }
}
