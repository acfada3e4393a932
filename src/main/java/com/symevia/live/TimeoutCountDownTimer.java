package com.symevia.live;

import android.os.CountDownTimer;

/**
 * Hides the time-shift bar when it runs out.
 */
class TimeoutCountDownTimer extends CountDownTimer {

    final LiveActivity activity;

    TimeoutCountDownTimer(LiveActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Only the finish matters; ticks do nothing, so the interval has no effect.
        activity.hideTimeShiftBar();
    }
}
