package com.dalsaria.euthenia.init.auth;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.AuthRequest;

/**
 * 授权检测类
 */
public class AuthChecker implements AuthApi {

    private static final String TAG = AuthChecker.class.getSimpleName();

    /**
     * 是否授权标志
     */
    static Boolean authorized;

    /**
     * 授权结果监听
     */
    static AuthCallback listener = null;

    private HttpClient httpClient;

    /**
     * @return 是否授权，尚未检测时为 null
     */
    public static Boolean isAuthorized() {
        return authorized;
    }

    /**
     * 授权结果监听
     *
     * @param l AuthChecker listener
     */
    public static void setListener(AuthCallback l) {
        listener = l;
    }

    public AuthChecker() {
        httpClient = new HttpClient();
    }

    /**
     * 广告授权检测方法，外部获取到appkey、channel之后传入到这里
     *
     * @param channel 渠道
     * @param appKey  appkey
     */
    @Override
    public void checkAuthorization(@NonNull String channel, @NonNull String appKey, @NonNull SafeCallback<Boolean> callback) {
        // When network auth is off, the result comes from the locally stored auth state and the
        // callback fires synchronously on this thread.
        if (DeviceState.isNetworkAuthEnabled()) {
            // The request is made fresh each time with no cache, and both timeouts are 1.5
            // seconds, so a slow server ends in onFailure quickly.
            httpClient.request(RequestConfig.getAuthConfig(), new AuthRequest())

                    .setCache(false)
                    .setConnectTimeout(1500)
                    .setReadTimeout(1500)

                    .addParam("key", 38)
                    .addParam("channel", channel)
                    .addParam("appkey", appKey)
                    .addParam("device_name", Build.MODEL)

                    .get()
                    .enqueue(new ResponseCallback<AuthRequest>() {

                        @Override
                        public void onSuccess(@NonNull AuthRequest result) {
                            Long timestamp = result.getTimestamp();

                            Integer status = result.getStatus();

                            // The raw timestamp and status are stored before they are interpreted,
                            // so the stored state matches the server's reply.
                            DeviceState.saveAuthState(timestamp, status);

                            // Status 0 means authorized and 1 means not authorized. For any other
                            // status, neither the callback nor the flag is updated, and the
                            // listener receives the previous value.
                            if (status != null && status.intValue() == 0) {
                                callback.onNext(Boolean.TRUE);
                                authorized = true;
                            } else if (status.intValue() == 1) {
                                callback.onNext(Boolean.FALSE);
                                authorized = false;
                            }
                            if (listener != null) {
                                listener.onResult(authorized);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg, @Nullable Throwable throwable) {
                            // Any network or server failure counts as not authorized.
                            callback.onNext(Boolean.FALSE);
                            authorized = false;
                            if (listener != null) {
                                listener.onResult(authorized);
                            }
                        }
                    })
                    .execute();
        } else {
            if (DeviceState.isLocalAuthorized()) {
                callback.onNext(Boolean.TRUE);
                authorized = true;
            } else {
                callback.onNext(Boolean.FALSE);
                authorized = false;
            }
            // The listener is told the result only after the flag is set, so isAuthorized()
            // already matches what the listener receives.
            if (listener != null) {
                listener.onResult(authorized);
            }
        }
    }
}
