package com.dalsaria.euthenia.core.data.db.entity;

/**
 * A cached monitor (third-party impression) URL (table monitor), keyed by id, with its send count.
 */
public class Monitor {
    private String id;
    private String url;
    private Integer retryCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Gives defaultValue while retryCount is null. On a fresh row getRetryCount(0) returns 0, and
     * a stored 3 returns 3.
     */
    public int getRetryCount(int defaultValue) {
        return retryCount == null ? defaultValue : retryCount;
    }
}
