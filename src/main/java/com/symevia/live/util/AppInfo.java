package com.symevia.live.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：manifest 的 meta-data 和已安装包的版本号
 */
public class AppInfo {

    /**
     * @return the manifest meta-data value of the key, or null when it is not declared
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Values of any type come back as strings; an integer 5 gives "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is only logged, and null is returned.
            AppLogger.log(e.toString());
        }
        return null;
    }

    /**
     * @return the installed versionCode of the package, 0 when it is not installed
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0: only the basic package info is read.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
