/*
 * Countdown that dismisses its ChannelListPopup when it ends; ticks do nothing, so only the total
 * duration matters, and the popup cancels it whenever it is dismissed.
 */
package com.symevia.live;

import android.os.CountDownTimer;

class AutoHideTimer extends CountDownTimer {

    final ChannelListPopup popup;

    AutoHideTimer(ChannelListPopup parent,
                  long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.popup = parent;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }

}
