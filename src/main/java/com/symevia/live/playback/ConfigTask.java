/*
 * Runs once per loadConfig call on its own background thread and loads startup data in a fixed
 * order. It fetches the remote config, reports splash state, and starts a plugin download when the
 * config's version is newer. It then stores categories and channels in the local database, looks
 * up and saves the province once, and reports an available app update. All listener callbacks run
 * on this worker thread, and onFinished always comes last, even when every fetch fails. The
 * listener may be null, so each callback is guarded.
 */
package com.symevia.live.playback;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.live.bean.CategoriesInfo;
import com.symevia.live.bean.ChannelsInfo;
import com.symevia.live.bean.IpInfo;
import com.symevia.live.bean.PluginInfo;
import com.symevia.live.bean.SplashInfo;
import com.symevia.live.bean.TvConfig;
import com.symevia.live.bean.VerInfo;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.util.AppInfo;
import com.symevia.live.util.AppLogger;
import com.symevia.live.util.HttpClient;
import com.symevia.live.util.Preferences;
import com.symevia.live.util.StorageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取配置文件的任务
 */
class ConfigTask implements Runnable {
    final ConfigLoaderImpl loader;
    final ConfigCallback listener;

    /**
     * @param loader   加载配置文件任务的对象
     * @param listener 配置文件回调的监听
     */
    ConfigTask(ConfigLoaderImpl loader, ConfigCallback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The config path includes a channel value read from the app's meta-data, so each build
        // channel gets its own config file.
        String json = HttpClient.getInstance(loader.context).get(String.format("http://api.tvconfig.example/config/%s/tvconfig.json",
                AppInfo.getMetaData(loader.context, "UMENG_CHANNEL")));
        // A failed request or unparsable body gives null here, and the null branch below then
        // reports the splash as skipped.
        TvConfig config = loader.parseJson(json, TvConfig.class);
        if (config != null) {
            SplashInfo splash = config.getSplash();
            // For a parsed config exactly one splash callback fires: ready with an image, skipped
            // when the splash is missing or has no image URL, or hidden when it is turned off.
            if (splash != null) {
                if (splash.isShow()) {
                    if (!TextUtils.isEmpty(splash.getImgurl())) {
                        // This synchronous load blocks the worker thread, so the later fetches
                        // wait until the image is done.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(splash.getImgurl());
                        if (listener != null) {
                            listener.onSplashReady(splash.getTm(), bitmap);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSplashSkipped();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSplashHidden();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onSplashSkipped();
                }
            }
            PluginInfo plugin = config.getPlugin();
            if (plugin != null) {
                // The stored version defaults to 0. For example, stored 2 with config 3 starts a
                // download, while 3 with 3 does not.
                int current = Preferences.getInstance(loader.context).getInt("plugin_version", 0);
                int newVer = plugin.getVersion();
                String url = plugin.getLibrary();
                String md5 = plugin.getMd5();
                if (current < newVer && !TextUtils.isEmpty(url)) {
                    // The plugin always goes to the same file name, so each new download replaces
                    // the previous file.
                    String dstFile = StorageHelper.getInstance().getFilePath(loader.context, "LiveHelper.jar");
                    // The stored version is updated only by PluginDownloadTask after an MD5 match,
                    // so a failed or corrupt download is tried again on the next run.
                    HttpClient.getInstance(loader.context).download(url, dstFile, new PluginDownloadTask(this, dstFile, md5, newVer, url));
                }
            }
        } else {
            if (listener != null) {
                listener.onSplashSkipped();
            }
        }
        // Categories and channels are fetched even when the config failed; an unparsable response
        // just skips the database write.
        CategoriesInfo categoriesInfo = loader.parseJson(HttpClient.getInstance(loader.context)
                .get("http://api.tvconfig.example/v1/categories"), CategoriesInfo.class);
        if (categoriesInfo != null) {
            AppLogger.debug("categoriesInfo!=null");
            SQLiteManager.getInstance(loader.context)
                    .insertCategory(categoriesInfo.getData());
        }
        ChannelsInfo channelsInfo = loader.parseJson(HttpClient.getInstance(loader.context)
                .get("http://api.tvconfig.example/v1/channels"), ChannelsInfo.class);
        if (channelsInfo != null) {
            AppLogger.debug("channelsInfo!=null");
            SQLiteManager.getInstance(loader.context)
                    .insertChannels(channelsInfo.getData());
        }
        // The province lookup runs only while no province has been saved, so after one success it
        // is never repeated.
        if (TextUtils.isEmpty(Preferences.getInstance(loader.context).getString("set_province", ""))) {
            Map<String, String> headers = new HashMap<>();
            // The lookup service is called with a desktop browser user-agent header.
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0");
            IpInfo ipInfo = loader.parseJson(HttpClient.getInstance(loader.context)
                    .getWithHeaders("http://ip.taobao.com/service/getIpInfo.php?ip=myip", headers), IpInfo.class);
            if (ipInfo != null) {
                IpInfo.DataInfo data = ipInfo.getData();
                if (data != null) {
                    String province = data.getRegion();
                    if (!TextUtils.isEmpty(province)) {
                        // 先去掉较长的后缀，再去掉通用的"自治区"
                        if (province.contains("省")) {
                            // Only the first matching suffix is removed: "广东省" becomes "广东",
                            // "广西壮族自治区" becomes "广西", "内蒙古自治区" becomes "内蒙古", and names without
                            // these suffixes are saved unchanged.
                            province = province.replace("省", "");
                        } else if (province.contains("维吾尔自治区")) {
                            province = province.replace("维吾尔自治区", "");
                        } else if (province.contains("壮族自治区")) {
                            province = province.replace("壮族自治区", "");
                        } else if (province.contains("回族自治区")) {
                            province = province.replace("回族自治区", "");
                        } else if (province.contains("自治区")) {
                            province = province.replace("自治区", "");
                        }
                        Preferences.getInstance(loader.context).putString("set_province", province);
                        // The region id is saved together with the province only when the region
                        // name was non-empty.
                        Preferences.getInstance(loader.context).putString("region_id", data.getRegion_id());
                    }
                }
            }
        }
        if (config != null) {
            VerInfo info = config.getVersion();
            if (info != null) {
                String pkgName = info.getPkgname();
                int newVer = info.getVernum();
                // The update is reported only when the config names a package and its version code
                // is above the installed one; for example, 13 against an installed 12 reports it.
                if (!TextUtils.isEmpty(pkgName) && newVer > AppInfo.getVersionCode(loader.context, pkgName)) {
                    if (listener != null) {
                        listener.onUpdateAvailable(info);
                    }
                }
            }
        }
        if (listener != null) {
            // Called after all other steps, whatever their outcome.
            listener.onFinished();
        }
    }
}
