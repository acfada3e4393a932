package com.welvaria.bas.api;

import android.app.Application;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.pause.PauseAd;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PauseAdTest {

    @Test
    public void preloadedImageShowsOnShowAndCloseResumesTheContent() throws Exception {
        Screens screens = new Screens(0, false);
        PauseAd ad = new PauseAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("LOADED");
        // Loaded is not shown: a pause ad shows only on show().
        assertFalse(ad.isShow());
        // Retried because the image loads off the main thread and show() does nothing until it is
        // in.
        BasTestSupport.waitUntil(() -> {
            ad.show(); // does nothing until the image is loaded
            return ad.isShow();
        });
        Screens.shot(screens.activity.getWindow().getDecorView(), "pause");
        assertEquals(Arrays.asList("广告"), Screens.texts(screens.frame));
        android.view.View box = screens.frame.getChildAt(0); // 835 x 470 of a 1080 px height, centred
        // At xhdpi the 960 x 540 dp screen is 1920 x 1080 px: (1920 - 835) / 2 = 542.5 lands as
        // 542, (1080 - 470) / 2 = 305.
        assertEquals(Arrays.asList(835, 470, 542f, 305f), Arrays.asList(box.getWidth(), box.getHeight(), box.getTranslationX(), box.getTranslationY()));
        Screens.waitTracked("image-1", "impression", "start", "progress");
        ad.close();
        assertFalse(ad.isShow());
        // close() asks for the content back, then ends the break.
        assertEquals(Arrays.asList("LOADED", "STARTED", "CONTENT_RESUME_REQUESTED", "ALL_ADS_COMPLETED"), screens.events);
        assertTrue(screens.errors.isEmpty());
    }

    @Test
    public void requestsAreThrottledToOnePerFiveSeconds() throws Exception {
        Screens screens = new Screens(0, false);
        PauseAd ad = new PauseAd.Builder(screens.frame, screens).build();
        int before = Screens.adRequests();
        ad.loadAd();
        screens.waitFor("LOADED");
        // This load and the one close() makes fall inside the five-second window and send no
        // request.
        ad.loadAd();
        ad.close(); // closes and asks again
        Thread.sleep(1000);
        assertEquals(before + 1, Screens.adRequests());
        // Real sleeps of 1 s + 4.5 s carry the next load past the five-second window.
        Thread.sleep(4500);
        ad.loadAd();
        BasTestSupport.waitUntil(() -> Screens.adRequests() == before + 2);
    }

    /** show() as each load is heard: the first image is not in yet, nor is the next one after a reload. */
    @Test
    public void reloadedAdShowsOnlyOnceItsNewImageIsIn() throws Exception {
        Screens screens = new Screens(0, false);
        // One-element array so the listener, built before the ad exists, can reach it.
        PauseAd[] ad = new PauseAd[1];
        List<Boolean> shownOnLoad = new ArrayList<>();
        ad[0] = new PauseAd.Builder(screens.frame, new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                screens.onAdEvent(adEvent);
                if ("LOADED".equals(adEvent.getType())) {
                    ad[0].show();
                    shownOnLoad.add(ad[0].isShow());
                }
            }

            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                screens.onAdError(adErrorEvent);
            }

            @Override
            public void onAdCountDownTick(long millisUntilFinished) {
            }
        }).build();
        ad[0].loadAd();
        BasTestSupport.waitUntil(() -> {
            ad[0].show();
            return ad[0].isShow();
        });
        ad[0].close();
        Thread.sleep(5000); // past the request throttle
        ad[0].loadAd();
        BasTestSupport.waitUntil(() -> shownOnLoad.size() == 2);
        // Both false: show() on LOADED is too early each time, even on the reload after an image
        // was already shown.
        assertEquals(Arrays.asList(false, false), shownOnLoad);
    }

    /** A pause ad that is a video (app 1) is reported as an error: the pause placement shows images only. */
    @Test
    public void videoPauseAdIsReportedAsAnError() throws Exception {
        // App 1 serves videos, which the pause placement rejects with error 100.
        Screens screens = new Screens(1, false);
        new PauseAd.Builder(screens.frame, screens).build().loadAd();
        BasTestSupport.waitUntil(() -> !screens.errors.isEmpty());
        assertEquals(Arrays.asList(100), screens.errors);
    }

    @Test
    public void pauseImageThatDoesNotDecodeIsReportedAsAnError() throws Exception {
        // App 2's image does not decode, reported as 301.
        Screens screens = new Screens(2, false);
        new PauseAd.Builder(screens.frame, screens).build().loadAd();
        BasTestSupport.waitUntil(() -> !screens.errors.isEmpty());
        assertEquals(Arrays.asList(301), screens.errors);
    }

    /** A pause break through the factory's loader (app 1: a 5 s video) plays its video for its whole duration. */
    @Test
    public void factoryPauseVideoPlaysForItsDuration() throws Exception {
        Screens screens = new Screens(1, false);
        // 10 s of media for a 5 s video: completion must come from the ad's duration.
        Screens.playEverySourceFor(10000, new ArrayList<>());
        BasSdkFactory factory = BasSdkFactory.getInstance();
        AdDisplayContainer container = factory.createAdDisplayContainer();
        container.setAdContainer(screens.frame);
        AdRequest request = factory.createAdRequest();
        request.setAppId(1);
        request.setInstl(4);
        request.setAdDisplayContainer(container);
        AdLoader loader = factory.createAdLoader(screens.activity);
        loader.addAdErrorListener(screens);
        // Through the factory, the host itself wires the listeners, then init() and start() on the
        // manager.
        loader.addAdLoadedListener(event -> {
            event.getAdManager().addAdEventListener(screens);
            event.getAdManager().addAdErrorListener(screens);
            event.getAdManager().init();
            event.getAdManager().start();
        });
        loader.requestAd(request);
        screens.waitFor("LOADED");
        Screens.createSurfaces(screens.frame);
        screens.waitFor("STARTED");
        // At 4 s nothing has completed; the next second reaches the 5 s end.
        Screens.advance(4000);
        assertEquals(Arrays.asList("LOADED", "STARTED"), screens.events);
        Screens.advance(1000);
        assertEquals(Arrays.asList("LOADED", "STARTED", "COMPLETED", "CONTENT_RESUME_REQUESTED", "ALL_ADS_COMPLETED"), screens.events);
        Screens.waitTracked("pause-video-1", "start", "complete");
    }
}
