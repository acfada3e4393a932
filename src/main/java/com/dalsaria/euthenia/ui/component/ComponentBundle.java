package com.dalsaria.euthenia.ui.component;

import android.view.View;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.ui.listener.AdViewListener;

/**
 * The parts of one ad style: the view listener, the loader that wraps a placement, the binder
 * that shows it.
 */
public class ComponentBundle<V extends View, L extends AdViewListener<V>, M extends AdWrapper<AdPlacement>, B extends BaseAdBinder<V, M>> {

    /**
     * The parts are final. To change one, build a new bundle and pass it to BaseAdView.setStyle.
     */
    private final L listener;
    private final AdConverter<M> loader;
    private final B binder;

    public ComponentBundle(L listener, AdConverter<M> loader, B binder) {
        this.listener = listener;
        this.loader = loader;
        this.binder = binder;
    }

    public L getListener() {
        return listener;
    }

    /**
     * BaseAdView wraps placements through this loader and also releases ads through it on dismiss.
     */
    public AdConverter<M> getLoader() {
        return loader;
    }

    public B getBinder() {
        return binder;
    }
}
