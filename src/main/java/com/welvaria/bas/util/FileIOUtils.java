package com.welvaria.bas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class FileIOUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileIOUtils() {
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile2String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at this moment; bytes added later are not read.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank gives shorter text
            // with no trailing zeros.
            return new String(bytes, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFileFromString(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        // Any existing content is replaced. A null file or null content returns false without
        // touching the disk.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
