/*
 * Presenter for the floating GIF style, created by VideoFloatGifSupplier. It inherits the timed
 * presenter base.
 */
package com.dalsaria.euthenia.ui.style.factory;

import com.dalsaria.euthenia.countdown.TimedAdPresenter;
import com.dalsaria.euthenia.ui.style.splash.SplashAdView;
import com.dalsaria.euthenia.ui.style.splash.SplashAdWrapper;

class VideoFloatGifPresenter extends TimedAdPresenter<SplashAdView, SplashAdWrapper> {

    final VideoFloatGifSupplier owner;

    VideoFloatGifPresenter(VideoFloatGifSupplier owner) {
        this.owner = owner;
    }

    @Override
    public void show(SplashAdView adView, SplashAdWrapper adWrapper) {
        // 不用处理
    }
}
