package com.welvaria.bas.util;

import android.app.Application;

import com.welvaria.bas.BuildConfig;
import com.welvaria.bas.download.DownloadInfo;
import com.welvaria.bas.download.DownloadPre;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the update URL whether a newer version of the host app is out and, when one is offered,
 * downloads it through {@link DownloadPre}, which installs it when done.
 * <p>The reply: {@code {"code":0,"data":{"version_code":N,"version_name":"..","url":"<apk>"}}};
 * no {@code data} means no update.</p>
 */
public class ForcedUpdate {

    private static final String TAG = "ForcedUpdate";
    /**
     * System property that sets the update URL; {@link BuildConfig#UPDATA} when unset.
     */
    public static final String PROPERTY_UPDATE_URL = "bas.update.url";

    private static class Holder {
        static final ForcedUpdate INSTANCE = new ForcedUpdate();
    }

    private ForcedUpdate() {
    }

    public static ForcedUpdate getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Checks for an update on a worker thread.
     */
    public void init(final Application application) {
        // The network call runs off the caller's thread, so init returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkUpdate(application);
            }
        }, TAG).start();
    }

    private void checkUpdate(final Application application) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("bundle", DeviceInfoUtil.getPackageName());
        params.put("version_code", String.valueOf(DeviceInfoUtil.getAppVersionCode()));
        params.put("sdk_ver", BuildConfig.VERSION_NAME);
        // The system property, when set, overrides the built-in URL.
        new HttpInvoker().get(System.getProperty(PROPERTY_UPDATE_URL, BuildConfig.UPDATA), params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String content) {
                try {
                    // No reply and a reply without data both count as no update.
                    JSONObject data = content == null ? null : new JSONObject(content).optJSONObject("data");
                    // Only a strictly greater version_code is downloaded. A missing version_code
                    // throws JSONException and is logged below.
                    if (data == null || data.getInt("version_code") <= DeviceInfoUtil.getAppVersionCode()) {
                        LogUtils.d(TAG, "no update");
                        return;
                    }
                    DownloadInfo info = new DownloadInfo();
                    // The id joins the package and the version code, for example
                    // "com.example.app_42", so each version is its own download.
                    info.setGameId(DeviceInfoUtil.getPackageName() + "_" + data.getInt("version_code"));
                    // optString gives "" for a missing version_name, so the name then ends in "_".
                    info.setGameName(DeviceInfoUtil.getAppName() + "_" + data.optString("version_name"));
                    info.setGamePackagename(DeviceInfoUtil.getPackageName());
                    // A missing url throws before any download starts.
                    info.setUrl(data.getString("url"));
                    DownloadPre.getInstance(application).startDownload(info);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "update check failed: " + content);
                }
            }
        });
    }
}
