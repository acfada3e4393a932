/*
 * Sends a batch of cached transmit requests as one POST, with each item turned into a JSONObject
 * in the adids array. When the server accepts it, the batch is deleted from the local cache, the
 * returned data is saved as stats and AdLoaderImpl refreshes ads. The URL's request type, the
 * validate info and the retry value all come from the first item, so the other items' values for
 * these are not used. Both the request and its callback run on the background scheduler.
 */
package com.dalsaria.euthenia.core.logic.report.transmit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.presentation.loader.ad.AdLoaderImpl;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.TransmitListRequest;
import com.dalsaria.euthenia.core.data.net.http.validate.ValidateUtils;
import com.dalsaria.euthenia.db.dao.AdPlacementStore;
import com.dalsaria.euthenia.core.data.db.dao.TransmitDao;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitListReporter implements TransmitListReportable<TransmitRequest> {

    static final String TAG = TransmitListReporter.class.getSimpleName();
    /**
     * Receives the data part of an accepted response through save().
     */
    AdPlacementStore statsRecorder;
    private HttpClient requester;
    private TransmitDao cache;

    public TransmitListReporter() {
        requester = new HttpClient();
        cache = DaoProvider.getInstance().getTransmitRequestDao();
        statsRecorder = DaoProvider.getInstance().getAdPlacementDao();
    }

    /**
     * 测试用的构造函数
     *
     * @param requester 测试桩
     */
    @VisibleForTesting
    public TransmitListReporter(HttpClient requester) {
        this.requester = requester;
    }

    /**
     * 删除当前处理的上报数据
     *
     * @param transmitRequestList 上报数据列表
     */
    final int deleteCachedList(@NonNull List<TransmitRequest> transmitRequestList) {
        int deleteCount;
        try {
            deleteCount = cache.deleteAll(transmitRequestList);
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
    public void report(@Nullable final List<TransmitRequest> transmitRequestList) throws JSONException {

        // Returning here on an empty list keeps get(0) below from throwing.
        if (CollectionUtils.isEmpty(transmitRequestList)) {
            return;
        }

        JSONArray jsonArray = new JSONArray();

        for (TransmitRequest transmitRequest : transmitRequestList) {

            JSONObject jb = new JSONObject();
            jb.put("uuid", transmitRequest.getUuid());

            jb.put("adid", transmitRequest.getAdId());

            jb.put("displaytime", transmitRequest.getDisplayTime());

            jb.put("istriggered", transmitRequest.isTriggered(0));

            jb.put("duration", transmitRequest.getDuration());

            jb.put("adfrom", transmitRequest.getAdFrom());

            jb.put("dailyfreq", transmitRequest.getDailyFreq());

            jb.put("totalfreq", transmitRequest.getTotalFreq());

            jb.put("freqtype", transmitRequest.getFreqType());

            jb.put("adsign", transmitRequest.getAdSign());

            jsonArray.put(jb);

        }


        // With items A and B, only A's getRequestType(), getValidateInfo() and getRetry() are
        // read; B contributes only its JSON entry.
        final TransmitRequest transmitRequest = transmitRequestList.get(0);
        // Captured as final so both callbacks pass the same value to refreshAds.
        final Integer retry = transmitRequest.getRetry();

        requester.newRequest(RequestConfig.getTransmitUrl(transmitRequest.getRequestType()), new TransmitListRequest(), Schedulers.BACKGROUND)
                .addParam("advalidate", ValidateUtils.encode(transmitRequest.getValidateInfo())).addArrayParam("adids", jsonArray)
                .post()
                .callbackOn(Schedulers.BACKGROUND)
                .callback(new ResponseCallback<TransmitListRequest>() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
                        // On failure the cached rows are kept, and ads are still refreshed with
                        // the captured retry value.
                        new AdLoaderImpl().refreshAds(retry);

                    }

                    @Override
                    public void onSuccess(@NonNull TransmitListRequest data) {
                        // A suspicious answer is only reported: the rows stay cached, no stats are
                        // saved and refreshAds is not called.
                        if (data.isSuspicious(false)) {
                            CursorUtils.reportError("when suspicious!");
                        } else {

                            Logger.info(TAG, data.getMessage());

                            //删除本地自动上传
                            deleteCachedList(transmitRequestList);
                            /**
                             * 添加 SDK 统计记录
                             */
                            statsRecorder.save(data.getData());
                            // The refresh comes last, after the batch has left the cache and its
                            // stats are saved.
                            new AdLoaderImpl().refreshAds(retry);
                        }

                    }
                })
                .execute();
    }
}
