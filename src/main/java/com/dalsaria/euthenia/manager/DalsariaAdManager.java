package com.dalsaria.euthenia.manager;

import android.content.Context;

/**
 * 广告SDK入口：保存应用上下文与接入参数
 */
public final class DalsariaAdManager {

    /** SDK 版本 */
    public static final String VERSION = "1.0";

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private Context context;
    private String appKey;
    private String channel;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @param appKey    appkey
     * @param appSecret appsecret
     * @param channel   渠道
     */
    public static void init(Context context, String appKey, String appSecret, String channel) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        INSTANCE.channel = channel;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersion() {
        return VERSION;
    }
}
