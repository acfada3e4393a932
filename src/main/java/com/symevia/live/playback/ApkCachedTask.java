/*
 * When an update package download finishes, the file at the given path is checked against the
 * version info's MD5; on a match the path is stored as the install path and an update-available
 * message goes to the main-thread handler, otherwise nothing happens. UpdateTask uses this
 * callback when no package file existed before the download.
 */
package com.symevia.live.playback;

import android.os.Message;

import com.symevia.live.util.FileVerifier;

/**
 * APK文件更新的任务
 */
class ApkCachedTask extends BaseTask {

    final UpdateTask parent;
    final String path;

    /**
     * @param parent 更新操作的任务
     * @param path   本地路径
     */
    ApkCachedTask(UpdateTask parent, String path) {
        super(parent.loader);
        this.parent = parent;
        this.path = path;
    }

    /**
     * 完成任务
     */
    @Override
    public void onComplete() {
        if (FileVerifier.getInstance().checkMd5(path, parent.info.getMd5())) {
            parent.info.setInstallPath(path);
            PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_UPDATE_AVAILABLE);
            Message uiMsg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_UPDATE_AVAILABLE, parent.info);
            PlaybackManager.uiHandler.sendMessageDelayed(uiMsg, 10);
        }
    }
}
