package com.dalsaria.euthenia.core.data.local.entity;

/**
 * One impression to report: the built monitor URL.
 */
public class ImpressionRecord {
    /**
     * Plain data with no checks. Each field stays null until set.
     */
    private Long sourceId;
    private String packageName;
    private String url;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
