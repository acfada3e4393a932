package com.dalsaria.euthenia.ui.style.gif;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.style.splash.SplashAdWrapper;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;

import java.util.List;

/**
 * GIF 广告
 */
public class GifAdConverter extends AdConverter {

    public GifAdConverter(AdPipeline adPipeline) {
        super(adPipeline);
    }

    @Override
    protected AdWrapper wrapAd(AdPlacement adPlacement) {
        List<AdContent> contents = adPlacement.getAdvertisement().getContents();
        // Only the first content is used. A null or empty list fails the ad.
        if (contents == null || contents.isEmpty()) {
            throw new AdValidationException("[GifAdConverter]AdContentList is empty");
        }
        // Loads synchronously. The cast expects byte[] from ResourceLoader for this URL.
        byte[] gifBytes = (byte[]) ResourceLoader.getInstance().load(contents.get(0).getUrl(),
                DalsariaAdManager.getInstance().getApplicationContext(), null);
        // A missing GIF rejects the ad instead of showing an empty view.
        if (gifBytes == null) {
            throw new AdValidationException("[GifAdConverter]gif is null");
        }
        SplashAdWrapper splashAdWrapper = new SplashAdWrapper(adPlacement);
        splashAdWrapper.setGifBytes(gifBytes);
        // Preloading starts only after the GIF bytes are set.
        preloadResource(splashAdWrapper, adPlacement.getPreloadInfo());
        return splashAdWrapper;
    }

    /**
     * 释放 GIF 数据
     */
    @Override
    protected void release(AdWrapper adWrapper) {
        ((SplashAdWrapper) adWrapper).setGifBytes(null);
    }
}
