package com.welvaria.bas.util;

import android.app.Application;

/**
 * Holds the host application for the SDK's helpers; set by Bas.init.
 */
public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    /**
     * A later call replaces the stored application.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        // Fails fast with a clear message when a helper runs before initialisation.
        if (sApplication == null) {
            throw new NullPointerException("Bas is not initialised");
        }
        return sApplication;
    }
}
