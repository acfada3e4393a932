/*
 * Checks a downloaded plugin file against its expected MD5. On a match it saves the plugin version
 * so later config runs skip that version; otherwise it downloads the same URL to the same path
 * once more.
 */
package com.symevia.live.playback;

import com.symevia.live.util.FileVerifier;
import com.symevia.live.util.HttpClient;
import com.symevia.live.util.Preferences;

/**
 * 插件下载的任务
 */
class PluginDownloadTask extends BaseTask {
    final ConfigTask parent;
    final String md5;
    final int version;
    final String url;
    final String path;

    /**
     * @param parent      配置文件加载的任务
     * @param path        本地路径
     * @param md5         加密串
     * @param version     插件的版本标识码
     * @param downloadUrl 下载地址
     */
    PluginDownloadTask(ConfigTask parent, String path, String md5, int version, String downloadUrl) {
        super(parent.loader);
        this.parent = parent;
        this.path = path;
        this.md5 = md5;
        this.version = version;
        url = downloadUrl;
    }

    /**
     * 完成任务
     *
     */
    @Override
    public void onComplete() {
        if (FileVerifier.getInstance().checkMd5(path, md5)) {
            Preferences.getInstance(parent.loader.context).putInt("plugin_version", version);
        } else {
            // The retry passes no callback, so its file is not checked and the version is not
            // saved; the next config run will try the download again.
            HttpClient.getInstance(parent.loader.context).download(url, path, null);
        }
    }
}
