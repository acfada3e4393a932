package com.dalsaria.euthenia.ui.component;

import android.view.View;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.ui.listener.AdViewListener;

/**
 * A ComponentBundle chosen by material type.
 */
public class StyleBundle<V extends View, L extends AdViewListener<V>, M extends AdWrapper<AdPlacement>, B extends BaseAdBinder<V, M>>
        extends ComponentBundle<V, L, M, B> {

    /**
     * Same parts and behavior as ComponentBundle, with no extra state or methods.
     */
    public StyleBundle(L listener, AdConverter<M> loader, B binder) {
        super(listener, loader, binder);
    }
}
