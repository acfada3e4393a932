package com.symevia.live.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * 本地文件的位置
 */
public class StorageHelper {
    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * @return the path of the named file in the app's files folder
     */
    public String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * @return the named folder beside the app's files folder ("files" is the files folder itself), made if missing
     */
    public File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir().getParentFile(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * The menu's update check.
     */
    public void checkUpdate(Activity activity) {
    }
}
