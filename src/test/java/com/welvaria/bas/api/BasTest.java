package com.welvaria.bas.api;

import android.app.Application;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.util.CrashHandler;
import com.welvaria.bas.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.welvaria.bas.BasTestSupport.received;
import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasTest {

    @Test
    public void initStartsEachPartOnceAndRefusesASecondInit() throws Exception {
        Application app = BasTestSupport.initBas();
        assertSame(app, Utils.getApp());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        waitUntil(() -> received("POST api.adsdk.example /spot/info")
                && received("GET api.adservice.example /api/v1/app/update/?bundle=com.symevia.live"));
        assertThrows(IllegalArgumentException.class, () -> Bas.init(app, 0, BasTestSupport.TOKEN, false));
        assertThrows(IllegalArgumentException.class, () -> Bas.init(app, 0, "", false));
    }
}
