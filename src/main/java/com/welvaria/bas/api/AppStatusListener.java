package com.welvaria.bas.api;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.welvaria.bas.util.DeviceIdManager;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the host app between foreground and background. Sends the package information to
 * {@code spot/info} once, and each foreground and background switch of the session to
 * {@code spot/ink}.
 */
class AppStatusListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppStatusListener";

    private Application mApplication;
    private int mStartedCount;
    private long mForegroundTime;

    private static class Holder {
        static final AppStatusListener INSTANCE = new AppStatusListener();
    }

    private AppStatusListener() {
    }

    static AppStatusListener getInstance() {
        return Holder.INSTANCE;
    }

    void setApplication(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mStartedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
        uploadPackageInfo();
    }

    /**
     * Ends the session and stops following the app.
     */
    void exit() {
        if (mApplication == null) {
            return;
        }
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mApplication = null;
        uploadEvent("exit");
    }

    private void uploadPackageInfo() {
        try {
            JSONArray packages = new JSONArray();
            for (PackageInfo info : DeviceInfoUtil.getInstalledPackages(0)) {
                packages.put(info.packageName);
            }
            JSONObject json = new JSONObject()
                    .put("bundle", DeviceInfoUtil.getPackageName())
                    .put("app_ver", DeviceInfoUtil.getAppVersionName())
                    .put("sdk_ver", "1.0.8")
                    .put("device_id", DeviceIdManager.getDeviceID())
                    .put("packages", packages);
            StatisticsUtils.getInstance().uploadInfo(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }

    private void uploadEvent(String event) {
        try {
            JSONObject json = new JSONObject().put("event", event);
            if (mForegroundTime > 0) {
                json.put("duration", SystemClock.elapsedRealtime() - mForegroundTime);
            }
            StatisticsUtils.getInstance().upload(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            StatisticsUtils.getInstance().startSession();
            uploadEvent("foreground");
            mForegroundTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            uploadEvent("background");
            mForegroundTime = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
