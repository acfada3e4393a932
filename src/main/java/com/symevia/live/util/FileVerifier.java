package com.symevia.live.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验
 */
public class FileVerifier {
    private static final FileVerifier instance = new FileVerifier();

    public static FileVerifier getInstance() {
        return instance;
    }

    /**
     * @return true when the file's MD5 (hex, any case) equals md5
     */
    public boolean checkMd5(String path, String md5) {
        // A null path, or a null or empty expected hash, fails without reading the file.
        if (path == null || md5 == null || md5.isEmpty()) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the stream. With a non-empty buffer it never gives 0.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file counts as a mismatch.
            AppLogger.log("checkMd5 " + e);
            return false;
        }
    }
}
