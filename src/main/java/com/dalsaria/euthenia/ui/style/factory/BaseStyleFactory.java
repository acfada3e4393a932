/*
 * Chooses an ad's visual style at bind time from the placement's integer type. Subclasses register
 * a provider per type code and implement typeOf. On each bind the matching provider supplies the
 * style bundle, or binding fails with a validation error. Until a style is set, the base view runs
 * on no-op listener, loader and holder components.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.BaseAdView;
import com.dalsaria.euthenia.ui.component.ComponentBundle;
import com.dalsaria.euthenia.ui.component.StyleBundle;
import com.dalsaria.euthenia.util.provider.Provider;

public abstract class BaseStyleFactory<M extends AdWrapper<AdPlacement>> extends BaseAdView<View, M> {
    /**
     * Stays null until the first register call, so lookups must handle a null map.
     */
    private SparseArray<Provider<StyleBundle<View, ?, M, ?>>> factories;

    public BaseStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        // No-op components keep the base view usable before onBind installs the style chosen for
        // the placement.
        super(context, adType, config, new ComponentBundle<>(new NoopViewListener(), new NoopDataLoader(Pipelines.EMPTY), new NoopViewHolder()));
    }

    /**
     * Registering a type that is already present replaces its provider. Returns this so calls can
     * be chained.
     */
    public BaseStyleFactory<M> register(int type, Provider<StyleBundle<View, ?, M, ?>> factory) {
        if (factories == null) {
            factories = new SparseArray<>();
        }
        factories.put(type, factory);
        return this;
    }

    @Override
    protected void onBind(@NonNull AdPlacement adPlacement) {
        // The superclass bind runs before the style lookup, so it always runs, even when the type
        // turns out to be unsupported.
        super.onBind(adPlacement);
        int type = typeOf(adPlacement);
        Provider<StyleBundle<View, ?, M, ?>> factory = factories == null ? null : factories.get(type);
        // A type with no provider throws here, and so does every type when register was never
        // called. The message includes the manager's version.
        if (factory == null) {
            throw new AdValidationException("This version(" + DalsariaAdManager.getInstance().getVersion() + ") does not support " + type + " type.");
        } else {
            // The style comes from the provider's get, which for the suppliers in this package
            // builds a new bundle each time.
            setStyle(factory.get());
        }
    }

    protected abstract int typeOf(@NonNull AdPlacement adPlacement);
}
