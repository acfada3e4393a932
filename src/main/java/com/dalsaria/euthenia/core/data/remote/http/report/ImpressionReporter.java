package com.dalsaria.euthenia.core.data.remote.http.report;

import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.data.local.entity.ImpressionRecord;
import com.dalsaria.euthenia.core.logic.report.transmit.MonitorReporter;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.UUID;

/**
 * Impressions: each monitor URL is cached, then fired by MonitorReporter, which keeps it until it
 * is sent or given up.
 */
public class ImpressionReporter {

    static final String TAG = ImpressionReporter.class.getSimpleName();

    private static final ImpressionReporter INSTANCE = new ImpressionReporter();

    public static ImpressionReporter getInstance() {
        return INSTANCE;
    }

    public void report(final ImpressionRecord record) {
        // Checked on the caller's thread. A null URL stores no row.
        if (record.getUrl() == null) {
            return;
        }
        Schedulers.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Monitor monitor = new Monitor();
                    // A new id for every impression. Retries start at 0.
                    monitor.setId(UUID.randomUUID().toString());
                    monitor.setUrl(record.getUrl());
                    monitor.setRetryCount(0);
                    // Stored before firing, so MonitorReporter works on a row that already exists.
                    DaoProvider.getInstance().getMonitorDao().insert(monitor);
                    new MonitorReporter().report(monitor);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }
}
