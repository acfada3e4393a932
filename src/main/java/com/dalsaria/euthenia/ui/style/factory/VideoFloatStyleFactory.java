/*
 * Registers floating-ad style suppliers for image and GIF material. It also rejects close, which
 * throws.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.util.provider.Provider;

/**
 * 悬浮
 */
public class VideoFloatStyleFactory  extends AdStyleFactory {

    public VideoFloatStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
        // Runs after super so both providers exist before the first bind.
        initFactories();
    }

    /**
     * Only the IMAGE and IMAGE_GIF codes are registered, even though this factory is named for
     * video, so the VIDEO code has no entry.
     */
    private void initFactories() {
        register(MaterialType.IMAGE.getCode(), new Provider<>(new VideoFloatImageSupplier(this)));
        register(MaterialType.IMAGE_GIF.getCode(), new Provider<>(new VideoFloatGifSupplier(this)));
    }

    /**
     * Always throws, so callers cannot close a floating ad through this factory.
     */
    @Override
    public void close() {
        throw new AdValidationException("VideoFloatAd 不支持此方法");
    }
}
