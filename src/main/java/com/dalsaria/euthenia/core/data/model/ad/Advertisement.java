package com.dalsaria.euthenia.core.data.model.ad;

import java.util.List;

/**
 * Advertisement (table advertisement); cacheType, contentType, linkUrl, campaignId, groupName and contents come with the server's reply only.
 */
public class Advertisement {
    /**
     * adid is the row key. getId returns the same value, and the loader deletes rows by it.
     */
    private Long adid;
    private Integer adType;
    private Integer clickable;
    private String clickParams;
    private Long openDate;
    private Long closeDate;
    private Integer seconds;
    private Integer settlement;
    private Integer skipTime;
    private Integer isShowAd;
    private String url;
    private Integer adPosition;
    private Integer adFrom;
    private Integer cacheType;
    private Integer contentType;
    private String linkUrl;
    private Long campaignId;
    private String groupName;
    private List<AdContent> contents;

    public Long getAdid() {
        return adid;
    }

    public void setAdid(Long adid) {
        this.adid = adid;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Integer getClickable() {
        return clickable;
    }

    public void setClickable(Integer clickable) {
        this.clickable = clickable;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public Integer getSettlement() {
        return settlement;
    }

    public void setSettlement(Integer settlement) {
        this.settlement = settlement;
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(Integer skipTime) {
        this.skipTime = skipTime;
    }

    public Integer getIsShowAd() {
        return isShowAd;
    }

    public void setIsShowAd(Integer isShowAd) {
        this.isShowAd = isShowAd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public Integer getCacheType() {
        return cacheType;
    }

    public void setCacheType(Integer cacheType) {
        this.cacheType = cacheType;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<AdContent> getContents() {
        return contents;
    }

    public void setContents(List<AdContent> contents) {
        this.contents = contents;
    }

    /**
     * Alias of getAdid. The loader calls this when it deletes an expired ad's rows.
     */
    public Long getId() {
        return adid;
    }

    /**
     * 广告位置（ad_position）
     */
    public Integer getPositionType() {
        return adPosition;
    }

    /**
     * Only the value 1 counts as clickable, so 0, 2 or any other set value gives false. Only a
     * missing value falls back to defaultValue.
     */
    public boolean isClickable(boolean defaultValue) {
        return clickable == null ? defaultValue : clickable == 1;
    }

    /**
     * 展示秒数（seconds），未设置时为 defaultValue
     */
    public int getDuration(int defaultValue) {
        return seconds == null ? defaultValue : seconds;
    }

    /**
     * Same value as getDuration. The two names return identical results.
     */
    public int getShowSeconds(int defaultValue) {
        return getDuration(defaultValue);
    }

    /**
     * An unset seconds gives 0 here, not a caller's default.
     */
    public int getMaxSeconds() {
        return getDuration(0);
    }

    /**
     * 可跳过/关闭前须展示的秒数（skip_time），未设置时为 defaultValue
     */
    public int getCloseDelay(int defaultValue) {
        return skipTime == null ? defaultValue : skipTime;
    }

    /**
     * Same value as getCloseDelay.
     */
    public int getOffset(int defaultValue) {
        return getCloseDelay(defaultValue);
    }

    /**
     * Raw skip_time, which can be null. Use getCloseDelay to get a default instead.
     */
    public Integer getSkipSeconds() {
        return skipTime;
    }

    /**
     * 1 隐藏广告角标：is_show_ad 为 0 时
     */
    public int getTagHide(int defaultValue) {
        // Inverts is_show_ad: 0 gives 1 (hide the tag), and any other set value gives 0. For
        // example, is_show_ad 1 gives 0.
        return isShowAd == null ? defaultValue : isShowAd == 0 ? 1 : 0;
    }

    /**
     * With is_show_ad unset, this returns 0, so the tag stays visible.
     */
    public int getAdTagHide() {
        return getTagHide(0);
    }

    /**
     * 开屏的“按OK键查看详情”提示：仅可点击的广告显示
     */
    public boolean getSplashTipVisible(boolean defaultValue) {
        // An unset clickable falls back to defaultValue, as in isClickable.
        return isClickable(defaultValue);
    }
}
