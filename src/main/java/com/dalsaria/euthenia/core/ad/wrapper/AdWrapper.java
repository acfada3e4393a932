package com.dalsaria.euthenia.core.ad.wrapper;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 一条展示中的广告及其当前事件
 */
public class AdWrapper<T extends AdPlacement> {

    private final T placement;
    private AdEvent event;

    public AdWrapper(T placement) {
        this.placement = placement;
    }

    public T getPlacement() {
        return placement;
    }

    public AdEvent getEvent() {
        return event;
    }

    public void setEvent(AdEvent event) {
        this.event = event;
    }
}
