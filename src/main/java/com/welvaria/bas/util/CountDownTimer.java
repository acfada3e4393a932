package com.welvaria.bas.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down from mMillisInStart to mMillisInEnd instead of to zero, and can pause and resume.
 * Callbacks run on the thread that created the timer.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;
    private long mMillisInStart;
    /**
     * elapsedRealtime when the countdown should stop.
     */
    long mStopTimeInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    long mCountdownInterval;
    /**
     * Remaining millis as of the last tick. resume restarts the countdown from this value.
     */
    long mPauseTimeInFuture;

    long mMillisInEnd;

    boolean mCancelled = false;

    public void setMillisInEnd(long millisEnd) {
        mMillisInEnd = millisEnd;
    }

    public void setMillisInStart(long millisStart) {
        mMillisInStart = millisStart;
    }

    public void setCountDownInterval(long interval) {
        mCountdownInterval = interval;
    }

    /**
     * @param millisInStart The number of millis to count down from once
     *                      {@link #start()} is called.
     * @param millisInEnd   The number of millis to count down to before
     *                      the countdown is done and {@link #onFinish()} is called
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInStart, long millisInEnd, long countDownInterval) {
        mMillisInStart = millisInStart;
        mMillisInEnd = millisInEnd;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * Pause the countdown.
     *
     */
    public synchronized final void pause() {
        // Only drops pending messages. Time between the last tick and pause is lost on resume,
        // because mPauseTimeInFuture is not updated here.
        mHandler.removeMessages(MSG);
    }

    /**
     * resume the countdown.
     */
    public synchronized final void resume() {
        // Zero or less means no tick has run yet, so the original start value is kept.
        if (mPauseTimeInFuture > 0) {
            mMillisInStart = mPauseTimeInFuture;
        }
        start();
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        mCancelled = false;
        // Nothing to count down, so onFinish runs synchronously inside start.
        if (mMillisInStart <= mMillisInEnd) {
            onFinish();
        } else {
            // Example: start 10000, end 2000. Ticks continue until about 8000 ms have elapsed,
            // then onFinish runs.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInStart;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Handler() binds to the Looper of the thread that constructs the timer, so that thread must
     * have one.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Once the remaining time reaches the end point, finish and send no more messages.
                if (mPauseTimeInFuture <= mMillisInEnd) {
                    onFinish();
                } else if (mPauseTimeInFuture - mMillisInEnd < mCountdownInterval) {
                    // Less than one interval is left to the end point, so the next message comes
                    // right at it.
                    onTick(mPauseTimeInFuture);
                    sendMessageDelayed(obtainMessage(MSG), mPauseTimeInFuture - mMillisInEnd);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(mPauseTimeInFuture);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
