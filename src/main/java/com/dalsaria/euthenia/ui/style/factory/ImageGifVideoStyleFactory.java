/*
 * Registers style suppliers for image, GIF and video material. All three share one listener type
 * across material kinds.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.util.provider.Provider;

/**
 * 图片、Gif、视频
 */
public class ImageGifVideoStyleFactory extends AdStyleFactory {

    public ImageGifVideoStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
        // Called from the constructor, so all three providers exist before the first bind.
        initFactories();
    }

    /**
     * Each code maps to its own supplier, and each supplier receives this factory as its owner.
     */
    private void initFactories() {
        register(MaterialType.IMAGE.getCode(), new Provider<>(new MultiImageSupplier(this)));
        register(MaterialType.IMAGE_GIF.getCode(), new Provider<>(new MultiGifSupplier(this)));
        register(MaterialType.VIDEO.getCode(), new Provider<>(new MultiVideoSupplier(this)));
    }
}
