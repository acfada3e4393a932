package com.welvaria.bas.download;

import android.content.ServiceConnection;

public interface DownloadDownloadServiceConnection extends ServiceConnection {
    public void addUnstartDownload(DownloadInfo info);
}
