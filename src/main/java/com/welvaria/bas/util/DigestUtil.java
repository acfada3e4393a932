package com.welvaria.bas.util;

public final class DigestUtil {

    private DigestUtil() {
    }

    /**
     * MD5 of the string as lower-case hex.
     */
    public static String getMD5(String data) {
        // EncryptUtils returns upper-case hex. A null input gives "" rather than a hash.
        return EncryptUtils.encryptMD5ToString(data).toLowerCase();
    }
}
