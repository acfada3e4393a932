package com.dalsaria.euthenia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex, the form the server gives its checksums in.
 */
public final class HashUtils {

    private static final HashUtils INSTANCE = new HashUtils();

    private HashUtils() {
    }

    public static HashUtils getInstance() {
        return INSTANCE;
    }

    public String hash(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public String hash(byte[] data) {
        return md5(data);
    }

    public String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
