package com.symevia.live;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.util.Preferences;
import com.symevia.stub.ContentServer;
import com.symevia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the stand-in server, a config of their own, starting the app from the launcher, and
 * letting its threads and the main looper run until something holds.
 */
abstract class AppTestBase {
    /** A config without a splash image, so the live screen comes at once. */
    static final String NO_IMAGE = config("{\"show\":true,\"imgurl\":\"\",\"tm\":3}", "@PLUGIN_MD5@", 1);

    /**
     * This is set by startLive and startWithoutChannel. It stays null in tests that never open the
     * live screen, and stopPlayer skips it then.
     */
    LiveActivity live;

    /**
     * The splash is passed as raw JSON. The plugin URL and version block are fixed, and only
     * vernum varies.
     */
    static String config(String splash, String pluginMd5, int vernum) {
        return "{\"splash\":" + splash + ","
                + "\"plugin\":{\"library\":\"http://api.tvconfig.example/plugin/LiveHelper.jar\",\"md5\":\"" + pluginMd5 + "\",\"version\":1},"
                + "\"version\":{\"apkurl\":\"http://api.tvconfig.example/apk/live.apk\",\"title\":\"新版本\",\"vername\":\"2.0\",\"vernum\":" + vernum
                + ",\"md5\":\"\",\"pkgname\":\"com.symevia.live\"}}";
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopPlayer() {
        // System properties outlive a test, so a config served by one test would otherwise reach
        // the next.
        System.clearProperty(ContentServer.TVCONFIG);
        if (live != null) {
            // An @After method runs after a failed test too, so the player is released either way.
            live.videoView.release(true);
        }
    }

    /** Has the content stand-in serve this config. */
    static void serve(String config) {
        // A system property is visible to the server's threads as well as to this one.
        System.setProperty(ContentServer.TVCONFIG, config);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the threads and the main looper (clock in step) until the condition holds; fails after 15 s. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 750 rounds of 20 ms give the 15 s limit. The condition is checked before each round, so
        // one that already holds costs no time.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static void idle(long millis) throws InterruptedException {
        // The time is taken in 20 ms steps and rounds up: idle(30) runs two steps, 40 ms, and
        // idle(0) runs none.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            // The real sleep lets background threads progress. The main looper's clock is moved by
            // the same 20 ms, so delayed posts fire in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next activity the app starts, once it has started one. */
    static Intent startedActivity() throws InterruptedException {
        // peek does not consume the intent, so the condition can be polled. get then takes it, and
        // the next call waits for a new start.
        waitFor("an activity started", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Launches the splash with the given config and opens the live screen it starts. */
    LiveActivity startLive(String config) throws InterruptedException {
        serve(config);
        // Setting up the splash makes it start the live screen. That intent is then used to build
        // LiveActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        live = Robolectric.buildActivity(LiveActivity.class, startedActivity()).setup().get();
        waitFor("playing", () -> live.videoView.isPlaying());
        return live;
    }

    /** Opens the live screen with no current channel: the one last watched, in favourites, is no longer listed. */
    LiveActivity startWithoutChannel() throws InterruptedException {
        // The favourites category is chosen with a channel id that is not in it, so the saved
        // channel cannot be found.
        Preferences.getInstance(app()).putString("set_category_type", "favorite");
        Preferences.getInstance(app()).putString("set_channel_id", "gone");
        serve(NO_IMAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        live = Robolectric.buildActivity(LiveActivity.class, startedActivity()).setup().get();
        assertNull(PlaybackManager.currentChannel());
        return live;
    }

    void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Each key is sent as a down followed by an up, as from a remote. press does not idle
            // between keys.
            live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    String playing() {
        return live.videoView.getVideoPath();
    }
}
