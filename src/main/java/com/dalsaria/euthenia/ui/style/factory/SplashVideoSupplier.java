package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.SplashViewListener;
import com.dalsaria.euthenia.ui.style.video.VideoAdConverter;
import com.dalsaria.euthenia.ui.style.video.VideoAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

/**
 * Video splash bundle; it binds a SplashVideoPresenter that is handed this supplier.
 */
class SplashVideoSupplier implements Supplier {
    final SplashStyleFactory owner;

    SplashVideoSupplier(SplashStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Builds a new style and presenter on every call, so no presenter outlives its bundle.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        VideoAdStyle style = new VideoAdStyle();
        style.setPresenter(new SplashVideoPresenter(this));
        return new StyleBundle<>(new SplashViewListener<>(), new VideoAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        return createStyle();
    }
}
