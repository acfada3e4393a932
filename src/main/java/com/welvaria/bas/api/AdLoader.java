package com.welvaria.bas.api;

/**
 * 调用requestAd广告将加入广告请求队列。一旦完成请求，{@link AdLoader.AdLoadedListener#onAdManagerLoaded}事件将被触发。
 * 之后可通过{@link AdManager#start}启动广告播放。
 */
public interface AdLoader {

    /**
     * Results arrive only through the listeners, so register them before calling this.
     */
    void requestAd(AdRequest adRequest);


    /**
     * 返回此AdLoader的配置参数。
     */
    BasSdkSettings getSettings();

    /**
     * 添加加载错误的侦听器。
     *
     * @param errorListener An AdErrorListener.
     */
    void addAdErrorListener(AdErrorEvent.AdErrorListener errorListener);

    /**
     * 移除添加侦听器
     *
     * @param errorListener An AdErrorListener.
     */
    void removeAdErrorListener(AdErrorEvent.AdErrorListener errorListener);

    /**
     * Counterpart of the error listener. Remove it to stop further onAdManagerLoaded callbacks.
     */
    void addAdLoadedListener(AdLoader.AdLoadedListener adsLoadedListener);

    void removeAdLoadedListener(AdLoader.AdLoadedListener adsLoadedListener);

    /**
     * 在所有内容播放完毕后调用。
     */
    void contentComplete();

    /**
     * 加载广告后调用的监听器
     */
    interface AdLoadedListener {

        /**
         * 成功广告加载触发
         *
         * @param adsManagerLoadedEvent 包含{@link AdManager}广告的事件
         */
        void onAdManagerLoaded(AdManagerLoadedEvent adsManagerLoadedEvent);

    }
}
