package com.welvaria.bas.api;

import android.app.Application;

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
public class SplashAdTest {

    @Test
    public void imageSplashCountsDownThenCompletes() throws Exception {
        Screens screens = new Screens(false);
        SplashAd ad = new SplashAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("STARTED");
        Screens.advance(1000);
        Screens.shot(screens.activity.getWindow().getDecorView(), "splash-image");
        assertEquals(Arrays.asList("4"), Screens.texts(screens.frame));
        assertFalse(ad.skipAd());
        Screens.advance(5000);
        assertEquals(Arrays.asList("LOADED", "STARTED", "COMPLETED", "ALL_ADS_COMPLETED"), screens.events);
        Screens.waitTracked("image-1", "impression", "start", "progress", "creativeView", "complete");
        assertTrue(screens.errors.isEmpty());
    }
}
