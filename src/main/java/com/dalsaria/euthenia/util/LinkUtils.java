package com.dalsaria.euthenia.util;

/**
 * 落地页地址
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    /**
     * 去掉首尾空白；没有协议时补 http://
     */
    public static String normalize(String url) {
        String link = url.trim();
        return link.contains("://") ? link : "http://" + link;
    }
}
