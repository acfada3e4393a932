package com.dalsaria.euthenia.ui.style.video;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;

import java.util.List;

/**
 * 视频广告：视频由播放器打开，这里只校验素材
 */
public class VideoAdConverter extends AdConverter {

    public VideoAdConverter(AdPipeline adPipeline) {
        super(adPipeline);
    }

    @Override
    protected AdWrapper wrapAd(AdPlacement adPlacement) {
        List<AdContent> contents = adPlacement.getAdvertisement().getContents();
        if (contents == null || contents.isEmpty()) {
            throw new AdValidationException("[VideoAdConverter]AdContentList is empty");
        }
        AdWrapper<AdPlacement> adWrapper = new AdWrapper<>(adPlacement);
        preloadResource(adWrapper, adPlacement.getPreloadInfo());
        return adWrapper;
    }

    @Override
    protected void release(AdWrapper adWrapper) {
    }
}
