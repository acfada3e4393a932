package com.gm88.gmhotfix;

import android.app.Application;

public class HotFixConfig {

    // 补丁目录，onCreate 时设置
    public static String patchDir;

    // 补丁服务器地址，startUpdate 从 baseUrl + "/patch.zip" 下载
    public static String baseUrl = "http://api.adsdk.example";

    public String getServerUrl(Application application) {
        return baseUrl + "/sdk/patch";
    }
}
