/*
 * Registers splash style suppliers for image, GIF and video material. It also rejects attaching to
 * a parent view and closing, both of which throw.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.util.provider.Provider;

/**
 * 开屏
 */
public class SplashStyleFactory extends AdStyleFactory {

    public SplashStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
        // Called after super so all three providers are registered before any bind.
        initFactories();
    }

    /**
     * Each material code maps to a splash-specific supplier, with this factory passed as owner.
     */
    private void initFactories() {
        register(MaterialType.IMAGE.getCode(), new Provider<>(new SplashImageSupplier(this)));
        register(MaterialType.IMAGE_GIF.getCode(), new Provider<>(new SplashGifSupplier(this)));
        register(MaterialType.VIDEO.getCode(), new Provider<>(new SplashVideoSupplier(this)));
    }

    /**
     * Always throws, so callers must not try to reparent a splash view through this factory.
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        throw new AdValidationException("Splash 不支持此方法");
    }

    /**
     * Always throws, so this method cannot be used to close a splash view.
     */
    @Override
    public void close() {
        throw new AdValidationException("Splash 不支持此方法");
    }
}
