/*
 * Builds an exit-placement image ad from a caller's FrameLayout and listener, wiring an
 * exit-specific loader, a display container and a request in one private constructor reached
 * through Builder.build(). Loader errors and every event from a loaded manager flow through a
 * single inner proxy listener, and initManager receives that proxy when the loader reports a
 * manager. The ad also registers a nested listener with the hosting Activity's Lifecycle. On stop,
 * that listener closes and drops the manager, then reloads on any later start, and destroys the
 * manager when the Activity is destroyed.
 */
package com.welvaria.bas.api;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaria.bas.api.ExitImage.BaseExitAd;
import com.welvaria.bas.impl.AdLoaderExitImageImpl;
import com.welvaria.bas.impl.Constants;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.lifecycle.Lifecycle;
import com.welvaria.bas.util.lifecycle.LifecycleListener;
import com.welvaria.bas.util.lifecycle.LifecycleManager;

public final class ExitImageAd extends BaseExitAd {

    /**
     * Log tag shared by the nested lifecycle listener.
     */
    private static final String TAG = "ExitAd";
    /**
     * Kept so the same listener instance stays tied to this ad; it is added to the Activity's
     * Lifecycle in the constructor.
     */
    private final ExitImageAdLifecycleListener mListener;
    /**
     * Package-private flag set to true by onStop and read by onStart; while false, a start event
     * does not trigger a load.
     */
    boolean isStoped = false;

    private ExitImageAd(Builder builder) {
        // Checked before any field is set, so an ad built before Bas is initialised fails with
        // IllegalArgumentException rather than half-built.
        if (!Bas.isInit()) {
            throw new IllegalArgumentException("请在 Application 初始化 Bas.");
        }

        //初始化 广告监听器::用于传递给调用方
        mAdListener = builder.adListener;

        // The factory singleton supplies the display container and request; the loader here is the
        // exit-image implementation built directly instead.
        final BasSdkFactory sdkFactory = BasSdkFactory.getInstance();
        //初始化 广告加载器
        mAdLoader = new AdLoaderExitImageImpl(builder.adContainer.getContext());
        //初始化 内部的广告事件监听器:用于回调各广告事件
        final BaseExitAd.ExitInnerProxyAdListener innerProxyAdListener = new BaseExitAd.ExitInnerProxyAdListener();
        // The proxy is registered for errors here and passed to initManager below, so load
        // failures and manager events reach the caller's mAdListener through one object.
        mAdLoader.addAdErrorListener(innerProxyAdListener);
        mAdLoader.addAdLoadedListener(new AdLoader.AdLoadedListener() {
            @Override
            public void onAdManagerLoaded(AdManagerLoadedEvent adEvent) {
                initManager(adEvent, innerProxyAdListener);
            }
        });

        // This container gathers the view settings made below and is then attached to the request.
        final AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        //初始化 视图容器
        FrameLayout adContainer = builder.adContainer;
        //注入 activity 生命周期管理器,使其可以自动管理生命周期
        Lifecycle lifecycle = LifecycleManager.get().get(((Activity) adContainer.getContext()));
        // The cast in the line above throws ClassCastException unless the container was created
        // with an Activity context; the listener holds this ad strongly.
        mListener = new ExitImageAdLifecycleListener(this);
        lifecycle.addListener(mListener);

        //AdDisplayContainer 属性用于传递展示广告相关的 ViewGroup
        mRealAdContainer = initAdView(adContainer, Constants.INSTAL_EXIT);
        // The display container gets the view returned by initAdView for INSTAL_EXIT, not the
        // caller's FrameLayout itself.
        adDisplayContainer.setAdContainer(mRealAdContainer);

        //倒计时组件设置
        View countDownViewContainer = builder.countDownViewContainer;
        // The countdown view is optional; when it is null, nothing is set on the display
        // container.
        if (countDownViewContainer != null) {
            adDisplayContainer.setCountDownViewContainer(countDownViewContainer);
        }

        //初始化 广告请求
        //AdRequest 请求参数通过 setter 进行设置
        mAdRequest = sdkFactory.createAdRequest();
        // App id and token come from the Bas initialisation checked above; the placement constant
        // matches the one given to initAdView.
        mAdRequest.setAppId(Bas.getAppId());
        mAdRequest.setAccessToken(Bas.getAccessToken());
        mAdRequest.setInstl(Constants.INSTAL_EXIT);

        //设置广告容器
        mAdRequest.setAdDisplayContainer(adDisplayContainer);
    }

    /**
     * Does nothing if no manager has loaded yet or the lifecycle listener has already set
     * mAdManager to null.
     */
    public void close() {
        if (mAdManager != null) {
            mAdManager.close();
        }
    }

    /**
     * Collects the two required arguments at construction and the optional countdown view through
     * a chained setter.
     */
    public static final class Builder {
        @NonNull
        FrameLayout adContainer;
        @Nullable
        View countDownViewContainer;
        @NonNull
        AdListener adListener;

        public Builder(@NonNull FrameLayout adContainer, @NonNull AdListener adListener) {
            // Rejecting nulls here lets the ad constructor call adContainer.getContext() without
            // its own check.
            Preconditions.checkNotNull(adContainer, "adContainer cannot be null!");
            Preconditions.checkNotNull(adListener, "adListener cannot be null!");

            this.adContainer = adContainer;
            this.adListener = adListener;
        }

        /**
         * Passing null clears an earlier value; returns this so calls can be chained.
         */
        public ExitImageAd.Builder setCountDownViewContainer(@Nullable View countDownViewContainer) {
            this.countDownViewContainer = countDownViewContainer;
            return this;
        }

        /**
         * Each call builds a separate ad and adds one more listener to the Activity's Lifecycle.
         */
        public ExitImageAd build() {
            return new ExitImageAd(this);
        }
    }


    static class ExitImageAdLifecycleListener implements LifecycleListener {
        final ExitImageAd ad;

        private ExitImageAdLifecycleListener(ExitImageAd ad) {
            this.ad = ad;
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart : ");
            // The first start after construction is skipped because no stop has set the flag yet.
            // For example, after onStop closes the manager, the next onStart shows the container
            // again and calls loadAd.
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
            // The flag is set before the manager check, so a later start reloads even if no
            // manager was ever loaded.
            ad.isStoped = true;
            // Setting the field to null afterwards keeps close() and onDestroy from acting on the
            // manager that was just closed.
            if (ad.mAdManager != null && !ad.mAdManager.isDestroyed()) {
                LogUtils.d(TAG, "onStop : mAdManager close");
                ad.mAdManager.close();
                ad.mAdManager = null;
            }

        }

        @Override
        public void onDestroy() {
            // After onStop has already set mAdManager to null, this does nothing; otherwise the
            // live manager is destroyed.
            if (ad.mAdManager != null) {
                ad.mAdManager.destroy();
                ad.mAdManager = null;
            }
        }
    }

}
