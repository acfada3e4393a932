/*
 * Application subclass that sets up third-party SDKs and the shared image loader once per app
 * start, but only in the process whose name equals the package name, so other processes of the
 * same app skip all of it. Bas.init runs in attachBaseContext, before onCreate, while analytics,
 * the image loader and the ad manager start in onCreate.
 */
package com.symevia.live;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import com.welvaria.bas.api.Bas;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.symevia.live.util.AppInfo;

import java.util.List;

public class App extends Application {

    private static DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Disk caching is on and bitmaps use RGB_565, two bytes per pixel instead of four.
        builder.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPoolSize(3);
        builder.threadPriority(8);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache, with cache files named by the MD5 of
        // the image URI and requests served first in, first out.
        builder.diskCacheSize(10 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        builder.defaultDisplayImageOptions(createDisplayOptions());
        ImageLoaderConfiguration configuration = builder.build();
        ImageLoader.getInstance().init(configuration);
    }

    private boolean isMainProcess(String processName) {
        // Finds this process among the running ones by pid and compares its name; returns false if
        // the list is null or holds no entry for this pid.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo appProcess = null;
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == pid) {
                    appProcess = info;
                    break;
                }
            }
        }
        if (appProcess == null) {
            return false;
        }
        return appProcess.processName.equals(processName);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate; getPackageName here works because super has just attached the base
        // context.
        if (isMainProcess(getPackageName())) {
            Bas.init(this, 0, "YOUR_BAS_APP_KEY", false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(isMainProcess(getPackageName())){
            UMConfigure.init(this, 2, "");
            UMConfigure.setLogEnabled(true);
            UMConfigure.setEncryptEnabled(true);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            initImageLoader(this);
            DalsariaAdManager.init(this, "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", AppInfo.getMetaData(this, "UMENG_CHANNEL"));
        }
    }
}
