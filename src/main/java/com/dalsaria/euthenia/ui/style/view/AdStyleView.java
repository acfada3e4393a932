package com.dalsaria.euthenia.ui.style.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.widget.AdView;
import com.dalsaria.euthenia.util.ResolutionUtil;

/**
 * 素材图片视图：背景图、广告图与开屏提示
 */
public class AdStyleView extends AdView {

    /** 背景图缩小到 1/BLUR 再放大显示，即模糊 */
    private static final int BLUR = 16;

    private final ImageView backgroundView;
    private final ImageView adImageView;
    private final TextView splashTipView;

    public AdStyleView(Context context) {
        super(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(adImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        splashTipView = label("Press OK for details");
        splashTipView.setVisibility(GONE);
        addView(splashTipView, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, ResolutionUtil.scale(22)));
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public void setBackgroundBitmap(Bitmap bitmap, boolean noBlur) {
        if (!noBlur) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / BLUR), Math.max(1, bitmap.getHeight() / BLUR), true);
        }
        backgroundView.setImageBitmap(bitmap);
    }

    public void setSplashAdTipVisible(boolean visible) {
        splashTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 放开图片，素材位图由加载器回收
     */
    public void release() {
        backgroundView.setImageDrawable(null);
        adImageView.setImageDrawable(null);
    }
}
