package com.dalsaria.euthenia.manager;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.init.auth.AuthChecker;
import com.symevia.stub.EuthServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DalsariaAdManagerTest extends EuthTestBase {

    @Test
    public void initIsRefusedLoadsNoAdAndReportsTheDeviceOnce() throws Exception {
        // In this test the licence check is refused at start-up.
        assertEquals(Boolean.FALSE, AuthChecker.isAuthorized());
        // The device, app and report flags are set even when refused.
        await(() -> DeviceState.isDeviceInfoReported() && DeviceState.isAppInfoReported() && DeviceState.isReported()
                && DeviceState.isSqlEnabled());
        // The auth request carries the channel and app key given to init.
        assertTrue(EuthServer.requests().toString().contains("/m1/auth.do?key=38&channel=test&appkey=YOUR_DALSARIA_APP_KEY"));

        Object result = load(AdType.VIDEO_PAUSE);
        assertTrue(result instanceof AdValidationException);
        // While refused, load neither prepares nor asks real time.
        assertEquals(0, EuthServer.count("/m1/prepare.do"));
        assertEquals(0, EuthServer.count("/m1/realTime.do"));

        // Clearing the result lets a second init run the check again.
        setAuthorized(null);
        DalsariaAdManager.init(RuntimeEnvironment.getApplication(), "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", "test");
        await(() -> EuthServer.count("/m1/sqlPosition.do") == 2 && AuthChecker.isAuthorized() != null);
        // Device, app and report info go out only once across both inits, since their flags are
        // already set.
        assertEquals(1, EuthServer.count("/m1/terminalInfo.do"));
        assertEquals(1, EuthServer.count("/m1/appInfo.do"));
        assertEquals(1, EuthServer.count("/m1/deviceReport.do"));
        // Init alone prepares nothing until authorized.
        assertEquals(0, EuthServer.count("/m1/prepare.do"));
    }

    @Test
    public void onceAuthorizedTheCachedReportsGoOutAndEveryPositionIsPrepared() throws Exception {
        // An event and a monitor cached while not yet authorized.
        TransmitRequest event = new TransmitRequest();
        event.setUuid("earlier");
        event.setRequestType(1);
        event.setValidateInfo("com.symevia.live");
        DaoProvider.getInstance().getTransmitRequestDao().insert(event);
        Monitor monitor = new Monitor();
        monitor.setId("earlier");
        monitor.setUrl("http://api.euthenia.example/monitor/show?ad=1");
        DaoProvider.getInstance().getMonitorDao().insert(monitor);

        setAuthorized(true);
        DalsariaAdManager.getInstance().start();
        // Once started, both cached reports are sent and deleted.
        await(() -> rows("transmit_request", null) == 0 && rows("monitor", null) == 0);
        // One prepare for each ad type, plus the refresh that follows the accepted cached event.
        await(() -> EuthServer.count("/m1/prepare.do") == AdType.values().length + 1);
        assertEquals(1, EuthServer.count("/monitor/show"));
    }
}
