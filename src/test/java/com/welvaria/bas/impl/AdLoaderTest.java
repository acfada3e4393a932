package com.welvaria.bas.impl;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.BasSdkFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BasTestSupport.initBas();
        activity = BasTestSupport.hostActivity();
    }

    /** What a loader hands back for one request: the manager, or the error. */
    static final class Result {
        final AtomicReference<AdManager> manager = new AtomicReference<>();
        final AtomicReference<AdError> error = new AtomicReference<>();

        boolean done() {
            return manager.get() != null || error.get() != null;
        }
    }

    static Result request(AdLoader loader, Activity activity, int appId, int instl) {
        BasSdkFactory factory = BasSdkFactory.getInstance();
        AdDisplayContainer container = factory.createAdDisplayContainer();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        container.setAdContainer(frame);
        AdRequest request = factory.createAdRequest();
        request.setAppId(appId);
        request.setInstl(instl);
        request.setAdDisplayContainer(container);
        Result result = new Result();
        loader.addAdLoadedListener(event -> result.manager.set(event.getAdManager()));
        loader.addAdErrorListener((AdErrorEvent event) -> result.error.set(event.getError()));
        loader.requestAd(request);
        return result;
    }

    @Test
    public void requestFromAnActivityLoadsAManager() throws Exception {
        Result result = request(BasSdkFactory.getInstance().createAdLoader(activity), activity, 0, 1);
        waitUntil(result::done);
        assertEquals(null, result.error.get());
        assertTrue(result.manager.get() instanceof AdMangerImpl);
    }
}
