/*
 * Registers style suppliers for placements whose material is a static image or a GIF.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.util.provider.Provider;

/**
 * 图片、Gif，无视频
 */
public class ImageGifStyleFactory extends AdStyleFactory {

    public ImageGifStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
        // Registration runs after the superclass constructor, so the providers are in place before
        // any bind.
        initFactories();
    }

    /**
     * Only the IMAGE and IMAGE_GIF codes get a provider here. Any other material code has no
     * entry.
     */
    private void initFactories() {
        register(MaterialType.IMAGE.getCode(), new Provider<>(new ImageGifImageSupplier(this)));
        register(MaterialType.IMAGE_GIF.getCode(), new Provider<>(new ImageGifGifSupplier(this)));
    }

}
