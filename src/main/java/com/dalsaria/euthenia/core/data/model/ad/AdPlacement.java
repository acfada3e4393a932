package com.dalsaria.euthenia.core.data.model.ad;

import com.dalsaria.euthenia.core.data.local.entity.AdDetail;
import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.core.data.local.entity.Impression;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import java.util.List;

/**
 * Ad placement (table ad_placement); detail, impressions, advertisement and the frequency limits come with the server's reply only.
 */
public class AdPlacement {
    /**
     * Every field starts null. Rows read from the table alone keep advertisement, detail and
     * impressions null, so getInfo, getContent and getSkipSecond then return null.
     */
    private Long placementId;
    private Long adid;
    private Long groupId;
    private Long sourceId;
    private Integer freqScope;
    private Long pTime;
    private String fromPackageName;
    private String scopePackageName;
    private String adKey;
    private Integer appIconSwitch;
    private String adSign;
    private Long timeStamp;
    private String reportTag;
    private String reportSource;
    /**
     * Null whenever the limits did not come with the server's reply.
     */
    private Integer dailyFreq;
    private Integer totalFreq;
    private Advertisement advertisement;
    private AdDetail detail;
    private List<Impression> impressions;

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getAdid() {
        return adid;
    }

    public void setAdid(Long adid) {
        this.adid = adid;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
    }

    public Long getPTime() {
        return pTime;
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Integer getAppIconSwitch() {
        return appIconSwitch;
    }

    public void setAppIconSwitch(Integer appIconSwitch) {
        this.appIconSwitch = appIconSwitch;
    }

    public String getAdSign() {
        return adSign;
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getReportTag() {
        return reportTag;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public String getReportSource() {
        return reportSource;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public AdDetail getDetail() {
        return detail;
    }

    public void setDetail(AdDetail detail) {
        this.detail = detail;
    }

    public List<Impression> getImpressions() {
        return impressions;
    }

    public void setImpressions(List<Impression> impressions) {
        this.impressions = impressions;
    }

    /**
     * Same value as getAdid.
     */
    public Long getAdId() {
        return adid;
    }

    /**
     * 入库前补全：来源包名默认为本应用，频次范围默认为来源包名
     */
    public void prepareForSave() {
        // fromPackageName is filled first so that scopePackageName can fall back to it. Reversing
        // the order leaves scope null when both are missing. Example: both null gives both the
        // app's package name; from "a" with scope null gives scope "a". A second call changes
        // nothing.
        if (fromPackageName == null) {
            fromPackageName = DalsariaAdManager.getInstance().getPackageName();
        }
        if (scopePackageName == null) {
            scopePackageName = fromPackageName;
        }
    }

    /**
     * getInfo and getContent both return advertisement. AdConverter reads the ad type and the
     * contents through getInfo, so those reads fail when it is null.
     */
    public Advertisement getInfo() {
        return advertisement;
    }

    public Advertisement getContent() {
        return advertisement;
    }

    /**
     * 预加载资源：预加载结果的 md5Url，按本应用包名存于 ad_info；没有时为 null
     */
    public AdInfo getPreloadInfo() {
        // Queries the database on every call, on the caller's thread. The key is this app's
        // package name, not fromPackageName, so every placement gets the same row.
        return DaoProvider.getInstance().getAdInfoDao().queryFirst(null, "package_name = ?",
                new String[] {DalsariaAdManager.getInstance().getPackageName()}, null);
    }

    /**
     * 跳过秒数（广告的 skip_time）
     */
    public Integer getSkipSecond() {
        // A missing advertisement or skip time gives null, not 0. Unboxing it to int throws.
        return advertisement == null ? null : advertisement.getSkipTime();
    }
}
