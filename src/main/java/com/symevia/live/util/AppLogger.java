package com.symevia.live.util;

import android.util.Log;

/**
 * 日志
 */
public class AppLogger {
    /**
     * One tag for every message, debug and info alike.
     */
    static final String TAG = "SymeviaLive";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
