package com.dalsaria.euthenia.init.report;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.base.data.entity.InstalledApp;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.DeviceInfoRequest;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceId;
import com.dalsaria.euthenia.util.DeviceSpec;
import com.dalsaria.euthenia.util.DeviceTypeUtils;
import com.dalsaria.euthenia.util.NetworkUtils;
import com.dalsaria.euthenia.util.TaskRunner;
import com.dalsaria.euthenia.util.function.JsonCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each report is sent at most once until it succeeds. The stored flags are set only in onSuccess,
 * so a failed send is tried again on a later call.
 */
public class DeviceInfoReporter implements DeviceReporter {

    private static final String TAG = DeviceInfoReporter.class.getSimpleName();

    HttpClient httpClient = new HttpClient();

    @Override
    public void reportDeviceInfo() {
        // The flag is checked before anything is gathered. This avoids the cost of
        // DeviceSpec.init() and the network call once the report has been sent.
        if (!DeviceState.isDeviceInfoReported()) {
            // DeviceSpec is initialized before its CPU, memory and storage getters are read below.
            DeviceSpec.init();

            Context app = DalsariaAdManager.getInstance().getApplicationContext();

            // The request is sent encrypted and with caching off, so every attempt reaches the
            // server.
            httpClient.request(RequestConfig.getTerminalInfoUrl(), new DeviceInfoRequest())
                    .setEncrypt(true)

                    .setCache(false)

                    .addParam("mac", NetworkUtils.getMacAddress(app))
                    .addParam("device_id", DeviceId.getDeviceId())
                    .addParam("device_name", Build.MODEL)
                    .addParam("device_cpu", DeviceSpec.getCpuInfo())
                    .addParam("device_memory", DeviceSpec.getMemoryInfo())
                    .addParam("device_storage", DeviceSpec.getStorageInfo(app))
                    .addParam("device_type", DeviceTypeUtils.getDeviceType(app))
                    .addParam("version", Build.VERSION.RELEASE)

                    .post()
                    .enqueue(new ResponseCallback<DeviceInfoRequest>() {
                        @Override
                        public void onSuccess(@NonNull DeviceInfoRequest result) {
                            DeviceState.markDeviceInfoReported();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg, @Nullable Throwable throwable) {

                        }
                    })
                    .execute();
        }
    }

    @Override
    public void reportAppInfo() {
        if (!DeviceState.isAppInfoReported()) {
            // The list of installed apps is built on a TaskRunner worker thread, and the upload is
            // started from that thread.
            TaskRunner.execute(new JsonCallback<ArrayList<InstalledApp>>() {
                @Override
                public void onSuccess(ArrayList<InstalledApp> result) throws JSONException {
                    JSONArray installedApps = new JSONArray();
                    // Each app becomes one JSON object with name, version and package. An empty
                    // result still sends an empty array.
                    for (InstalledApp installedApp : result) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("app_name", installedApp.getName());
                        jsonObject.put("app_version", installedApp.getVersion());
                        jsonObject.put("app_package", installedApp.getPackageName());
                        installedApps.put(jsonObject);
                    }

                    Context app = DalsariaAdManager.getInstance().getApplicationContext();

                    httpClient.request(RequestConfig.getAppInfoUrl(), new DeviceInfoRequest())
                            .setEncrypt(true)

                            .setCache(false)

                            .addParam("mac", NetworkUtils.getMacAddress(app))
                            .addParam("device_id", DeviceId.getDeviceId())
                            .addParam("device_name", Build.MODEL)
                            .addParam("device_type", DeviceTypeUtils.getDeviceType(app))

                            .addArray("apps", installedApps)

                            .post()
                            .enqueue(new ResponseCallback<DeviceInfoRequest>() {
                                @Override
                                public void onSuccess(@NonNull DeviceInfoRequest result) {
                                    // Marks the app info as sent only when the server replies with
                                    // success.
                                    DeviceState.markAppInfoReported();
                                }

                                @Override
                                public void onFailure(int statusCode, String errorMsg, @Nullable Throwable throwable) {

                                }
                            })
                            .execute();
                }

                // If building the list fails, nothing is sent and the flag stays unset, so the
                // next call tries again.
                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }
}
