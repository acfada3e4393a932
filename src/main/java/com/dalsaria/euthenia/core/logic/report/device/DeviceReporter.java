/*
 * Sends a one-time description of the device to the device report URL. When the stored DeviceState
 * flag shows no report yet, it gathers the device specs and posts them through HttpClient's
 * builder chain. It sets the flag only once the server answers with success. A failed post leaves
 * the flag unset, so that flag is the only state carried from one call to the next.
 */
package com.dalsaria.euthenia.core.logic.report.device;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.logic.report.base.BaseReporter;
import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.DeviceReportRequest;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceSpec;
import com.dalsaria.euthenia.util.NetworkUtils;

public class DeviceReporter extends BaseReporter implements DeviceReportable {

    private static final String TAG = DeviceReporter.class.getSimpleName();

    /**
     * Builds every outgoing request; the default constructor creates its own HttpClient, while the
     * test constructor takes one so the network can be replaced.
     */
    private HttpClient requester;

    public DeviceReporter() {
        requester = new HttpClient();
    }

    /**
     * 测试用的构造函数
     *
     * @param requester 测试桩
     */
    @VisibleForTesting
    public DeviceReporter(HttpClient requester) {
        this.requester = requester;
    }


    @Override
    public void report() {

            // The stored flag gates the whole method: once setReported() has run in a successful
            // callback, later calls do nothing and send no request.
            if (!DeviceState.isReported()) {

                /**
                 * 获取设备信息
                 */
                DeviceSpec.init();

            // DeviceSpec.init() must run before the getters below so cpu, memory and storage
            // hold fresh values. Note "model" carries the SDK level.
            requester.newRequest(RequestConfig.getDeviceReportUrl(), new DeviceReportRequest())
                    .addParam("model", Build.VERSION.SDK_INT)
                    .addParam("mac", NetworkUtils.getMacAddress(DalsariaAdManager.getInstance().getApplicationContext()))
                    .addParam("cpu", DeviceSpec.getCpuInfo())
                    .addParam("men", DeviceSpec.getMemoryInfo())
                    .addParam("storage", DeviceSpec.getStorageInfo(DalsariaAdManager.getInstance().getApplicationContext()))
                    .post()
                    .callback(new ResponseCallback<DeviceReportRequest>() {
                        @Override
                        public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(@NonNull DeviceReportRequest data) {

                            /**
                             * 上传成功
                             * 标识更新
                             */
                            DeviceState.setReported();

                        }


                    })
                    .execute();
            }
    }
}
