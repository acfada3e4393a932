package com.dalsaria.euthenia.core.data.network.task.download;

import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.NetworkUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.resource.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads one video material to VideoCache.buildPath(md5). The URL is signed; a file whose MD5
 * differs from the content's is dropped. With wifiOnly nothing is fetched off Wi-Fi. While it runs
 * the task stands in ThreadPools' map under the content id.
 */
public class DownloadTask implements Runnable {

    static final String TAG = DownloadTask.class.getSimpleName();

    private final boolean wifiOnly;
    private final AdContent adContent;

    public DownloadTask(boolean wifiOnly, AdContent adContent) {
        this.wifiOnly = wifiOnly;
        this.adContent = adContent;
    }

    @Override
    public void run() {
        // Checked before registering, so a task skipped off Wi-Fi never enters ThreadPools' map.
        if (wifiOnly && !NetworkUtils.isWifi(DalsariaAdManager.getInstance().getApplicationContext())) {
            return;
        }
        // Removed in the finally block on every path, including a hash mismatch.
        ThreadPools.putThread(adContent.getId(), Thread.currentThread());
        try {
            byte[] data = new Downloader().download(VideoCache.signUrl(adContent.getUrl(), VideoCache.SIGN_KEY), null);
            // A failed download (null) and a hash mismatch both end without writing anything. The
            // hashes must match exactly, including letter case.
            if (data == null || !HashUtils.getInstance().md5(data).equals(adContent.getMd5())) {
                return;
            }
            File file = new File(VideoCache.buildPath(adContent.getMd5()));
            // The data is written to a ".part" file and then renamed. The loader treats any
            // existing non-empty file at the final path as fully cached, so that path must never
            // hold a partial file.
            File part = new File(file.getPath() + ".part");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(data);
            }
            part.renameTo(file);
        } catch (Throwable e) {
            // Errors are only logged. No retry is made.
            Logger.error(TAG, e);
        } finally {
            ThreadPools.removeThread(adContent.getId());
        }
    }
}
