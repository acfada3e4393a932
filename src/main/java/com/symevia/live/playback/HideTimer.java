/*
 * Shows the loading indicator early in a countdown and clears it when the countdown ends.
 * PlaybackManager.startHideTimer creates it with 4000 ms in total and 1000 ms ticks.
 */
package com.symevia.live.playback;

import android.os.CountDownTimer;

/**
 * 隐藏的计时器
 */
class HideTimer extends CountDownTimer {
    final PlaybackManager manager;

    /**
     * @param timerManager      计时器的任务
     * @param millisInFuture    间隔的毫秒数
     * @param countDownInterval 倒计时的间隔
     */
    HideTimer(PlaybackManager timerManager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = timerManager;
    }

    /**
     * 完成的处理方法
     */
    @Override
    public void onFinish() {
        PlaybackManager.view.setLoading(false);
    }

    /**
     * @param millisUntilFinished 剩余的毫秒数
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Only ticks with more than 3000 ms left, the ones near the start, turn loading on; later
        // ticks leave it alone until onFinish turns it off.
        if (millisUntilFinished > 3000) {
            PlaybackManager.view.setLoading(true);
        }
    }
}
