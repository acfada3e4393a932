/*
 * Posts an error code and message to the error report URL, one request per report() call. Only
 * failures are logged and a successful answer is ignored. Nothing is cached or retried, so an
 * error lost to a failed post is not sent again.
 */
package com.dalsaria.euthenia.core.logic.report.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.DeviceInfoRequest;
import com.dalsaria.euthenia.util.log.Logger;

public class ErrorReporter implements ErrorReportable {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    private HttpClient requester;

    public ErrorReporter() {
        requester = new HttpClient();
    }


    @Override
    public void report(int errorCode ,String errorMsg) {
            requester.newRequest(RequestConfig.getErrorReportUrl(), new DeviceInfoRequest())
                    .addParam("code", errorCode)
                    .addParam("msg", errorMsg)
                    .post()
                    .callback(new ResponseCallback<DeviceInfoRequest>() {
                        // The callback's errorCode and errorMsg shadow the method's parameters, so
                        // this log shows the transport error rather than the code being reported.
                        @Override
                        public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
                            Logger.info(TAG, "onFailed _errorCode:" + errorCode + "\n _throwable" + throwable);
                        }

                        @Override
                        public void onSuccess(@NonNull DeviceInfoRequest data) {


                        }

                    })
                    .execute();
        }
    }
