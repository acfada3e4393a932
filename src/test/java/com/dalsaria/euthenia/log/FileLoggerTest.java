package com.dalsaria.euthenia.log;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.util.log.Logger;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class FileLoggerTest extends EuthTestBase {

    @Test
    public void loggedLinesAreAppendedToTheLogFile() throws Exception {
        Logger.info("FileLoggerTest", "first line");
        Logger.warn("FileLoggerTest", "second line");
        File file = FileLogger.getInstance().getFile();
        assertEquals(".euthenia.txt", file.getName());
        // Each message is followed by a space and CRLF. The file is polled because the lines may
        // not be written yet.
        await(() -> read(file).matches("(?s).*FileLoggerTest first line \r\n.*FileLoggerTest second line \r\n.*"));
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
