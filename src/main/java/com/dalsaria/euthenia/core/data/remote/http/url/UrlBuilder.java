package com.dalsaria.euthenia.core.data.remote.http.url;

public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * The monitor URL with the placement's source id added as sourceid; a null URL stays null.
     */
    public static String build(String url, Long sourceId) {
        if (url == null || sourceId == null) {
            return url;
        }
        // For example, "h/p?a=1" with 7 gives "h/p?a=1&sourceid=7". A null sourceId leaves the URL
        // unchanged.
        return url + (url.contains("?") ? "&" : "?") + "sourceid=" + sourceId;
    }
}
