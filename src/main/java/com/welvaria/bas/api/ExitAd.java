/*
 * Exit ad. Construction matches the corner ad, but it is placed at INSTAL_EXIT, so initAdView also
 * builds the exit dialog. Errors go to ExitInnerProxyAdListener, which shows that dialog without
 * ad text instead of notifying the listener. The caller calls loadAd after build, and close lets
 * the app end the current ad. On host stop the manager is closed, the next start reloads unless
 * destroyed, and host destruction destroys any manager left.
 */
package com.welvaria.bas.api;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaria.bas.impl.Constants;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.lifecycle.Lifecycle;
import com.welvaria.bas.util.lifecycle.LifecycleListener;
import com.welvaria.bas.util.lifecycle.LifecycleManager;

/**
 * 退出广告
 */
public final class ExitAd extends BaseAd {
    private static final String TAG = "ExitAd";

    /**
     * Set on the first stop and never cleared, so every later start reloads.
     */
    boolean isStoped = false;
    private final ExitAdLifecycleListener mListener;

    /**
     * Bas must be initialised, and the container's context must be an Activity for the lifecycle
     * cast.
     */
    private ExitAd(Builder builder) {
        super();
        if (!Bas.isInit()) {
            throw new IllegalArgumentException("请在 Application 初始化 Bas.");
        }
        mAdListener = builder.adListener;
        final BasSdkFactory sdkFactory = BasSdkFactory.getInstance();
        mAdLoader = sdkFactory.createAdLoader(builder.adContainer.getContext());

        // The exit proxy handles both loader and manager errors, so any failure shows the no-ad
        // exit dialog.
        final ExitInnerProxyAdListener listener = new ExitInnerProxyAdListener();
        mAdLoader.addAdErrorListener(listener);
        mAdLoader.addAdLoadedListener(new AdLoader.AdLoadedListener() {
            @Override
            public void onAdManagerLoaded(AdManagerLoadedEvent event) {
                initManager(event, listener);
            }
        });

        AdDisplayContainer mAdDisplayContainer = sdkFactory.createAdDisplayContainer();
        FrameLayout adContainer = builder.adContainer;
        Lifecycle lifecycle = LifecycleManager.get().get((Activity) adContainer.getContext());

        mListener = new ExitAdLifecycleListener();
        lifecycle.addListener(mListener);

        //初始化广告显示view
        mRealAdContainer = initAdView(adContainer, Constants.INSTAL_EXIT);

        // Must follow initAdView, which creates this container and the exit dialog.
        mAdDisplayContainer.setAdContainer(mRealAdContainer);
        if (builder.countDownViewContainer != null) {
            mAdDisplayContainer.setCountDownViewContainer(builder.countDownViewContainer);
        }
        mAdRequest = sdkFactory.createAdRequest();
        mAdRequest.setAppId(Bas.getAppId());
        mAdRequest.setAccessToken(Bas.getAccessToken());

        mAdRequest.setInstl(Constants.INSTAL_EXIT);
        mAdRequest.setAdDisplayContainer(mAdDisplayContainer);
    }

    /**
     * 关闭
     */
    public void close() {
        // Keeps the reference, unlike onStop; after a stop the field is already null, so this call
        // then does nothing.
        if (mAdManager != null) {
            mAdManager.close();
        }
    }

    /**
     * 退出广告
     */
    public static final class Builder {

        /**
         * 广告容器
         */
        @NonNull
        FrameLayout adContainer;
        /**
         * 广告监听器
         */
        @NonNull
        AdListener adListener;
        /**
         * 倒计时容器
         */
        @Nullable
        View countDownViewContainer;

        /**
         * Null arguments are rejected here via Preconditions.
         */
        public Builder(@NonNull FrameLayout adContainer, @NonNull AdListener adListener) {
            Preconditions.checkNotNull(adContainer,"adContainer cannot be null!");
            Preconditions.checkNotNull(adListener, "adListener cannot be null!");
            this.adContainer = adContainer;
            this.adListener = adListener;
        }

        /**
         * Builds an {@link ExitAd} object.
         *
         */
        public ExitAd build() {
            return new ExitAd(this);
        }

        /**
         * @param countDownViewContainer 倒计时容器
         */
        public Builder setCountDownViewContainer(@Nullable View countDownViewContainer) {
            this.countDownViewContainer = countDownViewContainer;
            return this;
        }
    }

    /**
     * 退出广告生命周期监听
     */
    private class ExitAdLifecycleListener implements LifecycleListener {

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart : ");
            // Reloads only after a stop and only while not destroyed.
            if (!isDestroy && isStoped) {
                if (mRealAdContainer != null) {
                    mRealAdContainer.setVisibility(View.VISIBLE);
                }
                loadAd();
            }
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "onStop : ");
            isStoped = true;
            // Closes and drops the manager so a later start requests a new one.
            if (mAdManager != null && !mAdManager.isDestroyed()) {
                LogUtils.d(TAG, "onStop : mAdManager close");
                mAdManager.close();
                mAdManager = null;
            }
        }

        @Override
        public void onDestroy() {
            // Destroys any manager still held when the host is destroyed.
            if (mAdManager != null) {
                mAdManager.destroy();
                mAdManager = null;
            }
        }
    }
}
