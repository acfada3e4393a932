/*
 * Builds and drives a pause ad. The Builder collects the host FrameLayout, the client listener and
 * an optional countdown view. The constructor requires Bas to be initialized, creates a pause ad
 * loader whose loaded callback passes the manager to initManager, attaches a lifecycle listener to
 * the host Activity, lays out the ad container and fills an AdRequest. Callers then use loadAd,
 * and show, isShow and close act on the current manager only when one exists. On stop, the
 * lifecycle listener closes and drops the manager; a later start requests again through the
 * 5-second throttle, and destroy releases the manager.
 */
package com.welvaria.bas.api.pause;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdListener;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdManagerLoadedEvent;
import com.welvaria.bas.api.Bas;
import com.welvaria.bas.api.BasSdkFactory;
import com.welvaria.bas.impl.AdLoaderPauseImpl;
import com.welvaria.bas.impl.Constants;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.lifecycle.Lifecycle;
import com.welvaria.bas.util.lifecycle.LifecycleListener;
import com.welvaria.bas.util.lifecycle.LifecycleManager;
import com.gm88.gmhotfix.HotFixHack;

@SuppressWarnings("all")
public final class PauseAd extends BasePauseAd {

    /**
     * Hides the base class's TAG inside this class only; base-class methods still log with the
     * runtime class name.
     */
    private static final String TAG = "PauseAd";

    private final PauseAdLifecycleListener mListener;
    /**
     * Set on the first stop and never reset, so every start after any stop triggers a reload.
     */
    boolean isStoped = false;

    private PauseAd(Builder builder) {

        // Construction fails with IllegalArgumentException unless Bas was initialized first.
        if (!Bas.isInit()) {
            throw new IllegalArgumentException("请在 Application 初始化 Bas.");
        }

        mAdListener = builder.adListener;

        // 通过工厂实例化广告对象管理器。
        BasSdkFactory factory = BasSdkFactory.getInstance();


        //创建广告加载器
        mAdLoader = new AdLoaderPauseImpl(builder.adContainer.getContext());


        // The same proxy instance handles loader errors and, through initManager, the manager's
        // errors and events.
        final InnerProxyAdListener listener = new InnerProxyAdListener();
        mAdLoader.addAdErrorListener(listener);
        mAdLoader.addAdLoadedListener(new AdLoader.AdLoadedListener() {
            @Override
            public void onAdManagerLoaded(AdManagerLoadedEvent event) {
                initManager(event, listener);
            }
        });

        AdDisplayContainer adDisplayContainer = factory.createAdDisplayContainer();
        FrameLayout outerFrameLayout = builder.adContainer;
        // The host container's context must be an Activity; any other context makes this cast
        // throw ClassCastException.
        Activity activity = (Activity) outerFrameLayout.getContext();
        Lifecycle lifecycle = LifecycleManager.get().get(activity);
        mListener = new PauseAdLifecycleListener();
        lifecycle.addListener(mListener);

        //初始化广告布局
        mRealAdContainer = initAdView(outerFrameLayout, Constants.INSTAL_PAUSE);

        //设置广告布局到广告显示容器上
        adDisplayContainer.setAdContainer(mRealAdContainer);

        // Without a countdown view, the display container is left without one.
        if (builder.countDownViewContainer != null)
            adDisplayContainer.setCountDownViewContainer(builder.countDownViewContainer);

        //创建广告请求
        mAdRequest = factory.createAdRequest();
        // App id and access token are read from Bas at construction time, not at each request.
        mAdRequest.setAppId(Bas.getAppId());
        mAdRequest.setAccessToken(Bas.getAccessToken());
        mAdRequest.setInstl(Constants.INSTAL_PAUSE);
        mAdRequest.setAdDisplayContainer(adDisplayContainer);
        Class<HotFixHack> hackClass = HotFixHack.class;
    }

    /**
     * Closing also asks for the next ad, but loadAd drops that request if one was sent in the last
     * 5 seconds.
     */
    public void close() {
        if (mAdManager != null)
            mAdManager.close();

        loadAd();
    }

    /**
     * Returns false when no manager exists: before a load finishes, and after a stop or destroy.
     */
    public Boolean isShow() {
        if (mAdManager != null)
            return mAdManager.isShow();

        return false;
    }

    /**
     * Does nothing until a manager has been delivered.
     */
    public void show() {
        if (mAdManager != null)
            mAdManager.show();
    }

    private class PauseAdLifecycleListener implements LifecycleListener {

        private PauseAdLifecycleListener() {
            Class<HotFixHack> hackClass = HotFixHack.class;
        }

        @Override
        public void onDestroy() {
            // The manager is dropped after destroy, so show, isShow and close become no-ops
            // afterwards.
            if (mAdManager != null) {
                mAdManager.destroy();
                mAdManager = null;
            }
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG,"onStart : ");
            // After destroy, a start never reloads.
            if (isDestroy)
                return;

            // Only a start that follows a stop reloads; the first start after construction does
            // nothing here.
            if(isStoped) {
                if (mRealAdContainer != null)
                    mRealAdContainer.setVisibility(View.VISIBLE);

                loadAd();
            }

        }

        @Override
        public void onStop() {
            LogUtils.d(TAG,"onStop : ");

            isStoped=true;
            // An already destroyed manager is skipped. The manager is closed rather than
            // destroyed, and the reference is cleared so the next start loads a fresh one.
            if (mAdManager != null && !mAdManager.isDestroyed()) {
                LogUtils.d(TAG,"onStop : mAdManager close");
                mAdManager.close();
                mAdManager = null;
            }
        }

    }

    /**
     * PauseAd 构建器。
     * @see PauseAd
     */
    public static final class Builder {

        @NonNull
        FrameLayout adContainer;

        @NonNull
        AdListener adListener;

        @Nullable
        View countDownViewContainer;

        /**
         * Builder 构建方法
         * @param adContainer 广告容器 UI。
         * @param adListener  广告状态监听器。
         */
        public Builder(@NonNull FrameLayout adContainer, @NonNull AdListener adListener) {
            // Both arguments are required; null throws here rather than later in PauseAd.
            Preconditions.checkNotNull(adContainer, "adContainer cannot be null!");
            Preconditions.checkNotNull(adListener, "adListener cannot be null!");
            this.adContainer = adContainer;
            this.adListener = adListener;
            Class<HotFixHack> hackClass = HotFixHack.class;

        }

        /**
         * 构建 PauseAd 方法
         * @return PauseAd
         */
        public PauseAd build() {
            // Any exception from the PauseAd constructor propagates from here, including the one
            // for uninitialized Bas.
            return new PauseAd(this);
        }

        /**
         * 设置暂停倒计时显示容器
         * @param countDownViewContainer 暂停倒计时显示容器
         * @return Builder
         */
        public Builder setCountDownViewContainer(@Nullable View countDownViewContainer) {
            // Passing null clears a previously set countdown view.
            this.countDownViewContainer = countDownViewContainer;
            return this;
        }


    }

}
