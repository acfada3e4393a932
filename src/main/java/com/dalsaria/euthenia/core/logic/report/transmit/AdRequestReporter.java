/*
 * Reports one cached ad event, made of its ad id and uuid, to the ad event URL. On success it
 * removes that event from the local TransmitDao store. Both the request and its callback run on
 * the background scheduler, so the database delete happens off the calling thread. On failure the
 * cached row stays in the store.
 */
package com.dalsaria.euthenia.core.logic.report.transmit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.AdEventRequest;
import com.dalsaria.euthenia.core.data.db.dao.TransmitDao;
import com.dalsaria.euthenia.util.log.Logger;

public class AdRequestReporter implements Reportable<TransmitRequest> {

    static final String TAG = AdRequestReporter.class.getSimpleName();

    private HttpClient requester;
    /**
     * Local store of transmit requests waiting to be sent; in this class rows leave it only
     * through deleteCachedRequest.
     */
    private TransmitDao cache;

    public AdRequestReporter() {
        requester = new HttpClient();
        cache = DaoProvider.getInstance().getTransmitRequestDao();
    }

    /**
     * 测试用的构造函数
     *
     * @param requester 测试桩
     */
    @VisibleForTesting
    public AdRequestReporter(HttpClient requester) {
        this.requester = requester;
    }

    /**
     * 删除当前处理的上报数据
     *
     * @param transmitRequest 上报数据
     */
    final int deleteCachedRequest(@NonNull TransmitRequest transmitRequest) {
        int deleteCount;
        try {
            deleteCount = cache.delete(transmitRequest);
            return deleteCount;
        } catch (Throwable e) {
            Logger.error(TAG, e);
            try {
                deleteCount = cache.deleteWhere(null, null);
                return deleteCount;
            } catch (Throwable e1) {
                Logger.error(TAG, e1);
                CursorUtils.reportError("Delete transmit request cache and clear transmit request cache failed!");
                deleteCount = 0;
            }
        }
        return deleteCount;
    }

    @Override
    public void report(final TransmitRequest request) {
        requester.newRequest(RequestConfig.getAdEventUrl(), new AdEventRequest(), Schedulers.BACKGROUND)
                .addParam("adid", request.getAdId())
                .addParam("uuid", request.getUuid())
                .post()
                .callbackOn(Schedulers.BACKGROUND)
                .callback(new ResponseCallback<AdEventRequest>() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
                        Logger.info(TAG, "onFailed _errorCode:" + errorCode + "\n _throwable" + throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull AdEventRequest data) {
                        // A suspicious answer is reported, but the cached row is still deleted
                        // below. TransmitListReporter instead keeps its rows in that case.
                        if (data.isSuspicious(false)) {
                            CursorUtils.reportError("when suspicious!");
                        }
                        // 删除本地自动上传
                        deleteCachedRequest(request);
                    }
                })
                .execute();
    }
}
