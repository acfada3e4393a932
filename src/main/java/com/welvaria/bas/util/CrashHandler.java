package com.welvaria.bas.util;

import android.app.Application;
import android.os.Build;

import com.welvaria.bas.BuildConfig;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a crash log under files/basfiles/crash, sends the logs to
 * {@link BuildConfig#CRASH}, then hands the exception to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String CRASH_DIR = "basfiles/crash";
    private static final long UPLOAD_WAIT_MS = 3000;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * thread-safe.
     */
    private static class Holder {
        static final CrashHandler INSTANCE = new CrashHandler();
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Installs this handler, keeping the current one to call after it, and sends the logs left by
     * earlier crashes.
     */
    public void setDefaultUnCachExceptionHandler(Application application) {
        // This is set before the handler is installed, so saveLog and uploadLogs never see it
        // null.
        mCrashDir = new File(application.getFilesDir(), CRASH_DIR);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second call must not record this handler as the previous one, or uncaughtException
        // would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Logs kept from earlier crashes are retried on every setup.
        uploadLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // No upload starts when the log could not be written.
            if (saveLog(thread, throwable)) {
                // Waits at most 3 s for the upload, because the previous handler may end the
                // process.
                uploadLogs().join(UPLOAD_WAIT_MS);
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
        // When no handler was installed before, nothing further runs here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private boolean saveLog(Thread thread, Throwable throwable) {
        if (!mCrashDir.isDirectory() && !mCrashDir.mkdirs()) {
            return false;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        printWriter.println("sdk_ver: " + BuildConfig.VERSION_NAME);
        printWriter.println("bundle: " + DeviceInfoUtil.getPackageName() + " " + DeviceInfoUtil.getAppVersionName());
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        printWriter.println("thread: " + thread.getName());
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        // The millisecond timestamp in the name gives each crash its own file.
        File log = new File(mCrashDir, "crash-" + System.currentTimeMillis() + ".log");
        return FileIOUtils.writeFileFromString(log, writer.toString());
    }

    /**
     * Sends each crash log on a worker thread and deletes the ones the server took.
     */
    private Thread uploadLogs() {
        // The list is taken on the calling thread. In uncaughtException the new log is already on
        // disk, because saveLog runs first.
        final File[] logs = mCrashDir.listFiles();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the directory does not exist yet, for example before
                // the first crash.
                if (logs == null) {
                    return;
                }
                HttpInvoker invoker = new HttpInvoker();
                for (File log : logs) {
                    // A log is deleted only after a successful upload; failed ones stay for the
                    // next run.
                    if (invoker.uploadWithOkHttp(BuildConfig.CRASH, log.getPath(), null) && !log.delete()) {
                        LogUtils.w(TAG, "cannot delete " + log);
                    }
                }
            }
        }, TAG);
        thread.start();
        return thread;
    }
}
