/*
 * Delayed channel pick by typed number: when the timer finishes it hides the number display and
 * asks the store to select that number. It plays the current channel only if that returns
 * non-zero.
 */
package com.symevia.live.playback;

import android.os.CountDownTimer;

/**
 * 延时按输入的号码选频道的计时器
 */
class ChannelNumberTimer extends CountDownTimer {
    final String number;
    final PlaybackManager manager;

    /**
     * @param timerManager      计时器的任务
     * @param millisInFuture    间隔的毫秒数
     * @param countDownInterval 倒计时的间隔
     */
    ChannelNumberTimer(PlaybackManager timerManager, long millisInFuture, long countDownInterval, String number) {
        super(millisInFuture, countDownInterval);
        this.manager = timerManager;
        this.number = number;
    }

    /**
     * 完成的处理方法
     */
    @Override
    public void onFinish() {
        PlaybackManager.view.hideSearchNumber();
        // Without a store, or on a zero result, the number is only hidden and playback stays where
        // it was.
        if (PlaybackManager.store != null && PlaybackManager.store.selectChannelByNumber(number) != 0) {
            manager.playCurrentChannel();
        }
    }

    /**
     * @param millisUntilFinished 剩余的毫秒数
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }
}
