/*
 * Builds Ad objects from one parsed inline ad bean, one per creative. Each creative is read in
 * full by the constructor, so the getters only return stored fields or read the bean. The
 * constructor takes size, resource URL and content type from the first media file of a linear
 * creative or from the nonlinear element. It then parses the duration and the tracking offsets in
 * a fixed order and resolves the skip offset last, against the final duration.
 * parseTrackingEventOffset prunes the creative's tracking list and fills the two parallel
 * third-party lists; for a nonlinear ad, its creativeView offset becomes the duration.
 */
package com.welvaria.bas.impl;

import android.support.annotation.NonNull;
import android.util.Log;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdPodInfo;
import com.welvaria.bas.api.UiElement;
import com.welvaria.bas.bean.AdBean;
import com.welvaria.bas.bean.Creative;
import com.welvaria.bas.bean.InLine;
import com.welvaria.bas.bean.Linear;
import com.welvaria.bas.bean.MediaFile;
import com.welvaria.bas.bean.NonLinear;
import com.welvaria.bas.bean.NonlinearAds;
import com.welvaria.bas.bean.Tracking;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * After construction, only the two setters at the end change state, and they touch flags only.
 */
public class AdImpl implements Ad {
    /**
     * A parseVastTime result equal to this is treated as no usable time; as the value of
     * validAdOffset it means no creativeView offset qualified.
     */
    public static final long OFFSET_FULL_PLAY = -1L;
    /**
     * Stored for a progress offset that failed to parse; it is the same number as
     * OFFSET_FULL_PLAY, but as an int for the offset list.
     */
    public static final int INVALID_OFFSET = -1;
    private static final String TAG = "AdImpl";
    private final String resourceUrl;
    /**
     * Comes from parseDuration for linear ads or from validAdOffset for nonlinear ads, with a
     * fallback to Constants.DEFAULT_AD_DURATION in both cases; for a creative of neither kind it
     * stays 0.
     */
    private long duration;
    private int width;
    private int height;
    private boolean isLinear;
    private AdBean ad;
    private InLine inLine;
    private String adType;
    private String adSystem;
    private String adTitle;
    private String impression;
    private Creative creative;
    private String contentType;
    /**
     * Null for a creative of neither kind; after parsing it keeps only qualifying creativeView
     * entries and events other than creativeView and progress.
     */
    private List<Tracking> trackingEvents;
    private boolean isLongVideo = false;
    private boolean isNonLinearAds;
    private boolean isSkippable = false;
    private long validAdOffset = OFFSET_FULL_PLAY;
    private long skipOffset;
    /**
     * Parallel to thirdTrackingList: index i holds the offset of entry i there, since both are
     * appended together.
     */
    private List<Integer> thirdTrackingOffsetList = new ArrayList<>();
    private List<Tracking> thirdTrackingList = new ArrayList<>();
    private String adId;
    private String desciption;
    private String creativeId;
    private String creativeAdId;

