package com.welvaria.bas.api;

/**
 * Progress within an ad break, counted per ad by position and total.
 */
public interface AdProgressInfo {

    // 返回广告插入点的总播放时长(秒)。
    double getAdBreakDuration();

    // 返回一个数字，表明广告在广告插入点中的位置。
    int getAdPosition();

    double getCurrentTime();

    double getDuration();

    // 返回广告插入点中的广告总数。
    int getTotalAds();

}
