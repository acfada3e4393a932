/*
 * Background app update step: it acts only when the version info names a package whose new version
 * code is above the installed one. It makes sure a package file with a matching MD5 is in the
 * app's files directory and then queues one update-available message for the UI. A cached file
 * that matches is announced at once. A stale or missing file is downloaded, and the download
 * callback checks it and announces it.
 */
package com.symevia.live.playback;

import android.os.Message;
import android.text.TextUtils;

import com.symevia.live.bean.VerInfo;
import com.symevia.live.util.AppInfo;
import com.symevia.live.util.AppLogger;
import com.symevia.live.util.FileVerifier;
import com.symevia.live.util.HttpClient;
import com.symevia.live.util.StorageHelper;

import java.io.File;

/**
 * 更新的任务
 */
class UpdateTask implements Runnable {
    final ConfigLoaderImpl loader;
    final VerInfo info;

    /**
     * 构造方法
     *
     * @param loader 加载配置文件任务的对象
     * @param info   版本信息
     */
    UpdateTask(ConfigLoaderImpl loader, VerInfo info) {
        this.loader = loader;
        this.info = info;
    }

    @Override
    public void run() {
        String pkgName = info.getPkgname();
        int newVer = info.getVernum();
        // An empty package name, or a version at or below the installed one (for example 12
        // against an installed 12), does nothing.
        if (!TextUtils.isEmpty(pkgName) && newVer > AppInfo.getVersionCode(loader.context, pkgName)) {
            String fileName = "ckzb_update.apk";
            String parent = StorageHelper.getInstance().getDir(loader.context, "files").getAbsolutePath();
            // The file name is fixed, so a new download always overwrites any older package.
            String filePath = parent + File.separator + fileName;
            AppLogger.debug(filePath);
            if (new File(filePath).exists()) {
                if (FileVerifier.getInstance().checkMd5(filePath, info.getMd5())) {
                    info.setInstallPath(filePath);
                    // Pending update messages are removed first so only the newest one stays
                    // queued; the 10 ms delay hands the notice to the main thread.
                    PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_UPDATE_AVAILABLE);
                    Message uiMsg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_UPDATE_AVAILABLE, info);
                    PlaybackManager.uiHandler.sendMessageDelayed(uiMsg, 10);
                } else {
                    // Here the cached file failed its MD5 check, so the same path is downloaded
                    // again.
                    HttpClient.getInstance(loader.context).download(info.getApkurl(), filePath, new ApkDownloadTask(this, filePath));
                }
            } else {
                HttpClient.getInstance(loader.context).download(info.getApkurl(), filePath, new ApkCachedTask(this, filePath));
            }
        }
    }
}
