package com.dalsaria.euthenia.core.data.local.entity;

/**
 * Prepared resource file of a package (table ad_info), keyed by package name.
 */
public class AdInfo {
    private String packageName;
    private String resUrl;
    private String resMd5;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResMd5() {
        return resMd5;
    }

    public void setResMd5(String resMd5) {
        this.resMd5 = resMd5;
    }

    /**
     * Same value as getResUrl. preloadResource reads it and skips loading when it is null.
     */
    public String getUrl() {
        return resUrl;
    }
}
