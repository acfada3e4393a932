/*
 * Counts down a video ad from the player's playback position. bind finds the player view and
 * starts a one-second loop on the main thread. Each tick derives the remaining seconds from the
 * position and renders them through show. The listener gets onFinish when time runs out or when
 * ticks pass one and a half times the duration. release clears binder and data and removes the
 * pending tick.
 */
package com.dalsaria.euthenia.countdown;

import android.view.View;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.base.listener.AdListener;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.core.data.thread.scheduler.MainThread;
import com.dalsaria.euthenia.ui.widget.AdView;
import com.dalsaria.euthenia.ui.widget.VideoPlayer;
import com.dalsaria.euthenia.util.log.Logger;

import java.lang.ref.WeakReference;

public class VideoPresenter<V extends AdView, R extends AdWrapper<AdPlacement>> extends
        AdPresenter<V, R> {

    private static final String TAG = VideoPresenter.class.getSimpleName();
    Runnable tickRunnable;
    /**
     * Stays at 0 or above while the loop runs; setting it to -1 stops the runnable from reposting.
     */
    protected int remainingSecond;
    private int originSecond;
    private int playedTicks;
    private int elapsedSeconds;

    private VideoPlayer videoPlayer;

    public VideoPresenter() {
        this.tickRunnable = new VideoTickRunnable(this);
    }

    @Override
    public void show(V view, R adWrapper) {
        Advertisement advertisement = adWrapper.getData().getAdvertisement();
        Integer adType = advertisement.getAdType();
        // 屏保和视频暂停广告不显示时间
        if (adWrapper.getRemainingSeconds() > 0
                && adType != AdType.SCREEN_SAVER.getValue()
                && adType != AdType.VIDEO_PAUSE.getValue()) {
            view.setTime(adWrapper.getRemainingSeconds());
        }
        // 开屏和首贴片广告 偏移后才判断亮起
        if (adType == AdType.SPLASH.getValue() || adType == AdType.VIDEO_PRE.getValue()) {
            Integer skip = advertisement.getSkipSeconds();
            // A null skipSeconds never shows the skip control. Otherwise the control appears once
            // remaining is at most duration minus skip, so 15 and 5 give remaining 10.
            if (skip != null && advertisement.getDuration(0) - skip
                    >= adWrapper.getRemainingSeconds()) {
                if (!view.isFocusAllowed()) {
                    binder.setKeyEnabled(false);
                    view.setSkipAdVisible(View.INVISIBLE);
                } else {
                    binder.setKeyEnabled(true);
                    view.setSkipAdVisible(View.VISIBLE);
                    view.invalidate();

                }
            }
        }

        // Enables hiding the ad tag only when the ad's flag is exactly 1.
        view.setAdTagHideEnable(advertisement.getAdTagHide() == 1);

        if (adType == AdType.SPLASH.getValue() || adType == AdType.SCREEN_SAVER.getValue()
                || adType == AdType.VIDEO_PRE.getValue()) {
            if (view.isFocusAllowed()) {
                view.setFocusable(true);
                view.requestFocus();
            } else {
                view.setFocusable(false);
                view.clearFocus();
            }
        } else {
            view.setFocusable(false);
            view.clearFocus();
        }
    }

    @Override
    public void release() {
        super.release();
        MainThread.handler.removeCallbacks(this.tickRunnable);
    }

    @Override
    public void bind(BaseAdBinder<V, R> viewAdBinder, R adWrapper,
            WeakReference<V> viewRef) {
        super.bind(viewAdBinder, adWrapper, viewRef);

        // The view must be present at bind time. If no view carries the tag, the player is null,
        // elapsedSeconds stays 0 and remaining stays at the full duration until the tick cap ends
        // the ad.
        videoPlayer = (VideoPlayer) viewRef.get().findViewWithTag("ad_video");
        this.originSecond = adWrapper.getData().getContent().getDuration(0);
        this.remainingSecond = this.originSecond;
        if (this.originSecond > 0) {
            MainThread.handler.postDelayed(this.tickRunnable, 0);
        }
    }

    final void tickCountdown() {
        AdListener adListener = this.binder.getListener();

        // The post-increment compares the count from before this call, and only when a listener
        // exists. For a 10-second duration the cap is 15, so the 17th call, about 16 seconds in,
        // reports onFinish and sets -1.
        if (playedTicks++ > originSecond * 1.5 && null != adListener) {
            adListener.onFinish(
                    "video play time over 50% of originSecond after " + playedTicks);
            remainingSecond = -1;
        } else if (this.remainingSecond > 0) {
            V view = getView();
            if (null != view) {
                try {
                    if (videoPlayer != null) {
                        // The position is in milliseconds and is truncated to whole seconds. For a
                        // 15-second ad, 6400 ms gives elapsed 6 and remaining 9.
                        elapsedSeconds = videoPlayer.getCurrentPosition() / 1000;
                    }
                    // Remaining is computed from the original duration, so it can jump; a player
                    // past the duration gives 0, so the next tick still finishes the ad.
                    remainingSecond = Math.max(0, originSecond - elapsedSeconds);
                    data.setRemainingSeconds(remainingSecond);
                    show(view, data);
                } catch (Throwable throwable) {
                    if (null != adListener) {
                        adListener.onError(throwable);
                    }
                }
            }
        } else {
            // Reached when remaining is 0. remainingSecond stays at 0, so the runnable keeps
            // reposting and this branch reports onFinish every second until release removes it or
            // the tick cap sets -1.
            data.setRemainingSeconds(0);
            if (null != adListener) {
                Logger.debug(TAG, "onTargetCountDownTrigger second <0  and null !=onAdTargetListener 222222");
                adListener.onFinish("Auto finish after " + originSecond + " seconds.");
            }
        }
    }

    private class VideoTickRunnable implements Runnable {

        final VideoPresenter<V, R> presenter;

        VideoTickRunnable(VideoPresenter<V, R> videoPresenter) {
            presenter = videoPresenter;
        }

        public void run() {
            // It reposts before ticking whenever remainingSecond is not negative. So a tick that
            // sets -1 still leaves one queued run, and that run does nothing.
            if (this.presenter.remainingSecond >= 0) {
                if (this.presenter.remainingSecond >= 0) {
                    MainThread.handler.postDelayed(this.presenter.tickRunnable, 1000);

                }
                this.presenter.tickCountdown();
            }
        }
    }

}
