/*
 * Builds a splash ad from a caller's FrameLayout and listener in a private constructor reached
 * through Builder.build(). The constructor wires a factory-made loader, display container and
 * request for the INSTAL_SPLASH placement, with optional skip and countdown views. Loader errors
 * and loaded-manager events go through one inner proxy listener. skipAd forwards a skip to the
 * loaded manager only when that manager reports that it responds to skip key events. A nested
 * listener registered with the hosting Activity's Lifecycle closes the manager on stop, reloads on
 * a start after a stop, and destroys it on destroy.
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

public final class SplashAd extends BaseAd {

    /**
     * Log tag used by the nested lifecycle listener.
     */
    private static final String TAG = "SplashAd";
    /**
     * Holds the listener that this ad adds to the Activity's Lifecycle.
     */
    private final SplashAdLifecycleListener mListener;
    /**
     * Set to true by onStop; onStart only reloads once it is true.
     */
    boolean isStoped = false;

    private SplashAd(Builder builder) {
        // An uninitialised Bas causes IllegalArgumentException before any field of this ad is
        // assigned.
        if (!Bas.isInit()) {
            throw new IllegalArgumentException("请在 Application 初始化 Bas.");
        }

        //初始化 广告监听器::用于传递给调用方
        mAdListener = builder.adListener;

        final BasSdkFactory sdkFactory = BasSdkFactory.getInstance();
        //初始化 广告加载器
        mAdLoader = sdkFactory.createAdLoader(builder.adContainer.getContext());
        //初始化 内部的广告事件监听器:用于回调各广告事件
        final InnerProxyAdListener innerProxyAdListener = new InnerProxyAdListener();
        // The proxy is used both as the loader's error listener and in initManager, so every event
        // reaches the caller's listener through it.
        mAdLoader.addAdErrorListener(innerProxyAdListener);
        mAdLoader.addAdLoadedListener(new AdLoader.AdLoadedListener() {
            @Override
            public void onAdManagerLoaded(AdManagerLoadedEvent adEvent) {
                initManager(adEvent, innerProxyAdListener);
            }
        });

        final AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        //初始化 视图容器
        FrameLayout adContainer = builder.adContainer;
        //注入 activity 生命周期管理器,使其可以自动管理生命周期
        Lifecycle lifecycle = LifecycleManager.get().get(((Activity) adContainer.getContext()));
        // The context cast just above throws ClassCastException unless the container belongs to an
        // Activity.
        mListener = new SplashAdLifecycleListener(this);
        lifecycle.addListener(mListener);

        //AdDisplayContainer 属性用于传递展示广告相关的 ViewGroup
        mRealAdContainer = initAdView(adContainer, Constants.INSTAL_SPLASH);
        // The container used for display is the view that initAdView returns for INSTAL_SPLASH.
        adDisplayContainer.setAdContainer(mRealAdContainer);

        //跳过按钮设置
        View skipViewContainer = builder.skipViewContainer;
        // The skip view is optional; when it is null, no skip view is set on the display
        // container.
        if (skipViewContainer != null) {
            adDisplayContainer.setSkipViewContainer(skipViewContainer);
        }

        //倒计时组件设置
        View countDownViewContainer = builder.countDownViewContainer;
        // The countdown view is set only when one was supplied, just like the skip view.
        if (countDownViewContainer != null) {
            adDisplayContainer.setCountDownViewContainer(countDownViewContainer);
        }

        //初始化 广告请求
        //AdRequest 请求参数通过 setter 进行设置
        mAdRequest = sdkFactory.createAdRequest();
        // App id and token come from Bas, and the placement constant matches the one passed to
        // initAdView.
        mAdRequest.setAppId(Bas.getAppId());
        mAdRequest.setAccessToken(Bas.getAccessToken());
        mAdRequest.setInstl(Constants.INSTAL_SPLASH);

        //设置广告容器
        mAdRequest.setAdDisplayContainer(adDisplayContainer);
    }

    /**
     * 跳过广告（仅当前广告响应跳过按键事件时有效）。
     * 成功跳过返回 true，否则返回 false。
     */
    public boolean skipAd() {
        // Returns false before a manager loads, after the lifecycle listener clears it, or when
        // the manager does not respond to skip events.
        if (mAdManager != null && mAdManager.isRespondSkipKeyEvent()) {
            mAdManager.skip();
            return true;
        }
        return false;
    }

    /**
     * The constructor takes the required container and listener; the skip and countdown views are
     * optional chained setters.
     */
    public static final class Builder {
        @NonNull
        FrameLayout adContainer;
        @Nullable
        View skipViewContainer;
        @Nullable
        View countDownViewContainer;
        @NonNull
        AdListener adListener;

        public Builder(@NonNull FrameLayout adContainer, @NonNull AdListener adListener) {
            // Nulls are rejected here, so the ad constructor can call getContext() on the
            // container.
            Preconditions.checkNotNull(adContainer, "adContainer cannot be null!");
            Preconditions.checkNotNull(adListener, "adListener cannot be null!");

            this.adContainer = adContainer;
            this.adListener = adListener;
        }

        /**
         * Accepts null to clear an earlier value.
         */
        public Builder setCountDownViewContainer(@Nullable View countDownViewContainer) {
            this.countDownViewContainer = countDownViewContainer;
            return this;
        }

        /**
         * Accepts null to clear an earlier value; returns this for chaining.
         */
        public Builder setSkipViewContainer(@Nullable View skipViewContainer) {
            this.skipViewContainer = skipViewContainer;
            return this;
        }

        /**
         * Each build yields a new ad and one more listener on the Activity's Lifecycle.
         */
        public SplashAd build() {
            return new SplashAd(this);
        }
    }

    static class SplashAdLifecycleListener implements LifecycleListener {
        final SplashAd ad;

        private SplashAdLifecycleListener(SplashAd ad) {
            this.ad = ad;
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart : ");
            // The start that follows construction is ignored because no stop has set the flag.
            // After a stop closes the manager, the next start makes the container visible again
            // and loads a new ad.
            if (ad.isDestroy || !ad.isStoped) {
                return;
            }

            if (ad.mRealAdContainer != null) {
                ad.mRealAdContainer.setVisibility(View.VISIBLE);
            }
            ad.loadAd();
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "onStop : ");
            // Set even when no manager exists, so the next start still triggers loadAd.
            ad.isStoped = true;
            // The manager is set to null after closing, so skipAd then returns false and onDestroy
            // skips it.
            if (ad.mAdManager != null && !ad.mAdManager.isDestroyed()) {
                LogUtils.d(TAG, "onStop : mAdManager close");
                ad.mAdManager.close();
                ad.mAdManager = null;
            }

        }

        @Override
        public void onDestroy() {
            // Only a manager still held at Activity destroy is destroyed here.
            if (ad.mAdManager != null) {
                ad.mAdManager.destroy();
                ad.mAdManager = null;
            }
        }
    }
}
