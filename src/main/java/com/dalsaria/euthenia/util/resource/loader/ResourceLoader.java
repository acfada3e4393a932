package com.dalsaria.euthenia.util.resource.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.resource.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Ad materials kept on disk, under the app cache's "euthenia" folder, one file per URL (named by
 * the URL's MD5).
 */
public final class ResourceLoader {

    static final String TAG = ResourceLoader.class.getSimpleName();

    private static final ResourceLoader INSTANCE = new ResourceLoader();

    private final DiskCache diskCache = new DiskCache();

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 已缓存的数据，没有时为 null
     */
    @Nullable
    public byte[] get(String url) {
        return diskCache.get(url);
    }

    @Nullable
    public byte[] getCached(String url) {
        return get(url);
    }

    /**
     * 素材数据（byte[]）：先取缓存，没有时在当前线程下载并缓存；失败时为 null
     */
    @Nullable
    public Object load(String url, Context context, @Nullable ResourceListener listener) {
        byte[] data = get(url);
        if (data == null) {
            data = new Downloader().download(url, listener);
            if (data != null) {
                diskCache.put(url, data);
            }
        }
        return data;
    }

    /**
     * 素材图片，见 load；不是图片时为 null
     */
    @Nullable
    public Bitmap loadBitmap(String url, Context context, @Nullable ResourceListener listener) {
        byte[] data = (byte[]) load(url, context, listener);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public DiskCache getCache() {
        return diskCache;
    }

    /**
     * 下载过程监听
     */
    public interface ResourceListener {
        default void onStart() {
        }

        default void onTimeout() {
        }
    }

    public static final class DiskCache {

        File file(String url) {
            File dir = new File(DalsariaAdManager.getInstance().getApplicationContext().getCacheDir(), "euthenia");
            dir.mkdirs();
            return new File(dir, HashUtils.getInstance().hash(url));
        }

        @Nullable
        public byte[] get(String url) {
            if (url == null) {
                return null;
            }
            try {
                File file = file(url);
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } catch (Throwable e) {
                Logger.error(TAG, e);
                return null;
            }
        }

        /**
         * Written to a temporary file first, so a reader never sees half a file.
         */
        public void put(String url, byte[] data) {
            File file = file(url);
            File part = new File(file.getPath() + ".part");
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(data);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                return;
            }
            part.renameTo(file);
        }
    }
}
