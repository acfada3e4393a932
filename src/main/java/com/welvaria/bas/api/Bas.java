package com.welvaria.bas.api;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welvaria.bas.BuildConfig;
import com.welvaria.bas.util.CheckIsServiceUtil;
import com.welvaria.bas.util.CrashHandler;
import com.welvaria.bas.util.ForcedUpdate;
import com.welvaria.bas.util.Preconditions;
import com.gm88.gmhotfix.HotFixManager;

/**
 * Static entry point. Init succeeds at most once per process.
 */
public final class Bas {

    public static final String TAG = "Bas";

    private static String sAccessToken;// access_token
    private static int sAppId;
    private static boolean isInit = false;


    /**
     * Bas初始化
     */
    public static void init(Application application, int appId, @NonNull String accessToken) {
        init(application, appId, accessToken, false);
    }

    /**
     * The token check runs before the init flag, so an empty token throws even on a repeat call.
     * In a remote service process nothing runs and isInit stays false.
     */
    public static void init(Application application, int appId, @NonNull String accessToken, boolean isTest) {
        Preconditions.checkArgument(!TextUtils.isEmpty(accessToken), "accessToken cannot be null or \"\"!");
        if (!isInit) {
            // 在远程服务进程中不初始化
            if (!CheckIsServiceUtil.CheckIsRemoteService(application)) {
                // The id, token and flag are set only after every step returns, so an exception
                // part-way leaves isInit false and a retry reruns all steps.
                HotFixManager.getInstance().init(application,
                        BuildConfig.HOTFIX_PATCHB_URL, BuildConfig.VERSION_NAME, String.valueOf(appId));
                BasDelegate.init(application, appId, accessToken, isTest);
                CrashHandler.getInstance().setDefaultUnCachExceptionHandler(application);
                ForcedUpdate.getInstance().init(application);
                sAppId = appId;
                sAccessToken = accessToken;
                isInit = true;
            }

        } else {
            throw new IllegalArgumentException("Bas 不能多次初始化!");
        }
    }


    public static String getAccessToken() {
        return sAccessToken;
    }

    public static int getAppId() {
        return sAppId;
    }


    public static boolean isInit() {
        return isInit;
    }

    /**
     * 退出bas
     */
    public static void exit() {
        // Does not reset isInit, so init still throws after exit.
        BasDelegate.exit();
    }

}
