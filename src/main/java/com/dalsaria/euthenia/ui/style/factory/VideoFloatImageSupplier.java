/*
 * Builds the floating bundle for static images: an image style with an ImagePresenter, the
 * floating listener, and an image converter on the default pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.VideoFloatViewListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyle;
import com.dalsaria.euthenia.ui.style.image.ImagePresenter;
import com.dalsaria.euthenia.util.provider.Supplier;

class VideoFloatImageSupplier implements Supplier {


    final VideoFloatStyleFactory owner;

    VideoFloatImageSupplier(VideoFloatStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * Creates a new style and presenter per call, so each floating ad gets its own presenter.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        ImageAdStyle style = new ImageAdStyle();
        // The presenter is attached before the bundle is assembled, so the returned style is ready
        // to present.
        style.setPresenter(new ImagePresenter());
        return new StyleBundle<>(new VideoFloatViewListener<>(), new ImageAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Returns a new bundle on every get.
        return createStyle();
    }
}
