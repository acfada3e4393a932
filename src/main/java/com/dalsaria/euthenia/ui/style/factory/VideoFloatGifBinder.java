package com.dalsaria.euthenia.ui.style.factory;

import com.dalsaria.euthenia.countdown.TimedAdPresenter;
import com.dalsaria.euthenia.ui.style.gif.GifAdView;
import com.dalsaria.euthenia.ui.style.gif.GifViewMaintainer;

/**
 * Timed presenter for floating GIF ads.
 */
class VideoFloatGifBinder extends TimedAdPresenter<GifAdView, GifViewMaintainer> {

    final VideoFloatGifSupplier owner;

    VideoFloatGifBinder(VideoFloatGifSupplier owner) {
        this.owner = owner;
    }

    @Override
    public void show(GifAdView adView, GifViewMaintainer maintainer) {
        // 不用处理
    }
}
