/*
 * Builds the bundle for plain image ads. It combines an image style, an image presenter, the image
 * listener, and an image converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageViewListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyle;
import com.dalsaria.euthenia.ui.style.image.ImagePresenter;
import com.dalsaria.euthenia.util.provider.Supplier;

class ImageStyleSupplier implements Supplier {

    final ImageStyleFactory owner;

    ImageStyleSupplier(ImageStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Builds a new style and presenter on every call, so no bundle shares a presenter with
     * another.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        ImageAdStyle style = new ImageAdStyle();
        // The presenter must be set on the style before the bundle is assembled and returned.
        style.setPresenter(new ImagePresenter());
        return new StyleBundle<>(new ImageViewListener<>(), new ImageAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Delegates to createStyle, so callers get a fresh bundle each time.
        return createStyle();
    }
}
