package com.gm88.gmhotfix;

import java.nio.charset.Charset;

public final class Md5Utils {

    /**
     * Hex MD5 of the text's UTF-8 bytes; a null text throws.
     */
    public static String md5(String text) {
        return DeviceInfoUtils.md5Hex(text.getBytes(Charset.forName("UTF-8")));
    }
}