    /**
     * creativeIndex must be a valid index into the inline's creative list; a null creative value
     * raises AdError.
     */
    private AdImpl(AdBean ad, int creativeIndex) throws AdError {
        Preconditions.checkNotNull(ad, "ad cannot be null!");
        this.ad = ad;
        inLine = ad.getInLine();
        impression = inLine.getImpression().getValue();
        creative = inLine.getCreatives().get(creativeIndex);
        // instanceof yields false for a null value, so both flags are just false when the null
        // check below throws.
        isLinear = creative.getValue() instanceof Linear;
        isNonLinearAds = creative.getValue() instanceof NonlinearAds;
        if (creative.getValue() == null) {
            throw new AdError("LOAD", AdError.VAST_MALFORMED_RESPONSE, "创意为空");
        }
        // For example "Linear" or "NonlinearAds".
        adType = creative.getValue().getClass().getSimpleName();
        String videoWidth = "";
        String videoHeight = "";
        String url = "";
        String duration = "";
        String durationOffset = "";
        if (isLinear) {

            List<MediaFile> mediaFiles = ((Linear) creative.getValue()).getMediaFiles();
            Linear linear = ((Linear) creative.getValue());
            duration = linear.getDuration();
            durationOffset = linear.getSkipOffset();
            trackingEvents = linear.getTrackingEvents();

            // Only the first media file is used; with none, width, height and url stay empty and
            // contentType stays null.
            if (mediaFiles.size() > 0) {
                MediaFile mediaFile = mediaFiles.get(0);
                videoWidth = mediaFile.getWidth();
                videoHeight = mediaFile.getHeight();
                url = mediaFile.getValue();
                contentType = mediaFile.getType();
            }
        } else if (isNonLinearAds) {
            NonlinearAds nonlinearAds = (NonlinearAds) creative.getValue();
            NonLinear nonLinear = nonlinearAds.getNoLinear();
            videoWidth = nonLinear.getWidth();
            videoHeight = nonLinear.getHeight();
            url = nonLinear.getStaticResource().getValue();
            // A nonlinear ad has no duration text; its duration is taken from the creativeView
            // offset later.
            duration = "";
            trackingEvents = nonlinearAds.getTrackingEvents();
        }
        // An empty string fails Integer.valueOf, so a creative with no size gets -1 for width and
        // height.
        try {
            this.width = Integer.valueOf(videoWidth);
        } catch (NumberFormatException e) {
            Log.e(TAG, "width transform error!");
            this.width = -1;
        }
        try {
            this.height = Integer.valueOf(videoHeight);
        } catch (NumberFormatException e) {
            Log.e(TAG, "height transform error!");
            this.height = -1;
        }

        if (url.endsWith(".m3u8")) {
            isLongVideo = true;
        }

        // A linear ad's percentage offsets scale against its own duration, so it is read first.
        if (isLinear) {
            parseAdDuration(duration);
        }
        // 解析广告内部的第三方链接偏移值
        parseTrackingEventOffset();
        // 解析视频时长信息
        parseAdDuration(duration);

        // durationOffset is still empty for a nonlinear ad; any result other than OFFSET_FULL_PLAY
        // makes the ad skippable with that offset.
        long temOffset = TextUtils.parseVastTime(this.duration, durationOffset);
        if (temOffset != OFFSET_FULL_PLAY) {
            isSkippable = true;
            skipOffset = temOffset;
        }

        this.resourceUrl = url;
    }

    /**
     * Does nothing for a creative that is neither linear nor nonlinear; the nonlinear branch must
     * run after parseTrackingEventOffset, because it reads validAdOffset.
     */
    private void parseAdDuration(String duration) {
        if (isLinear) {
            this.duration = parseDuration(duration);
        } else if (isNonLinearAds) {
            this.duration = validAdOffset == OFFSET_FULL_PLAY ? Constants.DEFAULT_AD_DURATION : validAdOffset;
        }
    }

    /**
     * Uses OFFSET_FULL_PLAY as the reference duration and replaces a failed parse with
     * Constants.DEFAULT_AD_DURATION.
     */
    public static long parseDuration(String duration) {
        long duratio = TextUtils.parseVastTime(OFFSET_FULL_PLAY, duration);
        if (duratio == OFFSET_FULL_PLAY) {
            duratio = Constants.DEFAULT_AD_DURATION;//如果广告头中得不到广告的时间，认为该广告是8秒
        }
        return duratio;
    }

    /**
     * 解析广告的偏移值,offset属性有三种情况：百分百，倒计时，直接类型
     */
    private void parseTrackingEventOffset() {
        if (trackingEvents != null && trackingEvents.size() > 0) {
            Iterator<Tracking> iterator = trackingEvents.iterator();
            while (iterator.hasNext()) {
                Tracking tracking = iterator.next();
                String event = tracking.getEvent();
                String offset = tracking.getOffset();
                // The pattern matches any offset containing ':' or '%': "00:00:05" and "25%"
                // qualify, while "5" or a null offset does not, and that entry is removed.
                if ("creativeView".equals(event)) {
                    if (offset != null && offset.matches(".*:.*|.*%.*")) {//保留offset为百分比或者倒计时的值
                        // A linear ad's duration is already parsed here; a non-linear ad has none
                        // yet (0), since its duration comes from this offset.
                        // If several creativeView entries qualify, the last one wins.
                        validAdOffset = TextUtils.parseVastTime(duration, offset);
                    } else {
                        // Removing through the iterator lets the loop go on without a
                        // ConcurrentModificationException.
                        iterator.remove();
                    }
                } else if ("progress".equals(event)) {
                    // Every progress entry leaves trackingEvents; only those whose offset has ':'
                    // or '%' move to the third-party lists. Events other than creativeView and
                    // progress are left in place.
                    iterator.remove();
                    if (offset != null && offset.matches(".*:.*|.*%.*")) {//百分比或者倒计时的值，转换成int
                        long parseOffset = TextUtils.parseVastTime(duration, offset);
                        // The tracking's own offset text is overwritten with the parsed number,
                        // for example "-1" when parsing failed.
                        int intOffset = parseOffset == OFFSET_FULL_PLAY ? INVALID_OFFSET : (int) parseOffset;
                        tracking.setOffset(String.valueOf(intOffset));
                        thirdTrackingList.add(tracking);
                        thirdTrackingOffsetList.add(intOffset);
                    }
                }
            }
        }
    }

