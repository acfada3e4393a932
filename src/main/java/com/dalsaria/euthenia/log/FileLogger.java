/*
 * Appends timestamped lines to a hidden text file under the storage root. All writes go through
 * one background thread, so they keep call order and do not block the caller. The file is found
 * lazily and created again when it disappears, or emptied once it has grown past the size limit.
 */
package com.dalsaria.euthenia.log;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dalsaria.euthenia.storage.StorageDirs;
import com.dalsaria.euthenia.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileLogger {
  private static final String TAG = FileLogger.class.getSimpleName();

  private static final String FILE_NAME = ".euthenia.txt";
  /**
   * 9 * 1024 * 1024 = 9,437,184 bytes; createFile checks it only when the file is resolved.
   */
  private static final int MAX_FILE_SIZE = 9 * 1024 * 1024;
  @Nullable
  private File file;
    /**
     * Used only on the executor's single thread, which SimpleDateFormat needs because it is not
     * thread-safe.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
  private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The holder creates the instance on the first getInstance call.
     */
    static class SingletonHolder {
        static FileLogger INSTANCE = new FileLogger();

        private SingletonHolder() {
        }
    }

    public static FileLogger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  FileLogger() {
  }

  @Nullable
  private File createFile(String filePath, String fileName) {
    File result = null;
    File dbPath = new File(filePath);
    // Returns null when the directory can neither be found nor created.
    if (dbPath.exists() || dbPath.mkdirs()) {

      boolean createSuccess = false;

      File dbFile = new File(dbPath, fileName);
      // An oversized file is deleted and created again empty below; if the delete fails, that is
      // logged and the old file is reused.
      if (dbFile.length() > MAX_FILE_SIZE && !dbFile.delete()) {
        Log.e(TAG, "dbFile.delete 失败！");
      }

      if (!dbFile.exists()) {
        try {
          createSuccess = dbFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        createSuccess = true;
      }

      if (createSuccess) {
        result = dbFile;
      }
    }
    return result;
  }

  final File getFile() {
    // Reuses the cached file until it is deleted, so its size is not rechecked while it exists.
    if (file == null || !file.exists()) {
      file = createFile(StorageDirs.getRootDir().getAbsolutePath(), FILE_NAME);
    }
    return file;
  }

  public void writeLog(final String msg) {
    executor.execute(new Runnable() {
      @Override public void run() {
        String time = dateFormat.format(new Date());
        // Each line is the time, two spaces, a colon, the message, a space and CRLF.
        String log = time + "  :" + msg + " \r\n";
        FileOutputStream fos = null;
        try {
          // Opens the file in append mode for each line; a null file or an I/O error is printed
          // and the line is dropped.
          fos = new FileOutputStream(getFile(), true);
          fos.write(log.getBytes("UTF-8"));
        } catch (Throwable ignore) {
          ignore.printStackTrace();
        } finally {
          CloseUtils.closeQuietly(fos);
        }
      }
    });
  }
}
