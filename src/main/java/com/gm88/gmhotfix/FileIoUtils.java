package com.gm88.gmhotfix;

import java.io.File;

public final class FileIoUtils {

    public static String readString(File file) {
        return HotfixFileUtils.readVersionFromFile(file);
    }

    public static void writeString(File file, String content) {
        HotfixFileUtils.writeVersionToFile(file, content);
    }
}
