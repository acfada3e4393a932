package com.symevia.live;

import android.os.CountDownTimer;

/**
 * Checks playback when it runs out: still not playing → the next source (自动更换源); playing → when readySend,
 * the channel-info banner hides after its own timer.
 */
class ResumeCountDownTimer extends CountDownTimer {

    final LiveActivity activity;
    final boolean readySend;

    ResumeCountDownTimer(LiveActivity activity, long millisInFuture, long countDownInterval, boolean readySend) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.readySend = readySend;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // isPlaying is refreshed every 500 ms by PlaybackProgressHandler, so it may lag the player
        // by that much.
        if (!activity.isPlaying) {
            // Counts the automatic source switches.
            activity.retryCount++;
            activity.presenter.playNextSource(false);
        } else if (readySend) {
            activity.presenter.startHideTimer();
        }
    }
}
