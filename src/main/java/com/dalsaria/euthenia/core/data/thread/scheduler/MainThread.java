package com.dalsaria.euthenia.core.data.thread.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程
 */
public final class MainThread {

    /**
     * Created at class load. Runnables posted here run on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread() {
    }
}
