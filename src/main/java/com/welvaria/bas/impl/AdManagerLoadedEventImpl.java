/*
 * Carries the ad manager built by the loader to its loaded listeners; it provides no stream
 * manager or user request context, and both return null.
 */
package com.welvaria.bas.impl;

import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdManagerLoadedEvent;
import com.welvaria.bas.api.StreamManager;

/**
 * 广告管理器加载完成事件
 * <p/>
 * hide
 */
class AdManagerLoadedEventImpl implements AdManagerLoadedEvent {

    /**
     * Fixed at construction, so the loader can reuse one event across responses.
     */
    private final AdManager mAdManager;

    public AdManagerLoadedEventImpl(AdManager adManager) {
        mAdManager = adManager;
    }

    @Override
    public AdManager getAdManager() {
        return mAdManager;
    }

    @Override
    public StreamManager getStreamManager() {
        return null;
    }

    @Override
    public Object getUserRequestContext() {
        return null;
    }
}
