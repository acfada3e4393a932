/*
 * Builds the GIF bundle for the image/GIF/video factory. It uses a splash style driven by a
 * SplashPresenter, the shared image/GIF/video listener, and a GIF converter.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.countdown.SplashPresenter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageGifVideoViewListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdConverter;
import com.dalsaria.euthenia.ui.style.splash.SplashAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

class MultiGifSupplier implements Supplier {

    final ImageGifVideoStyleFactory owner;

    MultiGifSupplier(ImageGifVideoStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * A fresh SplashAdStyle and SplashPresenter are created on each call, so no presenter carries
     * over between bundles.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        SplashAdStyle style = new SplashAdStyle();
        // The presenter is attached before the bundle is built, so the returned style already has
        // it.
        style.setPresenter(new SplashPresenter());
        return new StyleBundle<>(new ImageGifVideoViewListener<>(), new GifAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Each get builds a new bundle through createStyle.
        return createStyle();
    }
}
