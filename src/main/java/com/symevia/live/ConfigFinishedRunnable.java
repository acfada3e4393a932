/*
 * Posted by SplashCallback when configuration finishes: marks the splash activity ready, then asks
 * it to proceed.
 */
package com.symevia.live;

class ConfigFinishedRunnable implements Runnable {

    final SplashCallback parent;

    ConfigFinishedRunnable(SplashCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.readyToProceed = true;
        parent.activity.proceedToLive();
    }

}
