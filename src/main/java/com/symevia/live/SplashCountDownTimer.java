package com.symevia.live;

import android.os.CountDownTimer;

/**
 * Shows the seconds left on the splash; at the end the splash counts as done.
 */
class SplashCountDownTimer extends CountDownTimer {

    final SplashActivity activity;

    SplashCountDownTimer(SplashActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up: 2001 ms left shows 3, and 2000 ms shows 2.
        activity.countDownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        // The splash counts as done; the config flag is still needed.
        activity.adFinished = true;
        activity.proceedToLive();
    }
}
