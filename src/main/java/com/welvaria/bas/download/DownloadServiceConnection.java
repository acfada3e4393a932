/*
 * Service connection that can also queue downloads requested before binding completes.
 */
package com.welvaria.bas.download;

import android.content.ServiceConnection;

public interface DownloadServiceConnection extends ServiceConnection {
    public void addUnstartDownload(DownloadInfo info);
}
