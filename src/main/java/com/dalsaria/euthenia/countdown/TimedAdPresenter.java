/*
 * Drives a once-per-second countdown on the main thread. bind reads the duration and posts a
 * runnable that calls show with the updated remaining seconds. The runnable reposts itself until
 * the count reaches zero, when the listener gets onFinish. release clears the fields and removes
 * the pending runnable.
 */
package com.dalsaria.euthenia.countdown;

import android.view.View;

import com.dalsaria.euthenia.core.ad.base.listener.AdListener;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.thread.scheduler.MainThread;

import java.lang.ref.WeakReference;

public abstract class TimedAdPresenter<V extends View, R extends AdWrapper<AdPlacement>> extends
        AdPresenter<V, R> {

    protected static final String TAG = TimedAdPresenter.class.getSimpleName();

    Runnable tickRunnable;

    protected int remainingSeconds;

    protected int totalSeconds;

    public TimedAdPresenter() {
        this.tickRunnable = new TickRunnable(this);
    }

    /**
     * For a positive count it updates the wrapper and renders it, skipping the render if the view
     * is gone, and sends errors to onError. For zero it sets the wrapper to 0 and reports the
     * finish.
     */
    private void tick(int totalSeconds, int remainingSeconds) {
        if (remainingSeconds > 0) {
            V view = getView();
            if (null != view) {
                try {
                    data.setRemainingSeconds(remainingSeconds);
                    show(view, data);
                } catch (Throwable th) {
                    AdListener adListener = this.binder.getListener();
                    if (null != adListener) {
                        adListener.onError(th);
                    }
                }
            }
        } else {
            this.data.setRemainingSeconds(0);

            AdListener adListener = this.binder.getListener();
            if (null != adListener) {
                adListener.onFinish("Auto finish after " + totalSeconds + " seconds.");
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Removing the pending runnable stops the loop; without it a tick would run after release
        // with null data and binder.
        MainThread.handler.removeCallbacks(this.tickRunnable);
    }

    @Override
    public void bind(BaseAdBinder<V, R> adBinder, R adWrapper,
            WeakReference<V> viewRef) {
        super.bind(adBinder, adWrapper, viewRef);

        this.totalSeconds = adWrapper.getData().getContent().getDuration(0);
        this.remainingSeconds = this.totalSeconds;

        // A zero or negative duration schedules nothing, so neither show nor onFinish is ever
        // called.
        if (this.totalSeconds > 0) {
            MainThread.handler.postDelayed(tickRunnable, 0);
        }
    }

    private class TickRunnable implements java.lang.Runnable {

        final TimedAdPresenter<V, R> presenter;

        TickRunnable(TimedAdPresenter<V, R> timedPresenter) {
            presenter = timedPresenter;
        }

        /**
         * It reposts before ticking, so the next tick is already queued 1000 ms ahead. For a total
         * of 3, the view shows 3, 2 and 1 at 0, 1 and 2 seconds. At 3 seconds the zero branch
         * finishes without reposting, which ends the loop.
         */
        public void run() {
            if (presenter.remainingSeconds > 0) {
                MainThread.handler.postDelayed(presenter.tickRunnable, 1000);
                presenter.tick(presenter.totalSeconds, presenter.remainingSeconds);
                --presenter.remainingSeconds;
            } else {
                presenter.tick(presenter.totalSeconds, presenter.remainingSeconds);
            }
        }
    }
}
