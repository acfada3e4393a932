package com.welvaria.bas.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.welvaria.bas.impl.Constants;

/**
 * Translucent black rounded backgrounds, their corner radius scaled from a 1080 px screen height.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static void setBackgroudDrawable(View view, int screenHeight) {
        // The default color is Constants.VIEW_BG_COLOR.
        setBackgroudDrawable(view, screenHeight, Constants.VIEW_BG_COLOR);
    }

    public static void setBackgroudDrawable(View view, int screenHeight, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is 10 px at a 1080 px height; float division keeps fractions, so 720 px gives
        // about 6.67 px.
        drawable.setCornerRadius(screenHeight * 10f / 1080);
        view.setBackground(drawable);
    }
}
