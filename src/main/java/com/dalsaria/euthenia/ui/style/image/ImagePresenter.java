package com.dalsaria.euthenia.ui.style.image;

import com.dalsaria.euthenia.countdown.SplashPresenter;

/**
 * 静态图片的倒计时
 */
public class ImagePresenter extends SplashPresenter<ImageAdView, ImageAdWrapper> {
}
