package com.welvaria.bas.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.welvaria.bas.BasTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SplashAdTest {

    @Test
    public void imageSplashCountsDownThenCompletes() throws Exception {
        Screens screens = new Screens(0, false);
        SplashAd ad = new SplashAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("STARTED");
        // After 1 s of the 5 s image the countdown reads 4.
        Screens.advance(1000);
        Screens.shot(screens.activity.getWindow().getDecorView(), "splash-image");
        assertEquals(Arrays.asList("4", "广告"), Screens.texts(screens.frame));
        assertFalse(ad.skipAd()); // an image has no skip
        // Five more seconds pass the image's end.
        Screens.advance(5000);
        assertEquals(Arrays.asList("LOADED", "STARTED", "COMPLETED", "ALL_ADS_COMPLETED"), screens.events);
        Screens.waitTracked("image-1", "impression", "start", "progress", "creativeView", "complete");
        assertTrue(screens.errors.isEmpty());

        screens.events.clear();
        ad.mAdManager.init(); // the finished manager plays its break again
        screens.waitFor("STARTED");
        assertEquals(Arrays.asList("LOADED", "STARTED"), screens.events);
    }

    @Test
    public void imageThatDoesNotDecodeIsReportedAsAnError() throws Exception {
        // LOADED is still heard before the decode error; no STARTED follows.
        Screens screens = new Screens(2, false);
        new SplashAd.Builder(screens.frame, screens).build().loadAd();
        BasTestSupport.waitUntil(() -> !screens.errors.isEmpty());
        assertEquals(Arrays.asList(301), screens.errors);
        assertEquals(Arrays.asList("LOADED"), screens.events);
    }

    @Test
    public void skippableVideoSkipsOnOkOnlyAfterItsOffset() throws Exception {
        Screens screens = new Screens(1, false);
        List<String> played = new ArrayList<>();
        Screens.playEverySourceFor(10000, played);
        SplashAd ad = new SplashAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("LOADED");
        Screens.createSurfaces(screens.frame);
        screens.waitFor("STARTED");
        assertTrue(played.get(0), played.get(0).contains("ad.mp4") || played.get(0).contains("basfiles/media"));
        Screens.advance(1000);
        String countdown = Screens.texts(screens.frame).toString();
        // After 1 s of the 10 s video the countdown reads 9, beside the seconds left until
        // skipping.
        assertTrue(countdown, countdown.matches("\\[9  \\|  \\d 秒后可跳过广告, 广告]"));
        assertFalse(ad.skipAd());
        // By 4 s the offset has passed: the prompt replaces it and skipAd() now returns true.
        Screens.advance(3000);
        assertEquals(Arrays.asList("按 OK 键跳过", "6", "广告"), Screens.texts(screens.frame));
        Screens.shot(screens.activity.getWindow().getDecorView(), "splash-video");
        assertTrue(ad.skipAd());
        assertEquals(Arrays.asList("LOADED", "STARTED", "SKIPPED", "ALL_ADS_COMPLETED"), screens.events);
        Screens.waitTracked("skippable-1", "impression", "start", "creativeView", "skip");
        // A skipped video sends skip but no complete beacon.
        assertFalse(Screens.tracked("complete", "skippable-1"));
    }

    @Test
    public void hostStopClosesTheSplashAndItsNextStartReloadsIt() throws Exception {
        Screens screens = new Screens(0, false);
        new SplashAd.Builder(screens.frame, screens).build().loadAd();
        screens.waitFor("STARTED");
        int requests = Screens.adRequests();
        // Pausing and stopping the host closes the splash at once.
        screens.controller.pause().stop();
        assertEquals(Arrays.asList("LOADED", "STARTED", "CLOSED"), screens.events);
        screens.controller.restart().start().resume();
        screens.events.clear();
        screens.waitFor("STARTED");
        // The host's next start sends exactly one new ad request and shows the frame's child
        // again.
        assertEquals(requests + 1, Screens.adRequests());
        assertEquals(View.VISIBLE, screens.frame.getChildAt(0).getVisibility());
    }

    /** With isTest, the frame lists the SDK's version, then each event and error. */
    @Test
    public void debugPanelListsEventsAndErrors() throws Exception {
        Screens screens = new Screens(0, true);
        SplashAd ad = new SplashAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("STARTED");
        ConnectivityManager connectivity = (ConnectivityManager) screens.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The second load then fails offline, and the panel logs it as an error line.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ad.loadAd();
        Screens.shot(screens.activity.getWindow().getDecorView(), "debug-panel");
        assertTrue(ad.mLogTextView.getText().toString(), ad.mLogTextView.getText().toString().matches(
                "BAS Version = 1\\.0\\.8, patchVersion = \\d+\\.\nAd Event:  LOADED\nAd Event:  STARTED\nAd Error:  .+\n"));
        assertEquals(Arrays.asList(403), screens.errors);
    }
}
