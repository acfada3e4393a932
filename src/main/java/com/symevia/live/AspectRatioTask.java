package com.symevia.live;

/**
 * After the aspect setting changed: applies it to the player view.
 */
class AspectRatioTask implements Runnable {

    final LiveActivity activity;

    AspectRatioTask(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reads the stored setting when run, so the latest value is applied.
        activity.videoView.setAspectRatio(activity.settings.getAspectRatio());
    }
}
