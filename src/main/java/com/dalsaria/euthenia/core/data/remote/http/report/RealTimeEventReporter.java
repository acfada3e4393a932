package com.dalsaria.euthenia.core.data.remote.http.report;

import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.core.logic.report.transmit.AdRequestReporter;

/**
 * Events of real-time ads: cached and counted like the others, each sent at once on its own.
 */
public class RealTimeEventReporter extends EventReporter {

    private static final RealTimeEventReporter INSTANCE = new RealTimeEventReporter();

    public static RealTimeEventReporter getInstance() {
        return INSTANCE;
    }

    @Override
    protected void send(TransmitRequest request) {
        new AdRequestReporter().report(request);
    }
}
