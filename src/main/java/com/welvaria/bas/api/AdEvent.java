package com.welvaria.bas.api;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface AdEvent {

    /**
     * Event types are plain strings, so a misspelt literal still compiles. Compare against these
     * constants instead.
     */
    String LOADED = "LOADED";   // 广告已成功加载并准备播放。
    String CLOSED = "CLOSED";   // 广告已经关闭
    String CONTENT_PAUSE_REQUESTED = "CONTENT_PAUSE_REQUESTED";   // 一旦开始播放广告，此事件将被激发，可以通过暂停其内容并为广告用户界面刷新做准备。
    String CONTENT_RESUME_REQUESTED = "CONTENT_RESUME_REQUESTED";// 调用此事件时，可以恢复内容和播放器清理工作。
    String ALL_ADS_COMPLETED = "ALL_ADS_COMPLETED";
    String COMPLETED = "COMPLETED";
    String STARTED = "STARTED";
    String SKIPPED = "SKIPPED";
    String EXIT = "EXIT";


    /**
     * 获取该事件关联的广告实例。
     */
    Ad getAd();

    String getType();

    /**
     * 返回事件附带的键/值数据。
     */
    Map<String, String> getAdData();


    /**
     * Receives every ad event. The event argument is marked non-null.
     */
    interface AdEventListener {
        /**
         * Notify the listener when an ad event occurs.
         */
        void onAdEvent(@NonNull AdEvent adEvent);
    }

    /**
     * Source-only marker with no listed values. It checks no string at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdEventType{
    }
}
