package com.dalsaria.euthenia.util.io.file;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
