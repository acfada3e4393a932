package com.dalsaria.euthenia.core.data.remote.http.report;

import com.dalsaria.euthenia.core.ad.wrapper.AdEvent;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.core.data.local.entity.AdEventRecord;
import com.dalsaria.euthenia.core.logic.report.transmit.TransmitListReporter;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.UUID;

/**
 * Events of prepared ads. Each event is cached as a transmit request and a show is counted against
 * the ad's frequency limits; then every cached request goes out as one transmit list.
 */
public class EventReporter {

    static final String TAG = EventReporter.class.getSimpleName();

    /**
     * A single eagerly created instance is shared by all callers.
     */
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(final AdEventRecord record) {
        // report returns at once. All the work and any error stay on the background scheduler.
        Schedulers.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TransmitRequest request = toRequest(record);
                    // The request is stored before it is sent. A failed upload leaves it cached,
                    // and the next send includes it.
                    DaoProvider.getInstance().getTransmitRequestDao().insert(request);
                    if (record.getEventType() == AdEvent.SHOW.getCode()) {
                        // Only SHOW counts against the frequency limits. Clicks and other events
                        // do not.
                        DaoProvider.getInstance().getFreqControlDao().countShow(record.getAdId());
                    }
                    send(request);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    protected void send(TransmitRequest request) throws Exception {
        // The argument is not used here: every cached request goes out as one list.
        // RealTimeEventReporter sends only the one request.
        new TransmitListReporter().report(DaoProvider.getInstance().getTransmitRequestDao().queryList(null, null, null, null));
    }

    /**
     * The event as a transmit request: a click is "triggered"; the ad's position is refreshed after
     * the upload; the package name is the validate info.
     */
    static TransmitRequest toRequest(AdEventRecord record) {
        TransmitRequest request = new TransmitRequest();
        // A new UUID per call, so reporting the same record twice stores two rows.
        request.setUuid(UUID.randomUUID().toString());
        request.setAdId(record.getAdId());
        request.setDisplayTime(record.getTimestamp());
        request.setTriggered(record.getEventType() == AdEvent.CLICK.getCode() ? 1 : 0);
        request.setRetry(record.getPositionType());
        request.setRequestType(record.getEventType());
        request.setValidateInfo(record.getPackageName());
        return request;
    }
}
