package com.symevia.live;

import android.graphics.Bitmap;

/**
 * Starts the splash countdown on the UI thread with the given image and type.
 */
class SplashImageRunnable implements Runnable {

    final SplashCallback parent;
    final int type;
    final Bitmap image;

    SplashImageRunnable(SplashCallback parent, int type, Bitmap image) {
        this.parent = parent;
        this.type = type;
        this.image = image;
    }

    @Override
    public void run() {
        parent.activity.startCountDown(type, image);
    }

}
