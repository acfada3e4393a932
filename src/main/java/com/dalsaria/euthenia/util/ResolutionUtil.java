package com.dalsaria.euthenia.util;

import android.content.res.Resources;

/**
 * 按 1280 像素宽的设计稿换算到当前屏幕
 */
public final class ResolutionUtil {

    private static final float DESIGN_WIDTH = 1280f;

    private ResolutionUtil() {
    }

    public static int scale(int px) {
        return Math.round(px * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }
}
