/*
 * Callback through which a download reports each state or progress change.
 */
package com.welvaria.bas.download;

public interface DownloadListener {
    public void onProgress(DownloadInfo info);
}
