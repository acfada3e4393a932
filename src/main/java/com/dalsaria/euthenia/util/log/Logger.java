package com.dalsaria.euthenia.util.log;

import android.util.Log;

import com.dalsaria.euthenia.log.FileLogger;

/**
 * SDK 日志：写入 logcat，并经 FileLogger 追加到日志文件
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        FileLogger.getInstance().writeLog(tag + " " + msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        FileLogger.getInstance().writeLog(tag + " " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        FileLogger.getInstance().writeLog(tag + " " + msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
        FileLogger.getInstance().writeLog(tag + " " + Log.getStackTraceString(throwable));
    }
}
