/*
 * Process-wide entry point for game downloads that binds DownloadService through the application
 * context and forwards start and pause requests to it. startDownload checks the request, fills a
 * default file name and path, skips games the database already marks as downloading, and either
 * calls the bound service or queues the request in the connection until binding completes. The
 * download directory is resolved once and cached in a static field.
 */
package com.welvaria.bas.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.welvaria.bas.database.DBUtil;
import com.welvaria.bas.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPre {
    static final String TAG = DownloadPre.class.getName();
    /**
     * Returned as the string "-1" by startDownload when the request lacks info, url or game id.
     */
    public final static int DOWNLOAD_INCORRECT_ID = -1;//错误的下载id
    /**
     * Game status codes stored in DownloadInfo; the service sets UNDONE while streaming and
     * COMPLETE when the file is finished.
     */
    public final static int GAME_STATUE_UNDONE = 10;//未完成
    public final static int GAME_STATUE_COMPLETE = 11;//下载完成,未安装
    public final static int GAME_STATUE_INSTALLED = 12;//已安装
    public final static int GAME_STATUE_NEED_UPGRADE = 13;//已安装,需要升级
    /**
     * Extra key and action that DownloadService uses for its progress broadcasts.
     */
    public final static String INTENT_DOWNLOAD_INFO = "downloadInfo";
    public final static String BROAD_CAST_DOWNLOAD_RECEIVER = "com.gm88.game.download.broadcast";
    private static String mDownloadDir;//下载路径

    private static DownloadPre mInstance;

    private Context mContext;
    /**
     * Set when binding succeeds; until then mBound is false and start requests are queued instead.
     */
    DownloadService mDownloadService;
    boolean mBound = false;

    private DownloadPre(Context context) {
        this.mContext = context;
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent(mContext.getApplicationContext(), DownloadService.class);
        mContext.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private DownloadServiceConnection mConnection = new DownloadServiceConnection() {
        // Requests made before the service connected; created lazily by addUnstartDownload.
        private List<DownloadInfo> unstartList;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                DownloadService.MyBinder binder = (DownloadService.MyBinder)service;
                //Now public methods of DownloadService can be called
                mDownloadService = binder.getService();
                mBound = true;

                // Replays each queued request in order once the service is available.
                if (unstartList != null && unstartList.size() > 0) {
                    for (DownloadInfo info : unstartList) {
                        mDownloadService.startDownload(info);
                    }
                }
            } catch (Exception e) {
                // A failed binder cast or replay is logged instead of being thrown to the
                // framework.
                LogUtils.e(TAG, "onServiceConnected error,", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }

        @Override
        public void addUnstartDownload(DownloadInfo info) {
            if (unstartList == null) {
                unstartList = new ArrayList<>();
            }

            unstartList.add(info);
        }
    };

    public static String getDownloadDir(Context context) {
        //如果之前就取出下载目录,直接返回
        if (!TextUtils.isEmpty(mDownloadDir)) {
            return mDownloadDir;
        }
        File cacheDir = null;
        cacheDir = context.getExternalFilesDir("app");
        if (cacheDir == null) {
            LogUtils.d(TAG, "get externalFilesDir app is null");
            // External storage directory is unavailable, so callers get an empty path.
            return "";
        }
        //如果不存在,则创建一个
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        mDownloadDir = cacheDir.getAbsolutePath();
        return mDownloadDir;
    }

    public static DownloadPre getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed later are ignored.
        if (mInstance == null) {
            synchronized (DownloadPre.class) {
                mInstance = new DownloadPre(context);
            }
        }
        return mInstance;
    }

    public void pauseDownload(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getGameId())) {
            LogUtils.d(TAG, "info is null or url is null or gameId is null !!! info:" + info);
            return;
        }

        // If the service is not bound yet, the pause request has no effect here.
        if (mDownloadService != null) {
            mDownloadService.pauseDownload(info);
        }
    }

    /**
     * 开始下载
     */
    public String startDownload(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getGameId())) {
            LogUtils.d(TAG, "info is null or url is null or gameId is null !!! info:" + info);
            return DOWNLOAD_INCORRECT_ID + "";
        }

        // Default name is the game name passed through UCommUtil.removeSpecialcharacter plus
        // ".apk", and the default path puts it in the download directory.
        if (TextUtils.isEmpty(info.getFileName())) {
            info.setFileName(UCommUtil.removeSpecialcharacter(info.getGameName()) + ".apk");
        }

        if (TextUtils.isEmpty(info.getFilePath())) {
            info.setFilePath(new File(getDownloadDir(mContext), info.getFileName()).getAbsolutePath());
        }

        DownloadInfo tempInfo = DBUtil.Games.getGameByGameId(mContext, info.getGameId());

        // A game the database already records as downloading is not started twice; its id is still
        // returned so callers can track it.
        if (tempInfo != null && tempInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_ING) {
            LogUtils.d(TAG, "temp download status:" + tempInfo.getDownloadStatus() + "   game status:" + tempInfo.getGameStatus() + "  gameId:" + info.getGameId());
            return info.getGameId();
        }

        if (mBound) {
            mDownloadService.startDownload(info);
        } else {
            // Binding again and queueing lets the request start from onServiceConnected once the
            // service is up.
            bindService();
            mConnection.addUnstartDownload(info);
        }

        return info.getGameId();
    }

    /**
     * 暂停所有正在下载的任务
     */
    public void stopAllDownloadTask() {
        // Work is delegated entirely to DBUtil.Games.updateDownloadingToPause with the stored
        // context.
        DBUtil.Games.updateDownloadingToPause(mContext);
    }
}
