package com.gm88.gmhotfix;

import java.io.File;

public final class FileCheckUtils {

    public static boolean isReadable(File file) {
        return file != null && file.exists() && file.isFile() && file.canRead();
    }
}
