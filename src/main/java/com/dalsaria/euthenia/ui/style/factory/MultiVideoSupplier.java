/*
 * Builds the video bundle for the image/GIF/video factory. It uses a video style driven by a
 * VideoPresenter, the shared image/GIF/video listener, and a video converter on the default
 * pipeline.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.countdown.VideoPresenter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.ui.listener.ImageGifVideoViewListener;
import com.dalsaria.euthenia.ui.style.video.VideoAdConverter;
import com.dalsaria.euthenia.ui.style.video.VideoAdStyle;
import com.dalsaria.euthenia.util.provider.Supplier;

class MultiVideoSupplier implements Supplier {
    final ImageGifVideoStyleFactory owner;

    MultiVideoSupplier(ImageGifVideoStyleFactory owner) {
        this.owner = owner;
    }

    /**
     * A new VideoAdStyle and VideoPresenter are built per call, so each bound ad gets its own
     * presenter.
     */
    public StyleBundle<View, ?, AdWrapper<AdPlacement>, ?> createStyle() {
        VideoAdStyle style = new VideoAdStyle();
        // The presenter is attached to the style before the bundle is assembled.
        style.setPresenter(new VideoPresenter());
        return new StyleBundle<>(new ImageGifVideoViewListener<>(), new VideoAdConverter(Pipelines.DEFAULT), style);
    }

    @Override
    public Object get() {
        // Delegates to createStyle, so each get returns a new bundle.
        return createStyle();
    }
}
