package com.welvaria.bas.api;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welvaria.bas.BasTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ExitAdTest {

    /**
     * Sends only the key-down half of a press, then runs what it posted to the main looper, so
     * focus and visibility are settled before the caller checks them.
     */
    private static void key(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Screens.advance(0);
    }

    /**
     * Falls back to the focused view's string form, or "null" when nothing has focus, so a failed
     * assertion shows where focus went.
     */
    private static String focused(Dialog dialog) {
        View focus = dialog.getCurrentFocus();
        return focus instanceof Button ? ((Button) focus).getText().toString() : String.valueOf(focus);
    }

    @Test
    public void exitDialogShowsTheAdAndOkSendsExit() throws Exception {
        Screens screens = new Screens(0, false);
        new ExitAd.Builder(screens.frame, screens).build().loadAd();
        screens.waitFor("STARTED");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.shot(dialog.getWindow().getDecorView(), "exit-dialog");
        assertEquals(Arrays.asList("去意已决", "我再想想", "广告"), Screens.texts(dialog.getWindow().getDecorView()));
        // Focus starts on the second button and left and right move between the two, so the center
        // press after the last left presses the first button, which sends EXIT.
        assertEquals("我再想想", focused(dialog));
        key(dialog, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("去意已决", focused(dialog));
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("我再想想", focused(dialog));
        key(dialog, KeyEvent.KEYCODE_DPAD_LEFT);
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("LOADED", "STARTED", "EXIT"), screens.events);
        Screens.waitTracked("image-1", "impression", "start", "progress");
    }

    @Test
    public void loadErrorShowsTheNoAdExitPrompt() throws Exception {
        Screens screens = new Screens(0, false);
        ConnectivityManager connectivity = (ConnectivityManager) screens.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails, and the exit placement shows its prompt without
        // an ad instead of reporting an error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ExitAd.Builder(screens.frame, screens).build().loadAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.shot(dialog.getWindow().getDecorView(), "exit-no-ad");
        assertEquals(Arrays.asList("确定要退出吗？", "去意已决", "我再想想"), Screens.texts(dialog.getWindow().getDecorView()));
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        // Only ALL_ADS_COMPLETED: without an ad, no LOADED or EXIT is heard.
        assertEquals(Collections.singletonList("ALL_ADS_COMPLETED"), screens.events);
        assertTrue(screens.errors.isEmpty()); // the prompt stands in for the error
    }

    @Test
    public void exitImageShowsInTheContainer() throws Exception {
        Screens screens = new Screens(0, false);
        ExitImageAd ad = new ExitImageAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("STARTED");
        // Five seconds on, no COMPLETED: the exit image stays up until the host closes it.
        Screens.advance(5000);
        Screens.shot(screens.activity.getWindow().getDecorView(), "exit-image");
        assertEquals(Arrays.asList("广告"), Screens.texts(screens.frame));
        Screens.waitTracked("image-1", "impression", "start", "creativeView");
        ad.close();
        assertEquals(Arrays.asList("LOADED", "STARTED", "CLOSED"), screens.events);
        // close() hides the container as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, ad.mRealAdContainer.getVisibility());
    }

    @Test
    public void exitImageLoadErrorReachesTheListener() throws Exception {
        Screens screens = new Screens(0, false);
        ConnectivityManager connectivity = (ConnectivityManager) screens.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ExitImageAd.Builder(screens.frame, screens).build().loadAd();
        // Unlike the exit dialog, the exit image reports the offline load to the listener, as 403.
        assertEquals(Arrays.asList(403), screens.errors);
    }

    /** The host closes the exit image as soon as it is loaded, before its image is in: the image that comes later stays unshown. */
    @Test
    public void exitImageClosedWhileItsImageLoadsStaysClosed() throws Exception {
        Screens screens = new Screens(0, false);
        // One-element array so the listener, built before the ad exists, can reach it.
        ExitImageAd[] ad = new ExitImageAd[1];
        ad[0] = new ExitImageAd.Builder(screens.frame, new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                screens.onAdEvent(adEvent);
                if ("LOADED".equals(adEvent.getType())) {
                    ad[0].close();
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
        // Wall clock, not the looper clock: the image loads on other threads, so only real time
        // lets a late image arrive.
        long end = System.currentTimeMillis() + 1500; // the stand-in's image is in long before
        BasTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        // No STARTED after CLOSED: the image that arrives after close() is never shown.
        assertEquals(Arrays.asList("LOADED", "CLOSED"), screens.events);
        assertTrue(screens.errors.isEmpty());
    }
}
