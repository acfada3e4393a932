package com.welvaria.bas.api;

import android.app.Application;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.util.CrashHandler;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static com.welvaria.bas.BasTestSupport.received;
import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasTest {

    @Test
    public void initStartsEachPartOnceAndRefusesASecondInit() throws Exception {
        Application app = BasTestSupport.initBas();
        // init keeps the Application and installs CrashHandler as the default handler.
        assertSame(app, Utils.getApp());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        waitUntil(() -> received("POST api.adsdk.example /spot/info")
                && received("GET api.adservice.example /api/v1/app/update/?bundle=com.symevia.live&version_code=1"));
        // A second init is refused with the same key and with an empty one.
        assertThrows(IllegalArgumentException.class, () -> Bas.init(app, 0, BasTestSupport.TOKEN, false));
        assertThrows(IllegalArgumentException.class, () -> Bas.init(app, 0, "", false));
    }

    @Test
    public void exitEndsTheSessionAndStopsFollowingTheApp() throws Exception {
        BasTestSupport.initBas();
        // Counted relative to before, as the request list is not cleared between tests.
        int before = count("POST api.adsdk.example /spot/ink");
        BasTestSupport.hostActivity();
        assertNotNull(StatisticsUtils.getInstance().mSessionId);
        Bas.exit();
        assertNull(StatisticsUtils.getInstance().mSessionId);
        // exit sends two of these requests.
        waitUntil(() -> count("POST api.adsdk.example /spot/ink") == before + 2);
        BasTestSupport.hostActivity();
        // After exit, a new activity starts no session.
        assertNull(StatisticsUtils.getInstance().mSessionId);
    }

    @Test
    public void crashIsSentThenPassedToTheHandlerBefore() throws Exception {
        // Restored in finally, so neither this test's handler nor CrashHandler stays installed for
        // later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Set before initBas, so CrashHandler finds it as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.set(throwable));
        try {
            Application app = BasTestSupport.initBas();
            int before = count("POST crash.adsdk.example /");
            Throwable crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn.get());
            waitUntil(() -> count("POST crash.adsdk.example /") == before + 1);
            // The crash folder must exist and be empty once the report is sent; a missing folder
            // gives null and fails.
            assertArrayEquals(new String[0], new File(app.getFilesDir(), "basfiles/crash").list());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static int count(String prefix) {
        int n = 0;
        for (String request : com.symevia.stub.AdServer.REQUESTS) {
            n += request.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
