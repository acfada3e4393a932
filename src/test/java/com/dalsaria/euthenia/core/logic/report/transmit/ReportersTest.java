package com.dalsaria.euthenia.core.logic.report.transmit;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.symevia.stub.EuthServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportersTest extends EuthTestBase {

    /**
     * Every test here runs as authorized, so reports are sent instead of held back.
     */
    @Before
    public void pastTheLicenceCheck() throws Exception {
        setAuthorized(true);
    }

    /**
     * Inserts one row per uuid, all for ad 101 with 3 retries. The rows are stored before report()
     * sees them, so the row count afterwards shows what the reporter deleted or kept.
     */
    static List<TransmitRequest> cached(Integer requestType, String validateInfo, String... uuids) {
        List<TransmitRequest> list = new ArrayList<>();
        for (String uuid : uuids) {
            TransmitRequest request = new TransmitRequest();
            request.setUuid(uuid);
            request.setAdId(101L);
            request.setRetry(3);
            request.setRequestType(requestType);
            request.setValidateInfo(validateInfo);
            DaoProvider.getInstance().getTransmitRequestDao().insert(request);
            list.add(request);
        }
        return list;
    }

    static Monitor monitor(String url, int retryCount) {
        Monitor monitor = new Monitor();
        monitor.setId(url + retryCount);
        monitor.setUrl(url);
        monitor.setRetryCount(retryCount);
        DaoProvider.getInstance().getMonitorDao().insert(monitor);
        return monitor;
    }

    @Test
    public void anAcceptedTransmitListIsDeletedAndItsPositionRefreshed() throws Exception {
        // The test server accepts request type 1 with this validate info, so both rows go and the
        // position is refreshed once.
        new TransmitListReporter().report(cached(1, "com.symevia.live", "a", "b"));
        await(() -> EuthServer.count("/m1/prepare.do") == 1);
        assertTrue(EuthServer.requests().toString().contains("/m1/prepare.do?adposition=3"));
        assertEquals(0, rows("transmit_request", null));
    }

    @Test
    public void aFailedTransmitListIsKeptForLaterAndStillRefreshes() throws Exception {
        // The server refuses type 9. The row stays for a later send, but the refresh still
        // happens.
        new TransmitListReporter().report(cached(9, "com.symevia.live", "a"));
        await(() -> EuthServer.count("/m1/prepare.do") == 1);
        assertEquals(1, rows("transmit_request", null));
    }

    @Test
    public void aSuspiciousAnswerKeepsTheRowsAndReportsAnErrorWithoutRefresh() throws Exception {
        // With no validate info the answer counts as suspicious. Error code 4 is reported, the row
        // stays and no refresh is asked for.
        new TransmitListReporter().report(cached(1, null, "a"));
        await(() -> EuthServer.count("/m1/error.do") == 1);
        assertTrue(EuthServer.requests().toString().contains("code=4&msg=when+suspicious%21"));
        assertEquals(1, rows("transmit_request", null));
        assertEquals(0, EuthServer.count("/m1/prepare.do"));
    }

    @Test
    public void monitorsAreDroppedWhenSentOrRefusedAndKeptForRetryOnNetworkErrors() throws Exception {
        // Retry 0 is sent and dropped. The broken URL is refused and dropped. Port 9 is
        // unreachable, so its monitor is kept. Retry 6 is out of tries and is dropped without
        // being sent.
        for (Monitor monitor : Arrays.asList(monitor("http://api.euthenia.example/monitor/show?ad=1", 0),
                monitor("http://api.euthenia.example/monitor/broken", 2),
                monitor("http://api.euthenia.example:9/monitor/show?ad=2", 3),
                monitor("http://api.euthenia.example/monitor/show?ad=3", 6))) {
            new MonitorReporter().report(monitor);
        }
        // Only the unreachable monitor remains.
        await(() -> rows("monitor", null) == 1);
        // the unreachable one has used one more try; the one out of tries was never sent
        assertEquals(1, rows("monitor", "url like '%:9/%' and retry_count = 4"));
        assertEquals(1, EuthServer.count("/monitor/show"));
        assertEquals(1, EuthServer.count("/monitor/broken"));
    }
}
