/*
 * Binds an image ad wrapper to an ImageAdView and clears it again. onBind casts the view and
 * wrapper to the image types, then applies the background, splash tip, ad tag and ad bitmap.
 * onUnbind releases the view and drops its bitmap. Screen saver ads are bound with the image and
 * app icon set fully transparent rather than hidden.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 静态图片样式
 */
public class ImageAdStyle extends BaseAdBinder {

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    public void unbind(ImageAdView imageAdView) {
        // The view is released first, then its image bitmap is cleared; a null view is ignored.
        if (imageAdView != null) {
            imageAdView.release();
            imageAdView.setAdImageBitmap(null);
        }
    }

    @Override
    protected boolean onBind(View view, AdWrapper adWrapper) {
        return bindAd((ImageAdView) view, (ImageAdWrapper) adWrapper);
    }

    /**
     * Returns true only when the ad bitmap was placed on the image view. Background, tip and tag
     * settings may already have been applied even when the result is false.
     */
    protected boolean bindAd(ImageAdView imageAdView, ImageAdWrapper adWrapper) {
        boolean isBind = false;
        if (adWrapper != null && imageAdView != null) {
            Advertisement ad = adWrapper.getAdPlacement().getAdvertisement();
            if (ad != null) {
                boolean isNoBlurryBg = ad.getAdType() == AdType.VIDEO_PAUSE.getValue();
                boolean isScreenSaver = ad.getAdType() == AdType.SCREEN_SAVER.getValue();
                boolean isVideoFloat = ad.getAdType() == AdType.VIDEO_FLOAT.getValue();

                Bitmap adBitmap = adWrapper.getAdBitmap();
                Bitmap background = adWrapper.getBackground();

                ImageView adImage = imageAdView.getAdImageView();
                ImageView appIconView = imageAdView.getAppIconView();

                // The background is shown only when it is not recycled and the placement has a
                // non-null, non-zero skip second. The second flag is true for video pause and
                // screen saver ads.
                if (background != null && !background.isRecycled()) {
                    Integer skipSecond = adWrapper.getAdPlacement().getSkipSecond();
                    if (skipSecond != null && skipSecond != 0) {
                        imageAdView.setBackgroundBitmap(background, isNoBlurryBg || isScreenSaver);
                        if (isScreenSaver && appIconView != null) {
                            appIconView.setAlpha(0);
                        }
                    }
                }

                //设置闪屏提示是否可见
                imageAdView.setSplashAdTipVisible(ad.getSplashTipVisible(false));

                // 关闭+打开Ad Tag
                if (!isVideoFloat) {
                    // Video float ads leave the tag state untouched; other types hide the tag only
                    // when getTagHide returns 1.
                    imageAdView.setAdTagHideEnable(ad.getTagHide(0) == 1);
                }
                // Android throws when drawing a recycled bitmap, so a recycled one is skipped and
                // the bind reports false.
                if (adImage != null && adBitmap != null && !adBitmap.isRecycled()) {
                    adImage.setImageBitmap(adBitmap);
                    if (isScreenSaver) {
                        adImage.setAlpha(0);
                    }
                    isBind = true;
                }
            }
        }

        return isBind;
    }

    @Nullable
    public ImageAdView createAdView(@NonNull Context context) {
        return new ImageAdView(context);
    }

    @Override
    public void onUnbind(View view) {
        unbind((ImageAdView) view);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Logger.log("ImageAdTarget", "onKey.keyCode = " + keyCode);
        return super.onKey(view, keyCode, event);
    }
}
