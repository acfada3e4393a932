/*
 * Mutable, serializable record of one game download: transfer sizes, file location, game identity,
 * status and speed, plus derived display strings for percent and speed. DownloadService fills and
 * updates it while streaming and passes it to DBUtil and to broadcasts; being Serializable lets it
 * travel as an intent extra.
 */
package com.welvaria.bas.download;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DownloadInfo implements Serializable {
    private static final String TAG = DownloadInfo.class.getName();

    /**
     * Bytes received so far; DownloadService adds each chunk length to whatever value is already
     * here.
     */
    private long currentSize;//当前下载进度
    /**
     * Expected byte count taken from the server's content length; while it is zero or less the
     * percent stays at 0.
     */
    private long totalSize;//总大小
    private String fileName;//文件名
    private String filePath;//文件路径
    /**
     * Holds one of the DownloadPre.GAME_STATUE_* codes.
     */
    private int gameStatus;//游戏状态
    private String gameId;//游戏ID
    private String gameName;//游戏名称
    private String gameIconUrl;//icon的地址
    private String gamePackagename;//游戏包名
    private String url;//游戏地址
    private String mark;//备注信息
    private DownloadStatus downloadStatus;
    /**
     * Measured rate in MB per second, recomputed by DownloadService at most about once a second.
     */
    private double speed;//下载速度

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * 下载百分比
     */
    public float getDownloadPercent() {
        // Both sizes must be positive, so an unknown total never divides by zero; for example 512
        // of 2048 bytes gives 25.0.
        float percent = 0;
        if (currentSize > 0 && totalSize > 0) {
            percent = (float)currentSize / (float)totalSize * 100;
        }
        return percent;
    }

    public String getDownloadPercentShow() {
        // Two decimals from String.format, so 25 becomes "25.00%"; the decimal separator follows
        // the default locale.
        return String.format("%.2f", getDownloadPercent()) + "%";
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGamePackagename() {
        return gamePackagename;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public String getMark() {
        return mark;
    }

    public String getSpeed() {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String result = df.format(speed) + " MB/S";
        // Below 0.1 MB/s the same value is shown in KB instead: 0.05 gives "51.20 KB/S", while 2.5
        // stays "2.50 MB/S".
        if (speed < 0.1) {
            result = df.format(speed * 1024) + " KB/S";
        }
        return result;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePackagename(String gamePackagename) {
        this.gamePackagename = gamePackagename;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
