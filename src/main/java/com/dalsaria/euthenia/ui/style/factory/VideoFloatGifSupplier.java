package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.VideoFloatViewListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdConverter;
import com.dalsaria.euthenia.ui.style.splash.SplashAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

/**
 * Floating GIF bundle: SplashAdStyle with a VideoFloatGifPresenter in place of the splash presenter.
 */
class VideoFloatGifSupplier implements Supplier {

    final VideoFloatStyleFactory owner;

    VideoFloatGifSupplier(VideoFloatStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * The presenter's show does nothing, so this bundle never starts a display through the presenter.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        SplashAdStyle style = new SplashAdStyle();
        style.setPresenter(new VideoFloatGifPresenter(this));
        return new StyleBundle<>(new VideoFloatViewListener<>(), new GifAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        return createStyle();
    }
}
