/*
 * Renders one countdown tick for image ads. It shows the remaining time, or fades screen savers in
 * and out, then reveals the skip control once the skippable window starts and sets focus by ad
 * type. TimedAdPresenter calls show once per second after updating the wrapper's remaining
 * seconds.
 */
package com.dalsaria.euthenia.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.ui.style.view.AdStyleView;
import com.dalsaria.euthenia.ui.widget.AdView;

public class SplashPresenter<V extends AdView, R extends AdWrapper<AdPlacement>> extends
        TimedAdPresenter<V, R> {

    public SplashPresenter() {
    }

    /**
     * Animates the text, icon and image to the given alpha over 1000 ms. The cast needs the view
     * to be an AdStyleView; if it is not, the error reaches onError through the tick's catch.
     */
    private void setViewAlpha(V adView, float alpha) {
        TextView adTextTv = adView.getAdTextTv();
        if (null != adTextTv) {
            adTextTv.animate().alpha(alpha).setDuration(1000);
        }
        ImageView appIconView = adView.getAppIconView();
        if (null != appIconView) {
            appIconView.animate().alpha(alpha).setDuration(1000);
        }
        ((AdStyleView) adView).getAdImageView().animate().alpha(alpha).setDuration(1000);
    }

    @Override
    public void show(V view, R adWrapper) {

        Advertisement advertisement = adWrapper.getData().getAdvertisement();
        Integer adType = advertisement.getAdType();

        if (adType == AdType.SCREEN_SAVER.getValue() || adType == AdType.VIDEO_PAUSE.getValue()
                || adType == AdType.VIDEO_FLOAT.getValue()) {
            // 屏保广告: 最后一秒淡出, 第一秒淡入
            if (adType == AdType.SCREEN_SAVER.getValue()) {
                // Fades out on the last second. It fades in when remaining equals the ad's max
                // seconds, which happens on the first tick only when that matches the duration.
                if (adWrapper.getRemainingSeconds() == 1) {
                    setViewAlpha(view, 0);
                } else if (adWrapper.getRemainingSeconds() == advertisement.getMaxSeconds()) {
                    setViewAlpha(view, 1);
                }
            }
        } else {
            view.setTime(adWrapper.getRemainingSeconds());
        }

        if (adType == AdType.SPLASH.getValue() || adType == AdType.VIDEO_PRE.getValue()) {
            // Once remaining is at most duration minus offset, the skip control is set on every
            // tick. With 15 and 5 that starts at remaining 10, and the control is enabled and
            // visible only if the view allows focus.
            if (advertisement.getDuration(0) - advertisement.getOffset(0)
                    >= adWrapper.getRemainingSeconds()) {
                if (!view.isFocusAllowed()) {
                    binder.setKeyEnabled(false);
                    view.setSkipAdVisible(View.INVISIBLE);
                } else {
                    binder.setKeyEnabled(true);
                    view.setSkipAdVisible(View.VISIBLE);
                    view.invalidate();
                }
            }
        }

        // Only splash, screen saver and pre-roll ads may take focus; every other type gives it up.
        if (adType == AdType.SPLASH.getValue() || adType == AdType.SCREEN_SAVER.getValue()
                || adType == AdType.VIDEO_PRE.getValue()) {
            if (view.isFocusAllowed()) {
                view.setFocusable(true);
                view.requestFocus();
            } else {
                view.setFocusable(false);
                view.clearFocus();
            }
        } else {
            view.setFocusable(false);
            view.clearFocus();
        }

    }
}
