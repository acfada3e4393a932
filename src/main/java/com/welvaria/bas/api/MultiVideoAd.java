/*
 * Builds a multi-video ad from a caller's FrameLayout and listener in a private constructor
 * reached through Builder.build(). The constructor creates a loader through the SDK factory,
 * routes loader errors and loaded-manager events through one inner proxy listener, and fills a
 * display container and a request for the INSTAL_MULTI_VIDEO placement. A nested listener
 * registered with the hosting Activity's Lifecycle closes and drops the manager on stop, calls
 * loadAd on any start after a stop, and destroys the manager on destroy.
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

public final class MultiVideoAd extends BaseAd {

    /**
     * Log tag used by the nested lifecycle listener.
     */
    private static final String TAG = "MultiVideoAd";
    /**
     * Holds the listener this ad adds to the Activity's Lifecycle.
     */
    private final MultiAdLifecycleListener mListener;
    /**
     * Becomes true on the first onStop; onStart ignores start events until then.
     */
    boolean isStoped = false;

    private MultiVideoAd(Builder builder) {
        // Fails fast with IllegalArgumentException before any field is assigned if Bas has not
        // been initialised.
        if (!Bas.isInit()) {
            throw new IllegalArgumentException("请在 Application 初始化 Bas.");
        }

        //初始化 广告监听器::用于传递给调用方
        mAdListener = builder.adListener;

        final BasSdkFactory sdkFactory = BasSdkFactory.getInstance();
        //初始化 广告加载器
        mAdLoader = sdkFactory.createAdLoader(builder.adContainer.getContext());
        //初始化 内部的广告事件监听器:用于回调各广告事件
        final BaseAd.InnerProxyAdListener innerProxyAdListener = new BaseAd.InnerProxyAdListener();
        // The same proxy later goes to initManager, so load errors and manager events share one
        // path to mAdListener.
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
        // The Activity cast just above requires an Activity context on the container, or it throws
        // ClassCastException.
        mListener = new MultiAdLifecycleListener(this);
        lifecycle.addListener(mListener);

        //AdDisplayContainer 属性用于传递展示广告相关的 ViewGroup
        mRealAdContainer = initAdView(adContainer, Constants.INSTAL_MULTI_VIDEO);
        // The view returned by initAdView for this placement is given to the display container,
        // not the caller's FrameLayout.
        adDisplayContainer.setAdContainer(mRealAdContainer);

        //倒计时组件设置
        View countDownViewContainer = builder.countDownViewContainer;
        // When no countdown view was supplied, the display container is left without one.
        if (countDownViewContainer != null) {
            adDisplayContainer.setCountDownViewContainer(countDownViewContainer);
        }

        //初始化 广告请求
        //AdRequest 请求参数通过 setter 进行设置
        mAdRequest = sdkFactory.createAdRequest();
        // The request carries the app id and token from Bas and the same placement constant used
        // for initAdView.
        mAdRequest.setAppId(Bas.getAppId());
        mAdRequest.setAccessToken(Bas.getAccessToken());
        mAdRequest.setInstl(Constants.INSTAL_MULTI_VIDEO);

        //设置广告容器
        mAdRequest.setAdDisplayContainer(adDisplayContainer);
    }




    /**
     * Required container and listener are taken by the constructor; the countdown view is
     * optional.
     */
    public static final class Builder {
        @NonNull
        FrameLayout adContainer;
        @Nullable
        View countDownViewContainer;
        @NonNull
        AdListener adListener;

        public Builder(@NonNull FrameLayout adContainer, @NonNull AdListener adListener) {
            // These null checks let the ad constructor dereference adContainer safely.
            Preconditions.checkNotNull(adContainer, "adContainer cannot be null!");
            Preconditions.checkNotNull(adListener, "adListener cannot be null!");

            this.adContainer = adContainer;
            this.adListener = adListener;
        }

        public MultiVideoAd.Builder setCountDownViewContainer(@Nullable View countDownViewContainer) {
            this.countDownViewContainer = countDownViewContainer;
            return this;
        }


        /**
         * Every build creates a new ad with its own lifecycle listener registration.
         */
        public MultiVideoAd build() {
            return new MultiVideoAd(this);
        }
    }

    static class MultiAdLifecycleListener implements LifecycleListener {
        final MultiVideoAd ad;

        private MultiAdLifecycleListener(MultiVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart : ");
            // Returns at the first start after construction and after the ad is destroyed; only a
            // start that follows onStop re-shows the container and calls loadAd.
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
            // Set before the manager check, so a start after any stop reloads, whether or not a
            // manager existed.
            ad.isStoped = true;
            // The manager is closed only if it is not already destroyed, then set to null so
            // onDestroy will not touch it again.
            if (ad.mAdManager != null && !ad.mAdManager.isDestroyed()) {
                LogUtils.d(TAG, "onStop : mAdManager close");
                ad.mAdManager.close();
                ad.mAdManager = null;
            }

        }

        @Override
        public void onDestroy() {
            // Destroys a manager still held at Activity destroy; does nothing if onStop already
            // released it.
            if (ad.mAdManager != null) {
                ad.mAdManager.destroy();
                ad.mAdManager = null;
            }
        }
    }

}
