package com.dalsaria.euthenia.core.ad.base.listener;

/**
 * 广告过程监听：加载器回调 onAdLoaded/onError（A 为广告位），展示器回调 onBound/onClick/onClose/onFinish/onError（A 为视图）
 */
public interface AdListener<A, B> {

    /**
     * Every callback defaults to doing nothing, so a listener overrides only what it uses.
     */
    default void onAdLoaded(B ad) {
    }

    default void onBound(A target, B ad) {
    }

    default void onError(Throwable e) {
    }

    default void onClick() {
    }

    default void onClose() {
    }

    default void onFinish(String reason) {
    }
}
