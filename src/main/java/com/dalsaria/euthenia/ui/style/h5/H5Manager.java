package com.dalsaria.euthenia.ui.style.h5;

import android.content.Intent;
import android.net.Uri;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 落地页
 */
public final class H5Manager {

    private static final H5Manager INSTANCE = new H5Manager();

    private final Launcher launcher = new Launcher();

    private H5Manager() {
    }

    public static H5Manager getInstance() {
        return INSTANCE;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * 用系统中能打开网页的应用打开落地页
     */
    public static class Launcher {
        public void open(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required to start an activity from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can open the URL, the error is logged and not passed to the caller.
            try {
                DalsariaAdManager.getInstance().getApplicationContext().startActivity(intent);
            } catch (Throwable e) {
                Logger.error(H5Manager.class.getSimpleName(), e);
            }
        }
    }
}
