/*
 * Builds the static image style bundle for the image/GIF factory. It pairs an image style with the
 * image/GIF listener and an image converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageGifViewListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

class ImageGifImageSupplier implements Supplier {

    final ImageGifStyleFactory owner;

    ImageGifImageSupplier(ImageGifStyleFactory owner) {
        this.owner = owner;
    }

    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        // No presenter is set here, unlike ImageStyleSupplier, which attaches an ImagePresenter to
        // the same style type.
        ImageAdStyle style = new ImageAdStyle();
        return new StyleBundle<>(new ImageGifViewListener<>(), new ImageAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Each call builds a new style, listener and converter.
        return createStyle();
    }
}
