package com.symevia.live.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.symevia.live.bean.TvConfig;
import com.symevia.live.bean.VerInfo;
import com.symevia.live.playback.PlaybackManager;

import java.io.File;

/**
 * 本地文件的位置
 */
public class StorageHelper {
    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * @return the path of the named file in the app's files folder
     */
    public String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * @return the named folder beside the app's files folder ("files" is the files folder itself), made if missing
     */
    public File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir().getParentFile(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * The menu's update check: reads the version in the channel's config on a worker thread. A newer one goes to the
     * player's update check (download, MD5, then the dialog); otherwise a toast says the app is up to date.
     */
    public void checkUpdate(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpClient.getInstance(activity).get(String.format("http://api.tvconfig.example/config/%s/tvconfig.json",
                        AppInfo.getMetaData(activity, "UMENG_CHANNEL")));
                TvConfig config = null;
                try {
                    config = new Gson().fromJson(json, TvConfig.class);
                } catch (JsonParseException e) {
                    AppLogger.log(e.toString());
                }
                VerInfo info = config != null ? config.getVersion() : null;
                if (info != null && !TextUtils.isEmpty(info.getPkgname()) && info.getVernum() > AppInfo.getVersionCode(activity, info.getPkgname())) {
                    PlaybackManager.configLoader.checkUpdate(info);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
