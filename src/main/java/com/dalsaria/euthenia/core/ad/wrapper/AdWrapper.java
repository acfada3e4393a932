package com.dalsaria.euthenia.core.ad.wrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 一条展示中的广告及其当前事件
 */
public class AdWrapper<T extends AdPlacement> {

    private final T placement;
    private AdEvent event;
    /** 倒计时剩余秒数 */
    private int remainingSeconds;
    /** 预加载的资源数据 */
    private Object resource;

    public AdWrapper(T placement) {
        this.placement = placement;
    }

    public T getPlacement() {
        return placement;
    }

    /**
     * Same object as getPlacement.
     */
    public T getData() {
        return placement;
    }

    public AdEvent getEvent() {
        return event;
    }

    public void setEvent(AdEvent event) {
        this.event = event;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Same value as getRemainingSeconds.
     */
    public int getRemainingTime() {
        return remainingSeconds;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }

    /**
     * 预加载资源作背景图；不是图片时为 null
     */
    public Bitmap getBackground() {
        // Each call decodes the bytes again and returns a new Bitmap. A resource that was never
        // set also gives null.
        return resource instanceof byte[] ? BitmapFactory.decodeByteArray((byte[]) resource, 0, ((byte[]) resource).length) : null;
    }
}
