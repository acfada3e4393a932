package com.welvaria.bas.util;

import android.content.res.Configuration;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * This is the dp-to-px factor: 2.0 means 1 dp is 2 px.
     */
    public static float getScreenDensity() {
        return Utils.getApp().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        // Width and height follow the current orientation, so they swap on rotation.
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
