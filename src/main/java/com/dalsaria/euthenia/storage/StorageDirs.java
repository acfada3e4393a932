package com.dalsaria.euthenia.storage;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;

/**
 * SDK 存储目录
 */
public final class StorageDirs {

    private StorageDirs() {
    }

    /**
     * The app's own external files folder, or its internal one when there is no external storage.
     */
    public static File getRootDir() {
        // Needs DalsariaAdManager.init first, because the context is null before it.
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        // getExternalFilesDir returns null when external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
