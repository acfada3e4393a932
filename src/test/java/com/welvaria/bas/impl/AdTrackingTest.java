package com.welvaria.bas.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.symevia.stub.AdServer;
import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdListener;
import com.welvaria.bas.api.SplashAd;
import com.welvaria.bas.bean.AdBean;
import com.welvaria.bas.util.thirdtrack.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.simpleframework.xml.core.Persister;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.welvaria.bas.BasTestSupport.received;
import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackingTest {

    /** A splash image starts, on Wi-Fi: its impression, start and progress beacons go out, the macros filled. */
    @Test
    public void startedAdSendsItsTrackingUrls() throws Exception {
        Application app = BasTestSupport.initBas();
        Activity activity = BasTestSupport.hostActivity();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // This address must come back in the progress beacon's ip.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        connect(app, ConnectivityManager.TYPE_WIFI, 0);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The listener and the polling in waitUntil may run on different threads.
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
        // The STARTED event and the progress beacon arrive separately, so both are awaited.
        waitUntil(() -> events.contains(AdEvent.STARTED) && received("GET api.adserver.example /track/progress"));
        assertTrue(received("GET api.adserver.example /track/impression?ad=image-1"));
        assertTrue(received("GET api.adserver.example /track/start?ad=image-1"));
        String progress = AdServer.REQUESTS.stream().filter(r -> r.contains("/track/progress")).findFirst().get();
        // Each macro is filled: os is Android, ts a number, and ip the Wi-Fi address set above.
        assertTrue(progress, progress.matches(".*\\?ad=image-1&os=Android&ts=\\d+&ip=10\\.0\\.0\\.7"));
    }

    /** On mobile data with the Wi-Fi radio on but not connected, __IP__ is not the idle Wi-Fi's 0.0.0.0. */
    @Test
    public void ipOnMobileDataIsNotTheIdleWifiAddress() throws Exception {
        Application app = BasTestSupport.initBas();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        connect(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        String url = UrlBuilder.replaceThirdTrackingUrl("http://api.adserver.example/track/progress?ip=__IP__");
        assertFalse(url, url.endsWith("ip=0.0.0.0"));
    }

    /** The active network, readable as on a device (ACCESS_NETWORK_STATE is granted at install). */
    private static void connect(Application app, int type, int subType) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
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
        // The duration 00:00:10 is 10000 ms: the 25% progress gives 2500 ms and the 50%
        // creativeView gives 5000 ms.
        assertEquals(Arrays.asList(2500), ad.getThirdTrackingOffsets());
        assertEquals(5000, ad.getValidAdOffset());
    }
}
