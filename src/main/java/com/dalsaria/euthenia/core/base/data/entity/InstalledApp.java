package com.dalsaria.euthenia.core.base.data.entity;

/**
 * 已安装应用
 */
public class InstalledApp {
    private final String name;
    private final String version;
    private final String packageName;

    /**
     * The three values are fixed at construction, and nothing checks them for null.
     */
    public InstalledApp(String name, String version, String packageName) {
        this.name = name;
        this.version = version;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }
}
