package com.dalsaria.euthenia.core.data.net.http.validate;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class ValidateUtils {

    private ValidateUtils() {
    }

    /**
     * The validate info as URL-safe Base64 (the advalidate parameter); null gives "".
     */
    public static String encode(String validateInfo) {
        if (validateInfo == null) {
            return "";
        }
        // NO_WRAP keeps the text on one line, and URL_SAFE uses "-" and "_". Padding stays, so
        // "ab" encodes to "YWI=".
        return Base64.encodeToString(validateInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
