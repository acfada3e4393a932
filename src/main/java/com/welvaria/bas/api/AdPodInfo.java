package com.welvaria.bas.api;

/**
 * Describes one ad break. getAdPosition places an ad among getTotalAds; getMaxDuration is in
 * seconds.
 */
public interface AdPodInfo {

    /**
     * 返回广告在广告插入点中的位置。
     */
    int getAdPosition();

    /**
     * 返回广告插入点的最大时长（秒）。
     */
    double getMaxDuration();

    /**
     * 返回广告插入点在播放过程中的时间偏移
     */
    double getTimeOffset();

    /**
     * 返回此广告插入点中的广告总数。
     */
    int getTotalAds();

    /**
     * 返回是否为衔接广告。
     */
    boolean isBumper();

    /**
     * 返回广告插入点的索引。
     */
    int getPodIndex();
}
