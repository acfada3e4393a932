package com.welvaria.bas.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symevia.stub.AdServer;
import com.symevia.stub.StubServer;
import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.download.DownloadPre;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the ad screens: a host frame in an activity declared as the SDK asks, a listener that records what it hears,
 * the clock, surfaces, and a screenshot per screen in target/screens.
 */
final class Screens implements AdListener {
    /**
     * Copy-on-write lists because the SDK may call back off the main thread while tests poll them.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Integer> errors = new CopyOnWriteArrayList<>();
    final List<Long> ticks = new CopyOnWriteArrayList<>();
    final ActivityController<Activity> controller;
    final Activity activity;
    final FrameLayout frame;

    /**
     * Bas initialised for this test's Application as app 0 (the image campaign) or 1 (videos), with the debug panel
     * only when isTest, and a host frame in an activity declared with configChanges="orientation|screenSize".
     */
    Screens(int appId, boolean isTest) throws Exception {
        StubServer.start();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // the SDK's loader is a singleton: drop the cache of the test before
        }
        // Resets Bas.isInit and DownloadPre.mInstance so each test's init runs anew; the boolean
        // gets false, the other null.
        for (Field field : new Field[]{Bas.class.getDeclaredField("isInit"), DownloadPre.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true); // as in a new process
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        Bas.init(RuntimeEnvironment.getApplication(), appId, BasTestSupport.TOKEN, isTest);
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        // Registered before the activity is built, since the build reads its declaration,
        // configChanges included, from the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        events.add(adEvent.getType());
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        errors.add(adErrorEvent.getError().getErrorCode());
    }

    @Override
    public void onAdCountDownTick(long millisUntilFinished) {
        ticks.add(millisUntilFinished);
    }

    void waitFor(String event) throws InterruptedException {
        // Also stops on the first error, so a failed load throws at once with what was heard
        // instead of waiting out the time limit.
        BasTestSupport.waitUntil(() -> events.contains(event) || !errors.isEmpty());
        if (!events.contains(event)) {
            throw new AssertionError(event + " not heard; events " + events + ", errors " + errors);
        }
    }

    /** Moves the clock on, running what falls due. */
    static void advance(long millis) {
        // Only the main looper moves; work on other threads still runs in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the stand-in received the tracking GET of this event for this ad. */
    static boolean tracked(String event, String ad) {
        return BasTestSupport.received("GET api.adserver.example /track/" + event + "?ad=" + ad);
    }

    /** How many ad requests the stand-in received. */
    static int adRequests() {
        int count = 0;
        for (String request : AdServer.REQUESTS) {
            // Only POSTs to /ad/vast count; tracking GETs do not.
            count += request.startsWith("POST api.adserver.example /ad/vast") ? 1 : 0;
        }
        return count;
    }

    static void waitTracked(String ad, String... events) throws InterruptedException {
        for (String event : events) {
            // Waits for each event in turn, so the order given need not match arrival order.
            BasTestSupport.waitUntil(() -> tracked(event, ad));
        }
    }

    /** The visible texts under a view, in tree order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree, visible children included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The surface views under a view get their surface, as a window would give them. */
    static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
            // Iterates a copy because each callback is removed before it is called; that also
            // makes it hear surfaceCreated once even if this runs again.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                holder.removeCallback(callback);
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Robolectric's MediaPlayer plays every source the SDK hands it for this long, after reading the source (a file, or a
     * URL such as the SDK's local proxy) into {@code read}; an unreadable source fails to prepare.
     */
    static void playEverySourceFor(int millis, List<String> read) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                // ISO-8859-1 maps each byte to one char, so binary media reads without failing and
                // playlists stay readable.
                read.add(path + "\n" + new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Saves the window (or a dialog's window) as target/screens/NAME.png. */
    static void shot(View decor, String name) throws Exception {
        // Runs pending layout and drawing first, so the decor's size is set when read.
        advance(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK); // what lies behind a dialog's window
        decor.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
