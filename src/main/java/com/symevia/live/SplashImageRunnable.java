package com.symevia.live;

import android.graphics.Bitmap;

/**
 * Starts the splash countdown of the given seconds on the UI thread, with the given image.
 */
class SplashImageRunnable implements Runnable {

    final SplashCallback parent;
    final int seconds;
    final Bitmap image;

    SplashImageRunnable(SplashCallback parent, int seconds, Bitmap image) {
        this.parent = parent;
        this.seconds = seconds;
        this.image = image;
    }

    @Override
    public void run() {
        parent.activity.startCountDown(seconds, image);
    }

}
