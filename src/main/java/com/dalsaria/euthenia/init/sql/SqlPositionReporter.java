package com.dalsaria.euthenia.init.sql;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.SqlPositionRequest;
import com.dalsaria.euthenia.util.DeviceId;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 本地化库的被使用方式
 */
public class SqlPositionReporter implements SqlReporter {

    static final String TAG = SqlPositionReporter.class.getSimpleName();

    public static final int SQL_POSITION_4 = 4;
    public static final int SQL_POSITION_3 = 3;
    public static final int SQL_POSITION_2 = 2;
    public static final int SQL_POSITION_1 = 1;
    public static final int SQL_POSITION_0 = 0;

    /**
     * This is shared by all instances. It stays null until setSqlPosition is called.
     */
    private static Integer sqlPosition;

    private HttpClient httpClient;

    public SqlPositionReporter() {
        this.httpClient = new HttpClient();
    }

    /**
     * Lets a test supply its own HttpClient instead of creating a real one.
     */
    @VisibleForTesting
    public SqlPositionReporter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static Integer getSqlPosition() {
        return sqlPosition;
    }

    /**
     * 设置本地化库的使用情况
     *
     * @param position 使用位置
     */
    public static void setSqlPosition(Integer position) {
        sqlPosition = position;
        Logger.info(TAG, "setSqlPosition = " + position);
    }

    /**
     * The parameter sqlPosition hides the static field. The value sent is the argument, not the
     * stored position.
     */
    @Override
    public void reportSqlPosition(Integer sqlPosition, String sqlThrowable) {
        httpClient.request(RequestConfig.getSqlConfig(), new SqlPositionRequest())
                .addParam("sqlposition", sqlPosition)
                .addParam("dbid", DeviceId.getDeviceId())
                .addParam("androidversionname", Build.VERSION.RELEASE)
                .addParam("sqlthrowable", sqlThrowable)
                .post()
                .enqueue(new ResponseCallback<SqlPositionRequest>() {
                    @Override
                    public void onSuccess(@NonNull SqlPositionRequest result) {
                        Logger.info(TAG, "requestSqlPosition--->onSucceed!!!");
                        // The reported flag is set only on success. A failure leaves it unset, so
                        // a later run can send the report again.
                        DeviceState.setSqlReported(true);
                    }

                    // Failures are ignored here, with no retry from this method.
                    @Override
                    public void onFailure(int statusCode, String errorMsg, @Nullable Throwable throwable) {

                    }
                }).execute();
    }
}
