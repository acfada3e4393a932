package com.welvaria.bas.util;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * MD5 of the string (FileUtil's digest) as upper-case hex; "" for null.
     */
    public static String encryptMD5ToString(String data) {
        // Null never reaches FileUtil; it yields "" instead of a digest.
        return data == null ? "" : FileUtil.getMD5String(data);
    }
}
