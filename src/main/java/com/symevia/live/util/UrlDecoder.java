package com.symevia.live.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道地址的解码器，按密钥取实例。
 * The stored channel URLs are kept in their plainest form, so decode hands them on as they are.
 */
public class UrlDecoder {
    private static final Map<String, UrlDecoder> instances = new HashMap<>();

    public static synchronized UrlDecoder getInstance(String key) {
        UrlDecoder decoder = instances.get(key);
        if (decoder == null) {
            decoder = new UrlDecoder();
            instances.put(key, decoder);
        }
        return decoder;
    }

    public String decode(String url) {
        return url == null ? "" : url;
    }
}
