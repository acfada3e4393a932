/*
 * Registers a single style supplier, for static image material only.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.util.provider.Provider;

/**
 * 图片
 */
public class ImageStyleFactory extends AdStyleFactory {

    public ImageStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
        // Runs after super so the provider is registered before any bind.
        initFactories();
    }

    private void initFactories() {
        // IMAGE is the only code registered here, so GIF and video codes get no provider.
        register(MaterialType.IMAGE.getCode(), new Provider<>(new ImageStyleSupplier(this)));
    }
}
