package com.dalsaria.euthenia.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.core.ad.base.listener.AdListener;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.wrapper.AdEvent;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.thread.scheduler.MainThread;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.presentation.loader.ad.AdLoaderImpl;
import com.dalsaria.euthenia.ui.component.ComponentBundle;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告视图：加载一个位置的广告（仅授权后有广告），交给样式的加载器封装，由样式的展示器显示在父视图中
 * （开屏为当前 Activity 的内容区），并上报展示、点击、关闭与播放完成。
 */
public abstract class BaseAdView<V extends View, M extends AdWrapper<AdPlacement>> implements AdListener<V, M> {

    static final String TAG = BaseAdView.class.getSimpleName();

    protected final Context context;
    protected final AdType adType;
    protected final AdConfig config;
    private ComponentBundle<V, ?, M, ?> style;
    private ViewGroup parentView;
    private M ad;
    private V view;

    public BaseAdView(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config, ComponentBundle<V, ?, M, ?> style) {
        this.context = context;
        this.adType = adType;
        this.config = config;
        this.style = style;
    }

    /**
     * 加载并展示该位置的广告
     */
    public void load() {
        // The callback thread is not assumed, so show is posted to the main thread.
        new AdLoaderImpl().loadAds(adType, new SafeCallback<AdPlacement>() {
            @Override
            protected void onResult(final AdPlacement adPlacement) {
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(adPlacement);
                    }
                });
            }

            @Override
            protected void onFailure(Throwable t) {
                // onError posts its own dismiss, so no posting is needed here.
                onError(t);
            }
        });
    }

    /**
     * 展示加载到的广告位：按其素材选样式，由样式的加载器封装后在主线程 attach
     */
    void show(AdPlacement adPlacement) {
        try {
            // onBind runs before the loader is read, so a subclass can still swap the style with
            // setStyle.
            onBind(adPlacement);
            // The listener is set before bindAd, so a result delivered during bindAd is not lost.
            style.getLoader().setListener(new AdListener<AdPlacement, M>() {
                @Override
                public void onAdLoaded(M ad) {
                    attach(ad);
                }

                @Override
                public void onError(Throwable e) {
                    BaseAdView.this.onError(e);
                }
            });
            style.getLoader().bindAd(adPlacement);
        } catch (Throwable e) {
            onError(e);
        }
    }

    protected void onBind(@NonNull AdPlacement adPlacement) {
    }

    public void setStyle(ComponentBundle<V, ?, M, ?> style) {
        this.style = style;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    private void attach(M ad) {
        // Any earlier ad is removed first, so at most one view is attached.
        dismiss();
        this.ad = ad;
        BaseAdBinder<V, M> binder = style.getBinder();
        view = binder.createView(context);
        // Layout params are set before addView, so they apply on insertion.
        style.getListener().onAttach(view, ad);
        // Without a parent view, context must be an Activity; the ad then goes into its content
        // area.
        ViewGroup parent = parentView != null ? parentView : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        parent.addView(view);
        // The listener is set before bind, so an onBound fired during bind still reports SHOW.
        binder.setListener(this);
        binder.bind(view, ad);
    }

    @Override
    public void onBound(V target, M ad) {
        report(AdEvent.SHOW);
    }

    @Override
    public void onClick() {
        report(AdEvent.CLICK);
    }

    @Override
    public void onClose() {
        report(AdEvent.CLOSE);
        dismiss();
    }

    @Override
    public void onFinish(String reason) {
        report(AdEvent.FINISH);
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, e);
        // Errors can arrive on any thread, and views may only be removed on the main thread.
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void close() {
        dismiss();
    }

    /**
     * 实时接口给出的非预缓存（cacheType 不为 0）广告按实时广告上报
     */
    private void report(AdEvent event) {
        ad.setEvent(event);
        Integer cacheType = ad.getPlacement().getAdvertisement().getCacheType();
        // Only cacheType 0 counts as precached. A null or any other value, for example 2, reports
        // as real-time.
        new AdLoaderImpl().reportAdEvent(ad, cacheType == null || cacheType != 0);
    }

    private void dismiss() {
        if (view != null) {
            // The binder detaches first, then the view leaves its parent, then the loader releases
            // the ad.
            style.getBinder().detachView(view);
            ((ViewGroup) view.getParent()).removeView(view);
            style.getLoader().releaseAd(ad);
            // Clearing view makes later dismiss calls, such as close after onClose, do nothing.
            view = null;
        }
    }
}
