package com.welvaria.bas.api;

import android.app.Application;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.pause.PauseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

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
        assertFalse(ad.isShow());
        BasTestSupport.waitUntil(() -> {
            ad.show(); // does nothing until the image is loaded
            return ad.isShow();
        });
        Screens.shot(screens.activity.getWindow().getDecorView(), "pause");
        android.view.View box = screens.frame.getChildAt(0); // 835 x 470 of a 1080 px height, centred
        assertEquals(Arrays.asList(835, 470, 542f, 305f), Arrays.asList(box.getWidth(), box.getHeight(), box.getTranslationX(), box.getTranslationY()));
        Screens.waitTracked("image-1", "impression", "start", "progress");
        ad.close();
        assertFalse(ad.isShow());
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
        ad.loadAd();
        ad.close(); // closes and asks again
        Thread.sleep(1000);
        assertEquals(before + 1, Screens.adRequests());
        Thread.sleep(4500);
        ad.loadAd();
        BasTestSupport.waitUntil(() -> Screens.adRequests() == before + 2);
    }
}
