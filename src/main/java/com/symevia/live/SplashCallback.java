/*
 * Receives configuration and splash events for SplashActivity and hands each one to
 * PlaybackManager.uiHandler as a posted task, except a skipped splash.
 */
package com.symevia.live;

import android.graphics.Bitmap;

import com.symevia.live.bean.VerInfo;
import com.symevia.live.playback.ConfigCallback;
import com.symevia.live.playback.PlaybackManager;

class SplashCallback implements ConfigCallback {

    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        PlaybackManager.uiHandler.post(new ConfigFinishedRunnable(this));
    }

    @Override
    public void onSplashReady(int seconds, Bitmap image) {
        PlaybackManager.uiHandler.post(new SplashImageRunnable(this, seconds, image));
    }

    @Override
    public void onUpdateAvailable(VerInfo info) {
        PlaybackManager.uiHandler.post(new VerInfoRunnable(this, info));
    }

    @Override
    public void onSplashHidden() {
        PlaybackManager.uiHandler.post(new SplashLoadTask(this));
    }

    @Override
    public void onSplashSkipped() {
        // Unlike the other events, a skip acts directly on the calling thread, setting adFinished
        // before proceedToLive.
        activity.adFinished = true;
        activity.proceedToLive();
    }

}
