/*
 * Fires a monitor URL with a GET and keeps a retry count on each Monitor in the MonitorDao cache.
 * Each report() call checks the count first: at MAX_RETRY or more the monitor is dropped from the
 * cache. Otherwise the count rises, the monitor is written back and the request goes out on the
 * background scheduler. The callback deletes the cached monitor on success or on a non-network
 * failure, keeps it after a network error, then hands the outcome to onResult, which is empty
 * here.
 */
package com.dalsaria.euthenia.core.logic.report.transmit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.MonitorRequest;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.core.data.db.dao.MonitorDao;
import com.dalsaria.euthenia.util.ExceptionUtils;
import com.dalsaria.euthenia.util.log.Logger;

public class MonitorReporter
        implements MonitorReportable<Monitor>
{
    private static final String TAG = MonitorReporter.class.getSimpleName();
    /**
     * Sending limit per monitor: starting from a stored count of 0, sends carry counts 1 through
     * 6, and the seventh call reads 6 and deletes instead of sending.
     */
    private static final int MAX_RETRY = 6;
    private HttpClient requester;
    private MonitorDao cache;

    public MonitorReporter()
    {
        this.requester = new HttpClient();
        this.cache = DaoProvider.getInstance().getMonitorDao();
    }

    @VisibleForTesting
    public MonitorReporter(HttpClient requester) {
        this.requester = requester;
    }

    /**
     * Returns rows deleted; if the delete throws it falls back to deleteWhere(null, null), and if
     * that throws too it reports the error and returns 0.
     */
    final int deleteCachedMonitor(@NonNull Monitor monitor) {
        try {
            return this.cache.delete(monitor);
        } catch (Throwable e) {
            Logger.error(TAG, e);

            try {
                return this.cache.deleteWhere(null, null);
            } catch (Throwable e1) {
                Logger.error(TAG, e1);
                CursorUtils.reportError("Delete monitor cache and clear monitor cache failed!");
            }
        }return 0;
    }

    /**
     * Writes the raised retry count back to the cache. If the update throws, the monitor is
     * deleted rather than kept with an old count, and 0 is returned.
     */
    private int cacheMonitor(@NonNull Monitor monitor) {
        try {
            return this.cache.update(monitor);
        } catch (Throwable e) {
            Logger.error(TAG, e);
            deleteCachedMonitor(monitor);
        }return 0;
    }

    @Override
    public void onResult(boolean hasDownloaded, String responseDesc,Monitor monitor) {}

    @Override
    public void report(@NonNull final Monitor monitor) {
        // Example: a monitor stored with count 5 passes the check, is saved with 6 and sent. If it
        // stays cached after a network error, the next call reads 6 and deletes it.
        int retry = monitor.getRetryCount(0);
        if (retry >= MAX_RETRY) {
            deleteCachedMonitor(monitor);
        } else {
            retry++;

            monitor.setRetryCount(Integer.valueOf(retry));

            // Saving before the request means the raised count is stored even if the callback
            // never runs.
            cacheMonitor(monitor);

            this.requester.newRequest(monitor.getUrl(), new MonitorRequest(), Schedulers.BACKGROUND)
                    .get().callbackOn(Schedulers.BACKGROUND)
                    .callback(new ResponseCallback<MonitorRequest>() {
                        @Override
                        public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
                            // Only a throwable that ExceptionUtils classes as a network error
                            // keeps the monitor cached; a null throwable is treated as a lasting
                            // failure.
                            if ((throwable == null) || (!ExceptionUtils.isNetworkError(throwable))) {
                                deleteCachedMonitor(monitor);
                            }

                            onResult(false, throwable == null ? "" : throwable.getMessage(), monitor);
                        }

                        @Override
                        public void onSuccess(@NonNull MonitorRequest data) {
                            deleteCachedMonitor(monitor);

                            onResult(true, data.toString(), monitor);
                        }
                    }).execute();
        }
    }
}
