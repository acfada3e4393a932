package com.symevia.tv.player;

import android.content.Context;

import com.symevia.live.R;

/**
 * The aspect ratios of the player view: 0 fit, 1 fill, 2 wrap content, 3 16:9 fit, 4 4:3 fit.
 */
public final class MeasureHelper {
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_16_9_FIT_PARENT = 3;
    public static final int AR_4_3_FIT_PARENT = 4;

    public static String getAspectRatioText(Context context, int aspectRatio) {
        switch (aspectRatio) {
            case AR_ASPECT_FILL_PARENT:
                return context.getString(R.string.VideoView_ar_aspect_fill_parent);
            case AR_ASPECT_WRAP_CONTENT:
                return context.getString(R.string.VideoView_ar_aspect_wrap_content);
            case AR_16_9_FIT_PARENT:
                return context.getString(R.string.VideoView_ar_16_9_fit_parent);
            case AR_4_3_FIT_PARENT:
                return context.getString(R.string.VideoView_ar_4_3_fit_parent);
            default:
                return context.getString(R.string.VideoView_ar_aspect_fit_parent);
        }
    }
}
