package com.welvaria.bas.api;

/**
 * 加载广告后调用的监听器
 */
public interface AdLoader$AdLoadedListener {

    /**
     * 成功广告加载触发
     *
     * @param adsManagerLoadedEvent 包含{@link AdManager}广告的事件
     */
    void onAdManagerLoaded(AdManagerLoadedEvent adsManagerLoadedEvent);

}
