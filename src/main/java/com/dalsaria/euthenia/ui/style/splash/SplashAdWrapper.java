package com.dalsaria.euthenia.ui.style.splash;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * GIF 广告：GIF 数据
 */
public class SplashAdWrapper extends AdWrapper<AdPlacement> {

    private byte[] gifBytes;

    public SplashAdWrapper(AdPlacement placement) {
        super(placement);
    }

    public AdPlacement getAdPlacement() {
        return getPlacement();
    }

    public byte[] getGifBytes() {
        return gifBytes;
    }

    public void setGifBytes(byte[] gifBytes) {
        this.gifBytes = gifBytes;
    }
}
