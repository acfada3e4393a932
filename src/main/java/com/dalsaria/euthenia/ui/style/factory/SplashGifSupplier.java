/*
 * Builds the splash GIF bundle: a splash style with a SplashPresenter, the splash listener, and a
 * GIF converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.countdown.SplashPresenter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.SplashViewListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdConverter;
import com.dalsaria.euthenia.ui.style.splash.SplashAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

class SplashGifSupplier implements Supplier {
    final SplashStyleFactory owner;

    SplashGifSupplier(SplashStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Creates a new style and presenter on each call, so no splash presenter is reused across
     * bundles.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        SplashAdStyle style = new SplashAdStyle();
        // The presenter is attached before the bundle is built, so the style is ready to present
        // when it is returned.
        style.setPresenter(new SplashPresenter());
        return new StyleBundle<>(new SplashViewListener<>(), new GifAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Returns a fresh bundle per call.
        return createStyle();
    }
}
