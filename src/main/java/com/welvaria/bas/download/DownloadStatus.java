package com.welvaria.bas.download;

/**
 * Reported in order START, FIRSTTIME (new file only), ING, then COMPLETE, PUSE or FAILED.
 */
public enum DownloadStatus {
    DOWNLOAD_BEFORE,//下载前
    DOWNLOAD_START,//下载刚开始
    DOWNLOAD_FIRSTTIME,//首次执行下载
    DOWNLOAD_ING,//下载进行中
    DOWNLOAD_PUSE,//下载暂停
    DOWNLOAD_COMPLETE,//下载完成
    DOWNLOAD_FAILED;//下载失败

}
