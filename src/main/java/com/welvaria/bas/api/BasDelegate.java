package com.welvaria.bas.api;

import android.app.Application;
import android.support.annotation.NonNull;

import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.Utils;
import com.gm88.gmhotfix.HotFixHack;

class BasDelegate {

    BasDelegate() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    /**
     * Utils is set up first, then app status tracking, then both log switches from isTest.
     */
    static void init(Application application, int appId, @NonNull String accessToken, boolean isTest) {
        Utils.init(application);
        AppStatusListener.getInstance().setApplication(application);
        LogUtils.writeLogs(isTest);
        LogUtils.writeDebugLogs(isTest);

    }

    /**
     * Stops status tracking and resets the session id, so later statistics start a new session.
     */
    static void exit() {
        AppStatusListener.getInstance().exit();
        // 重置sessionId
        StatisticsUtils.getInstance().resetSessionId();
    }


}
