package com.symevia.live;

/**
 * Marks the configuration as loaded and then tries to move on to the live screen.
 */
class SplashShowRunnable implements Runnable {

    final SplashCallback parent;

    SplashShowRunnable(SplashCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.readyToProceed = true;
        parent.activity.proceedToLive();
    }

}
