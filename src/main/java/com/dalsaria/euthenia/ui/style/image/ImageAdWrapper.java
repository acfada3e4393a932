package com.dalsaria.euthenia.ui.style.image;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 静态图片广告：图片及其尺寸、每张的展示秒数
 */
public class ImageAdWrapper extends AdWrapper<AdPlacement> {

    private Bitmap adBitmap;
    private int width;
    private int height;
    /**
     * Seconds each image stays on screen, 0 until set.
     */
    private int displaySeconds;

    public ImageAdWrapper(AdPlacement placement) {
        super(placement);
    }

    /**
     * Same object as getPlacement, typed as AdPlacement.
     */
    public AdPlacement getAdPlacement() {
        return getPlacement();
    }

    public Bitmap getAdBitmap() {
        return adBitmap;
    }

    public void setAdBitmap(Bitmap adBitmap) {
        this.adBitmap = adBitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDisplaySeconds(int displaySeconds) {
        this.displaySeconds = displaySeconds;
    }
}
