package com.dalsaria.euthenia.core.data.net.http;

/**
 * The SDK's endpoints, all under one base URL: https://report.example/ unless the system property
 * euthenia.base.url names another.
 */
public final class RequestConfig {

    public static final String DEFAULT_BASE_URL = "https://report.example/";

    private RequestConfig() {
    }

    static String url(String path) {
        // The property is read on every call, so setting it at runtime redirects later requests.
        // Paths are appended as-is, so the value must end with a slash.
        return System.getProperty("euthenia.base.url", DEFAULT_BASE_URL) + path;
    }

    public static String getAuthConfig() {
        return url("m1/auth.do");
    }

    public static String getTerminalInfoUrl() {
        return url("m1/terminalInfo.do");
    }

    public static String getAppInfoUrl() {
        return url("m1/appInfo.do");
    }

    public static String getDeviceReportUrl() {
        return url("m1/deviceReport.do");
    }

    public static String getSqlConfig() {
        return url("m1/sqlPosition.do");
    }

    public static String getErrorReportUrl() {
        return url("m1/error.do");
    }

    public static String getPrepareAdUrl() {
        return url("m1/prepare.do");
    }

    public static String getRealTimeAdUrl() {
        return url("m1/realTime.do");
    }

    public static String getAdEventUrl() {
        return url("m1/adEvent.do");
    }

    /**
     * @param requestType 事件类型
     */
    public static String getTransmitUrl(Integer requestType) {
        // The type is concatenated without encoding. A null type gives "type=null".
        return url("m1/transmit.do?type=" + requestType);
    }
}
