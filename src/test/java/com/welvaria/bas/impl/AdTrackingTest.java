package com.welvaria.bas.impl;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.symevia.stub.AdServer;
import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdListener;
import com.welvaria.bas.api.SplashAd;
import com.welvaria.bas.bean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.welvaria.bas.BasTestSupport.received;
import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackingTest {

    /** A splash image starts: its impression, start and progress beacons go out, the macros filled. */
    @Test
    public void startedAdSendsItsTrackingUrls() throws Exception {
        BasTestSupport.initBas();
        Activity activity = BasTestSupport.hostActivity();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        List<String> events = new CopyOnWriteArrayList<>();
        new SplashAd.Builder(frame, new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                events.add(adEvent.getType());
            }

            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                events.add("error " + adErrorEvent.getError().getErrorCode());
            }

            @Override
            public void onAdCountDownTick(long millisUntilFinished) {
            }
        }).build().loadAd();
        waitUntil(() -> events.contains(AdEvent.STARTED) && received("GET api.adserver.example /track/progress"));
        assertTrue(received("GET api.adserver.example /track/impression?ad=image-1"));
        assertTrue(received("GET api.adserver.example /track/start?ad=image-1"));
        String progress = AdServer.REQUESTS.stream().filter(r -> r.contains("/track/progress")).findFirst().get();
        assertTrue(progress, progress.matches(".*\\?ad=image-1&os=Android&ts=\\d+&ip=[0-9.]+"));
    }

    /** A linear ad's percentage offsets scale with its duration; a creativeView without an offset is dropped. */
    @Test
    public void percentOffsetsScaleWithTheAdsDuration() throws Exception {
        String xml = "<Ad id=\"a\"><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle><Creatives><Creative><Linear>"
                + "<TrackingEvents><Tracking event=\"creativeView\">http://t/view</Tracking>"
                + "<Tracking event=\"creativeView\" offset=\"50%\">http://t/half</Tracking>"
                + "<Tracking event=\"progress\" offset=\"25%\">http://t/quarter</Tracking></TrackingEvents>"
                + "<Duration>00:00:10</Duration><MediaFiles><MediaFile type=\"video/mp4\">http://t/a.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad>";
        Ad ad = AdImpl.transformAd(new Persister().read(AdBean.class, xml)).get(0);
        assertEquals(Arrays.asList(2500), ad.getThirdTrackingOffsets());
        assertEquals(5000, ad.getValidAdOffset());
    }
}
