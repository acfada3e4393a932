/*
 * Keeps ad videos as .mp4 files under a video folder in the application cache directory, naming
 * them by a hash, and starts downloads and deletions on the io scheduler. Every path method
 * prefixes the cacheDir that the static initializer sets. It also appends a timestamped signature
 * to video URLs.
 */
package com.dalsaria.euthenia.core.data.cache;

import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.network.task.download.DownloadTask;
import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.io.file.FileUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class VideoCache {

    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String TAG = VideoCache.class.getSimpleName();
    private static String cacheDir;

    static {
        // Any failure during setup is swallowed, so the class still loads but cacheDir stays
        // unset.
        try {
            cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath()
                    + File.separator + "video";
            FileUtils.ensureDirectory(cacheDir);
            File filer = new File(cacheDir);
            if (!filer.exists() || !filer.isDirectory()) {
                filer.mkdirs();
            }
        } catch (Throwable throwable) {
        }

    }

    private VideoCache() {
    }

    /**
     * The file is named by the hash of the full URL, so the same URL always maps to the same
     * cacheDir/<hash>.mp4. buildPath instead takes a name that is already hashed.
     */
    public static String buildFilePath(String url) {
        String filename = HashUtils.getInstance().hash(url);
        return cacheDir + File.separator + filename + ".mp4";
    }

    public static String signUrl(String originUrl, String signKey) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String urlPath = new URL(originUrl).getPath();
            String calcMD5Str =
                    urlPath + "-" + timestamp + "-" + 0 + "-" + 0 + "-" + signKey;
            String sign = HashUtils.getInstance().hash(calcMD5Str);
            return originUrl + "?" + "auth_key=" + timestamp + "-" + 0
                    + "-" + 0 + "-" + sign;
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static void startDownload(final boolean wifiOnly,
            final AdContent adContent) {

        // A call for an ad whose id is already in the thread map starts no new task.
        if (!ThreadPools.getThreadMap().containsKey(adContent.getId())) {
            Schedulers.io.execute(new DownloadTask(wifiOnly, adContent));
        }
    }

    public static String buildPath(String path) {
        return cacheDir + File.separator + path + ".mp4";
    }

    /**
     * The delete result is not checked, and errors while submitting the task are ignored.
     */
    public static void deleteFile(final String oldAdFileName) {
        try {
            Schedulers.io.execute(new Runnable() {

                @Override
                public void run() {

                    // Runs on the io scheduler; callers pass the md5 that buildPath named the file by.
                    File file = new File(buildPath(oldAdFileName));
                    file.delete();
                }
            });
        } catch (Throwable ignored) {

        }
    }

}
