/*
 * Builds the splash bundle for static images: an image style with an ImagePresenter, the splash
 * listener, and an image converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.SplashViewListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyle;
import com.dalsaria.euthenia.ui.style.image.ImagePresenter;
import com.dalsaria.euthenia.util.provider.Supplier;

class SplashImageSupplier implements Supplier {

    final SplashStyleFactory owner;

    SplashImageSupplier(SplashStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Each call builds its own style and presenter, so every bundle is independent of the others.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        ImageAdStyle style = new ImageAdStyle();
        // The splash behaviour here comes from the listener, while presentation uses the ordinary
        // ImagePresenter.
        style.setPresenter(new ImagePresenter());
        return new StyleBundle<>(new SplashViewListener<>(), new ImageAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Delegates to createStyle, so each get yields a new bundle.
        return createStyle();
    }
}
