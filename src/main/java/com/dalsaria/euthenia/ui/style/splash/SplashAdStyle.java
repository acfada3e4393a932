/*
 * Binds a splash ad wrapper to a SplashAdView by setting the splash tip, an optional background,
 * the ad tag state and the GIF bytes, and clears the view on unbind. onBind and onUnbind cast to
 * the splash types, so this binder works only with SplashAdView and SplashAdWrapper.
 */
package com.dalsaria.euthenia.ui.style.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;

public class SplashAdStyle extends BaseAdBinder {

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    public void unbind(SplashAdView splashAdView) {
        if (splashAdView != null) {
            // The view is released first, then its GIF bytes are cleared; a null view is ignored.
            splashAdView.release();
            splashAdView.setGifImageViewBytes(null);
        }
    }

    @Override
    protected boolean onBind(View view, AdWrapper adWrapper) {
        return bindAd((SplashAdView) view, (SplashAdWrapper) adWrapper);
    }


    /**
     * Returns true only when GIF bytes are present. The tip, background and tag settings are
     * applied even when it returns false.
     */
    protected boolean bindAd(SplashAdView splashAdView, SplashAdWrapper adWrapper) {
        boolean isBind = false;
        if (adWrapper != null && splashAdView != null) {
            Advertisement ad = adWrapper.getAdPlacement().getAdvertisement();
            if (ad != null) {
                //设置闪屏提示是否可见
                splashAdView.setSplashAdTipVisible(ad.getSplashTipVisible(false));
                Bitmap bitmap = adWrapper.getBackground();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Integer skipSecond = adWrapper.getAdPlacement().getSkipSecond();
                    // The background is used only when it is not recycled and the skip second is
                    // non-null and non-zero. Only video pause ads get the no-blur flag; unlike the
                    // image style, screen savers do not.
                    if (skipSecond != null && skipSecond != 0) {
                        boolean isNoBlurryBg = ad.getAdType() == AdType.VIDEO_PAUSE.getValue();
                        splashAdView.setBackgroundBitmap(bitmap, isNoBlurryBg);
                    }
                }

                // 关闭Ad Tag
                if (ad.getAdType() != AdType.VIDEO_FLOAT.getValue()) {
                    // Video float ads leave the tag state untouched; other types hide it only when
                    // getTagHide returns 1.
                    splashAdView.setAdTagHideEnable(ad.getTagHide(0) == 1);
                }

                byte[] gifBytes = adWrapper.getGifBytes();
                if (gifBytes != null) {
                    splashAdView.setGifImageViewBytes(gifBytes);
                    isBind = true;
                }
            }
        }
        return isBind;
    }

    @Nullable
    public SplashAdView createAdView(@NonNull Context context) {
        return new SplashAdView(context);
    }

    @Override
    public void onUnbind(View view) {
        unbind((SplashAdView) view);
    }

}
