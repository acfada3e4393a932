/*
 * Builds the image bundle for the image/GIF/video factory. It uses an image style with an
 * ImagePresenter, the shared image/GIF/video listener, and an image converter on the default
 * pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageGifVideoViewListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyle;
import com.dalsaria.euthenia.ui.style.image.ImagePresenter;
import com.dalsaria.euthenia.util.provider.Supplier;

class MultiImageSupplier implements Supplier {


    final ImageGifVideoStyleFactory owner;

    MultiImageSupplier(ImageGifVideoStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Every call creates its own style, presenter, listener and converter, so bundles never share
     * state.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        ImageAdStyle style = new ImageAdStyle();
        // The presenter is set on the style first, so the bundle hands out a style that is ready
        // to present.
        style.setPresenter(new ImagePresenter());
        return new StyleBundle<>(new ImageGifVideoViewListener<>(), new ImageAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Returns a new bundle per call.
        return createStyle();
    }
}
