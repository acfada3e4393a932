package com.welvaria.bas.api;

import com.welvaria.bas.bean.Tracking;

import java.util.List;
import java.util.Set;

/**
 * Read-only view of one ad. A content type that starts with CONTENT_TYPE_IMAGE_PREFIX marks a
 * static image.
 */
public interface Ad {

    //当前类型
    String CONTENT_TYPE_IMAGE_PREFIX = "image";//静态图

    String getAdId();

    AdPodInfo getAdPodInfo();

    String getAdvertiserName();

    String getCreativeId();

    String getCreativeAdId();

    String getUniversalAdIdRegistry();

    String getUniversalAdIdValue();

    String getAdSystem();

    String getTitle();

    String getDescription();

    String getContentType();

    String getImpression();

    List<Tracking> getTrackingEvents();

    List<Tracking> getThirdTrackingEvents();

    List<Integer> getThirdTrackingOffsets();

    boolean isSkippable();

    long getSkipOffset();

    long getCountDownDuration();

    long getDuration();

    long getValidAdOffset();

    int getWidth();

    int getHeight();

    String getResourceUrl();

    String getSurveyUrl();

    String getAdType();

    String[] getAdWrapperIds();

    String[] getAdWrapperSystems();

    String[] getAdWrapperCreativeIds();

    boolean isLinear();

    String getDealId();

    boolean isNonLinearAds();

    boolean isLongVideo();

    Set<UiElement> getUiElements();

    String getTraffickingParameters();

}
