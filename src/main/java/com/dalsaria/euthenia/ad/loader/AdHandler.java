package com.dalsaria.euthenia.ad.loader;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 广告位的处理：绑定（bindAd）、加载完成（onAdLoaded）与释放（releaseAd）
 */
public interface AdHandler<A extends AdPlacement, T> {

    void bindAd(A ad);

    void onAdLoaded(T ad);

    /**
     * Takes the base wrapper type, so implementations cast it to their own.
     */
    void releaseAd(AdWrapper<A> ad);
}
