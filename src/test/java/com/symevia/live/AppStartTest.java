package com.symevia.live;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.stub.EuthServer;
import com.umeng.commonsdk.UMConfigure;
import com.welvaria.bas.api.Bas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void theManifestsApplicationStartsTheSdksWithTheChannel() throws Exception {
        // No application is set in @Config here, so this is the class the manifest names.
        assertTrue(app() instanceof App);
        assertTrue(Bas.isInit());
        // containsAll ignores order and any extra recorded calls, so the test only requires that
        // these four happened.
        assertTrue(UMConfigure.calls.containsAll(Arrays.asList("init 2", "setLogEnabled true", "setEncryptEnabled true",
                "setScenarioType E_UM_NORMAL")));
        assertTrue(ImageLoader.getInstance().isInited());
        // The auth request goes out from another thread, so the request log is polled rather than
        // checked once.
        waitFor("the channel in the authorization request", () -> EuthServer.requests().stream()
                .anyMatch(r -> r.startsWith("/m1/auth.do") && r.contains("channel=symevia")));
        // assertSame requires the application object itself, not some other Context.
        assertSame(app(), DalsariaAdManager.getInstance().getApplicationContext());
    }
}
