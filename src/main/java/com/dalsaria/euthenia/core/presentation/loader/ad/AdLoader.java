package com.dalsaria.euthenia.core.presentation.loader.ad;

import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 广告数据加载器
 */
public interface AdLoader {
    /**
     * lis receives one placement or one error.
     */
    void loadAds(AdType adType, SafeCallback<AdPlacement> lis);

    void reportAdEvent(AdWrapper ad, boolean realTime);

    /**
     * Starts a prepare refresh for the given type.
     */
    void refreshAds(Integer adType);
}
