package com.dalsaria.euthenia.core.data.model.ad;

/**
 * Ad material (table ad_content), keyed by uuid: the media file, its cover (conver*) and checksums.
 */
public class AdContent {
    private String uuid;
    private Long adid;
    private String adMediaUrl;
    private String converMd5;
    private String converUrl;
    private String m3u8Url;
    private Integer adType;
    private String md5;
    /**
     * closeTime and materialByte are boxed and may be null, so check them before unboxing.
     */
    private Long closeTime;
    private Long materialByte;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getAdid() {
        return adid;
    }

    public void setAdid(Long adid) {
        this.adid = adid;
    }

    public String getAdMediaUrl() {
        return adMediaUrl;
    }

    public void setAdMediaUrl(String adMediaUrl) {
        this.adMediaUrl = adMediaUrl;
    }

    public String getConverMd5() {
        return converMd5;
    }

    public void setConverMd5(String converMd5) {
        this.converMd5 = converMd5;
    }

    public String getConverUrl() {
        return converUrl;
    }

    public void setConverUrl(String converUrl) {
        this.converUrl = converUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public Long getMaterialByte() {
        return materialByte;
    }

    public void setMaterialByte(Long materialByte) {
        this.materialByte = materialByte;
    }

    /**
     * Same value as getUuid.
     */
    public String getId() {
        return uuid;
    }

    /**
     * getUrl returns the media file. getSecondaryUrl and getSecondaryMd5 return the cover's
     * conver* fields.
     */
    public String getUrl() {
        return adMediaUrl;
    }

    public String getSecondaryUrl() {
        return converUrl;
    }

    public String getSecondaryMd5() {
        return converMd5;
    }

    /**
     * 素材类型，见 MaterialType
     */
    public Integer getType() {
        // Same value as getAdType.
        return adType;
    }

    /**
     * 缓存文件名：素材以其 md5 命名（见 VideoCache.buildPath）
     */
    public String getFileName() {
        // Two contents with the same md5 map to one cached file name. A null md5 gives a null
        // name.
        return md5;
    }
}
