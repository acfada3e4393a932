/*
 * Keeps the app's on-disk layout under the private files directory: a base folder with a cookie
 * file and a media folder whose cached files are named by the MD5 hex of their source URL plus its
 * extension. createBasFileDirs is the only method here that creates folders, so the paths from
 * getCachePath, getCookieFile and getMediaDir are plain strings whose parents exist only after it
 * runs. Splash and logo settings live in static fields shared across the process and read as null
 * until their setters run. The size helpers treat a missing path or a directory as length -1.
 */
package com.welvaria.bas.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {


    private static final String BAS_COOKIE_FILE = "cookies";
    private static final String BAS_MEDIA_DIR = "media";
    private static final String BAS_BASE_DIR = "basfiles";
    private static final String BAS_NEXT_METADATA = "next_metadata";
    /**
     * Upper-case hex digits indexed by a nibble value from 0 to 15; bytesToHex reads from it.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static String defaultSplash = null;
    private static String defaultSplashType = null;
    private static String appLogo;

    public static boolean checkCacheFileExists(Context context,String name){
        if (name.contains("://"))
            name = name.substring(name.indexOf("://") + 3);
        File file = new File(name);
        return file.exists();
    }

    public static boolean createBasFileDirs(Context context) {
        File baseDir = new File(context.getFilesDir().toString() + File.separator + BAS_BASE_DIR);
        // mkdir creates one level only, so the base folder has to exist before the media folder
        // below it is made; a folder that already exists is left as it is.
        baseDir.mkdir();
        // Passing false as ownerOnly grants read and traverse rights to all users, not just to the
        // app.
        baseDir.setExecutable(true, false);
        baseDir.setReadable(true, false);

        File mediaDir = new File(context.getFilesDir().toString() + File.separator +
                BAS_BASE_DIR + File.separator + BAS_MEDIA_DIR);
        mediaDir.mkdir();
        mediaDir.setExecutable(true, false);
        mediaDir.setReadable(true, false);

        // The result does not reflect whether either mkdir succeeded; true is returned in every
        // case.
        return true;
    }

    public static String getAppLogo(Context context) {
        return appLogo;
    }

    private static String getBaseDir(Context context) {
        return context.getFilesDir().toString() + File.separator + BAS_BASE_DIR;
    }

    public static String[] getCacheFiles(Context  context) {
        File mediaDir = new File(getMediaDir(context));
        String[] files = mediaDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Names containing ".tmp." are left out of the listing.
                return (name.contains(".tmp.") == false);
            }
        });
        // list gives null when the media dir is missing or cannot be read.
        if (files == null) {
            return new String[0];
        }

        for (int i = 0; i < files.length; i ++) {
            // Each bare name becomes a full path inside the media folder.
            files[i] = getMediaDir(context) + File.separator + files[i];
        }
        return files;
    }

    /**
     * Generate hash string based on the md5 algorithm
     * @param url
     * @return
     */
    public static String getCacheHash(Context context,String url) {
        return getMD5String(url);
    }

    /**
     * Compose the cache file path base on the url
     * @param context
     * @param url
     * @return
     */
    public static String getCachePath(Context context,String url) {
        // The extension of the last path segment, without query or fragment; "" when it has none.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String fileName = getMD5String(url);
        return getMediaDir(context) + File.separator + fileName + "." + extension;
    }

    public static String getCookieFile(Context context) {
        return getBaseDir(context) + File.separator + BAS_COOKIE_FILE;
    }

    public static String getDefaultSplash(Context context) {
        return defaultSplash;
    }

    public static String getDefaultSplashType(Context context) {
        return defaultSplashType;
    }

    public static File getFileByPath(String filePath) {
        // Null, empty or all-whitespace paths give null rather than a File.
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static long getFileLength(final File file) {
        // -1 marks a missing path or a directory, since isFile needs the path to exist and to be a
        // regular file.
        if (!isFile(file)) return -1;
        return file.length();
    }

    public static String getFileSize(final File file) {
        long len = getFileLength(file);
        // An empty string stands for the -1 case; other lengths are scaled by byte2FitMemorySize.
        return len == -1 ? "" : byte2FitMemorySize(len);
    }


    /**
     * Generate md5 hash string of url
     * @param url
     * @return
     */
    static String getMD5String(String url) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers receive null when the runtime has no MD5 provider.
            return null;
        }
        // getBytes uses the platform default charset, so for non-ASCII URLs the hash depends on
        // that encoding.
        messageDigest.update(url.getBytes());

        // MD5 yields 16 bytes, so passing 16 keeps the whole digest as 32 upper-case hex
        // characters.
        return bytesToHex(messageDigest.digest(), 16);
    }

    public static String getMediaDir(Context context) {
        return getBaseDir(context) + File.separator + BAS_MEDIA_DIR;
    }

    public static boolean isFile(final File file) {
        return isFileExists(file) && file.isFile();
    }

    public static boolean isFile(final String filePath) {
        return isFile(getFileByPath(filePath));
    }

    public static boolean isFileExists(final File file) {
        // Null-safe, so the result of getFileByPath can be passed in directly.
        return file != null && file.exists();
    }



    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static void setAppLogo(Context context,String logo) {
        appLogo = logo;
    }
    public static void setDefaultSplash(Context context,String splash,String splashType) {
        defaultSplash = splash;
        // Any type other than exactly "video", null included, is stored as "image".
        if ("video".equals(splashType))
            defaultSplashType = "video";
        else
            defaultSplashType = "image";
    }
    public static String bytesToHex(byte[] bytes, int length) {
        // A length beyond the array is clamped to it, so the output has two characters for each
        // byte actually read.
        if (length >= bytes.length)
            length = bytes.length;
        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255; without it 0xAB would read as
            // -85 and index the table out of range.
            int v = bytes[j] & 0xFF;
            // High nibble first, then low: 0xAB gives 'A' then 'B'.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @SuppressLint("DefaultLocale")
    private static String byte2FitMemorySize(final long byteSize) {
        if (byteSize < 0) {
            return "shouldn't be less than zero!";
        } else if (byteSize < 1024) {
            return String.format("%.3fB", (double) byteSize + 0.0005);
        } else if (byteSize < 1048576) {
            return String.format("%.3fKB", (double) byteSize / 1024 + 0.0005);
        } else if (byteSize < 1073741824) {
            return String.format("%.3fMB", (double) byteSize / 1048576 + 0.0005);
        } else {
            return String.format("%.3fGB", (double) byteSize / 1073741824 + 0.0005);
        }
    }

}
