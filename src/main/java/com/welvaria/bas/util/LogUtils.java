package com.welvaria.bas.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static wrapper over android.util.Log. writeLogs gates every level, and writeDebugLogs
 * additionally gates d().
 */
public final class LogUtils {

    /**
     * The format message
     */
    private static final String LOG_FORMAT = "%1$s\n%2$s";

    /**
     * The default Log TAG
     */
    private static final String TAG = "BAS_SDK";

    /**
     * The void method to be restricted to be called.
     */
    private LogUtils() {
    }

    /**
     * Volatile, so a toggle made on one thread is seen by threads that are logging.
     */
    private static volatile boolean writeLogs = true;
    private static volatile boolean writeDebugLogs = false;

    public static void writeDebugLogs(boolean writeDebugLogs) {
        LogUtils.writeDebugLogs = writeDebugLogs;
    }

    public static void writeLogs(boolean writeLogs) {
        LogUtils.writeLogs = writeLogs;
    }

    public static boolean isWriteLogs() {
        return writeLogs;
    }

    /**
     * Disable the logging
     * @deprecated Use {@link #writeLogs} instead
     */
    @Deprecated
    public static void disableLogging() {
        writeLogs(false);
    }

    /**
     * Logs under the fixed SDK tag, with the caller's tag folded into the message. Example:
     * d("HttpProxy", "x") logs "[HttpProxy:x]" under "BAS_SDK". A null args array skips
     * formatting, so '%' in msg prints as is.
     */
    public static void d(final String tag, final String msg) {
        //noinspection ConstantConditions
        d(TAG, "[" + tag + ":" + msg + "]", (Object[]) null);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     */
    public static void d(final String tag, final String msg, final Object... args) {
        // Debug output needs both writeDebugLogs and writeLogs to be true.
        if(writeDebugLogs) {
            log(Log.DEBUG, tag, null, msg, args);
        }
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     */
    public static void e(final String tag, final String msg) {
        // The cast passes a null array rather than an array holding one null, so String.format is
        // skipped.
        e(tag, msg, (Object[]) null);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag Used to find Application Log Tag for Filtering Messages.
     * @param msg The message you would like logged.
     */
    public static void e(final String tag, final String msg, final Object... args) {
        log(Log.ERROR, tag, null, msg, args);
    }

    /**
     * With msg null, the message becomes the throwable's message followed by its stack trace.
     */
    public static void e(final String tag, final Throwable tr) {
        log(Log.ERROR, tag, tr, null);
    }

    /**
     * Enable the logging
     * @deprecated Use {@link #writeLogs} instead
     */
    @Deprecated
    public static void enableLogging() {
        writeLogs(true);
    }

    public static void i(final String tag, final String msg) {
        i(tag, msg, (Object[]) null);
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     */
    public static void i(final String tag, final String msg, final Object... args) {
        log(Log.INFO, tag, null, msg, args);
    }

    private static void log(final int priority, final String tag, final Throwable tr,
                            final String msg, final Object... args) {
        if (writeLogs) {
            String message = msg;
            // Formats only when at least one argument is given.
            if (args != null && args.length > 0) {
                message = String.format(msg, args);
            }

            if (tr != null) {
                if (message == null) {
                    message = tr.getMessage();
                }
                // Example: message "boom" and a trace give "boom\n<stack trace>".
                message = String.format(LOG_FORMAT, message, Log.getStackTraceString(tr));
            }

            // A null or empty tag falls back to "Bas".
            final String newTag = TextUtils.isEmpty(tag) ? "Bas" : tag;
            Log.println(priority, newTag, message);
        }
    }

    public static void w(final String tag, final String msg) {
        w(tag, msg, (Object[]) null);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     */
    public static void w(final String tag, final String msg, final Object... args) {
        log(Log.WARN, tag, null, msg, args);
    }
}