    /**
     * Creates one Ad per creative, in list order; an AdError from any creative propagates, so no
     * partial list is returned. An empty creative list gives an empty list.
     */
    @NonNull
    public static List<Ad> transformAd(AdBean adBean) throws AdError {
        List<Ad> ads = new ArrayList<>();
        for (int creativeIndext = 0; creativeIndext < adBean.getInLine().getCreatives().size(); creativeIndext++) {
            ads.add(new AdImpl(adBean, creativeIndext));
        }
        return ads;
    }

    @Override
    public String getAdId() {
        return ad.getId();
    }

    @Override
    public AdPodInfo getAdPodInfo() {
        return null;
    }

    /**
     * Read from the bean on each call, not stored at construction.
     */
    @Override
    public String getAdSystem() {
        return inLine.getAdSystem().getValue();
    }

    @Override
    public String getAdType() {
        return adType;
    }

    /**
     * The three wrapper getters return fresh empty arrays, while the other unset getters here
     * return null.
     */
    @Override
    public String[] getAdWrapperCreativeIds() {
        return new String[0];
    }

    @Override
    public String[] getAdWrapperIds() {
        return new String[0];
    }

    @Override
    public String[] getAdWrapperSystems() {
        return new String[0];
    }

    @Override
    public String getAdvertiserName() {
        return null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns skipOffset when skippable, otherwise duration, whatever the ad kind.
     */
    @Override
    public long getCountDownDuration() {
        return isSkippable ? skipOffset : isNonLinearAds ? duration : duration;
    }

    @Override
    public String getCreativeAdId() {
        return null;
    }

    @Override
    public String getCreativeId() {
        return null;
    }

    @Override
    public String getDealId() {
        return null;
    }

    @Override
    public String getDescription() {
        return inLine.getDescription();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getImpression() {
        return impression;
    }

    @Override
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Stays 0 when no skip offset was parsed.
     */
    @Override
    public long getSkipOffset() {
        return skipOffset;
    }

    @Override
    public String getSurveyUrl() {
        return null;
    }

    /**
     * Returns the list held by this object itself, so changes made by callers show in later calls.
     */
    @Override
    public List<Tracking> getThirdTrackingEvents() {
        return thirdTrackingList;
    }

    @Override
    public List<Integer> getThirdTrackingOffsets() {
        return thirdTrackingOffsetList;
    }

    @Override
    public String getTitle() {
        return inLine.getAdTitle();
    }

    @Override
    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    @Override
    public String getTraffickingParameters() {
        return null;
    }

    @Override
    public Set<UiElement> getUiElements() {
        return null;
    }

    @Override
    public String getUniversalAdIdRegistry() {
        return null;
    }

    @Override
    public String getUniversalAdIdValue() {
        return null;
    }

    /**
     * OFFSET_FULL_PLAY unless a creativeView entry with a ':' or '%' offset was found.
     */
    @Override
    public long getValidAdOffset() {
        return validAdOffset;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean isLinear() {
        return isLinear;
    }

    @Override
    public boolean isLongVideo() {
        return isLongVideo;
    }

    @Override
    public boolean isNonLinearAds() {
        return isNonLinearAds;
    }

    @Override
    public boolean isSkippable() {
        return isSkippable;
    }

    /**
     * The setters change only flags and recompute nothing; setSkippable(true) on an ad with no
     * parsed skip offset makes getCountDownDuration return 0.
     */
    public void setNonLinearAds(boolean nonLinearAds) {
        isNonLinearAds = nonLinearAds;
    }

    public void setSkippable(boolean skippable) {
        isSkippable = skippable;
    }


}
