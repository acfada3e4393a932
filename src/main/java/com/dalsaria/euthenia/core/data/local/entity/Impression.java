package com.dalsaria.euthenia.core.data.local.entity;

/**
 * Impression (monitor) URLs of a placement (table impression).
 */
public class Impression {
    /**
     * sourceId and adid are the two ids ImpressionStore deletes by. url and realTimeUrl are
     * separate fields, and either may be null.
     */
    private Long sourceId;
    private Long adid;
    private String url;
    private String realTimeUrl;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getAdid() {
        return adid;
    }

    public void setAdid(Long adid) {
        this.adid = adid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealTimeUrl() {
        return realTimeUrl;
    }

    public void setRealTimeUrl(String realTimeUrl) {
        this.realTimeUrl = realTimeUrl;
    }
}
