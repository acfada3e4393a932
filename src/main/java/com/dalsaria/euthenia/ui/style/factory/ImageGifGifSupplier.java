/*
 * Builds the GIF style bundle used by the image/GIF factory. It pairs a splash style with the
 * image/GIF listener and a GIF converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageGifViewListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdConverter;
import com.dalsaria.euthenia.ui.style.splash.SplashAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

class ImageGifGifSupplier implements Supplier {

    final ImageGifStyleFactory owner;

    ImageGifGifSupplier(ImageGifStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Unlike the splash and multi GIF suppliers, this one sets no presenter on the SplashAdStyle.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        SplashAdStyle style = new SplashAdStyle();
        return new StyleBundle<>(new ImageGifViewListener<>(), new GifAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Delegates to createStyle, so every get yields a new bundle with no shared state.
        return createStyle();
    }
}
