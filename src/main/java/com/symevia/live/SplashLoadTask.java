package com.symevia.live;

import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdListener;
import com.welvaria.bas.api.SplashAd;
import com.symevia.live.util.AppLogger;

/**
 * With the splash hidden by the config: shows the Bas SDK's splash ad in the splash screen, and lets the live
 * screen start when the ad ends (or is skipped), closes or fails.
 */
class SplashLoadTask implements Runnable, AdListener {

    final SplashCallback parent;

    SplashLoadTask(SplashCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SplashActivity activity = parent.activity;
        try {
            activity.splashAd = new SplashAd.Builder(activity.adContainer, this).build();
            activity.splashAd.loadAd();
        } catch (RuntimeException e) {
            AppLogger.log("splash ad " + e);
            finish();
        }
    }

    /**
     * Several ad events may reach this; proceedToLive still starts the live screen only once.
     */
    void finish() {
        parent.activity.adFinished = true;
        parent.activity.proceedToLive();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // Any other event type leaves the splash waiting.
        if (AdEvent.ALL_ADS_COMPLETED.equals(event.getType()) || AdEvent.CLOSED.equals(event.getType())) {
            finish();
        }
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        finish();
    }

    @Override
    public void onAdCountDownTick(long millisUntilFinished) {
    }
}
