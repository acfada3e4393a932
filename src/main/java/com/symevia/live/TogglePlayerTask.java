package com.symevia.live;

/**
 * After a decoder setting changed: closes the player and plays the current channel again with the new setting.
 */
class TogglePlayerTask implements Runnable {

    final LiveActivity activity;

    TogglePlayerTask(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A full release comes first, so the replay builds a player with the new decoder.
        activity.videoView.release(true);
        activity.replay();
    }
}
