package com.dalsaria.euthenia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.net.http.response.RealTimeResponse;
import com.dalsaria.euthenia.core.presentation.loader.ad.AdLoaderImpl;
import com.dalsaria.euthenia.ui.style.factory.ImageGifStyleFactory;
import com.dalsaria.euthenia.ui.style.factory.ImageGifVideoStyleFactory;
import com.dalsaria.euthenia.ui.style.factory.ImageStyleFactory;
import com.dalsaria.euthenia.ui.style.factory.SplashStyleFactory;
import com.dalsaria.euthenia.ui.style.factory.VideoFloatStyleFactory;
import com.dalsaria.euthenia.ui.helper.CountdownHelper;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressBar;
import com.dalsaria.euthenia.ui.style.view.AdStyleView;
import com.dalsaria.euthenia.ui.widget.AdView;
import com.dalsaria.euthenia.ui.widget.VideoPlayer;
import com.symevia.stub.EuthServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each style shown in an activity from the stand-in's real-time placement, which is what the loader hands on once past
 * the licence check.
 */
@Config(application = android.app.Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewsTest extends EuthTestBase {

    Activity activity;
    FrameLayout parent;

    @Before
    public void host() {
        // A TV is driven by keys: the window is not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // setup() takes the activity to resumed, so views added later are attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /** The stand-in's real-time answer for a candidate the loader sends (groupId_adid). */
    static AdPlacement realTime(AdType type, long adid) throws Exception {
        // The callback runs off the test thread. The array and latch carry its result back.
        final AdPlacement[] placement = new AdPlacement[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Asks the real-time endpoint directly, using the loader's groupId_adid form with group
        // 30.
        new HttpClient().newRequest(RequestConfig.getRealTimeAdUrl(), new RealTimeResponse())
                .addParam("adids", "30_" + adid).addParam("adposition", type.getValue()).build()
                .setCallback(new ResponseCallback<RealTimeResponse>() {
                    @Override
                    public void onSuccess(RealTimeResponse data) {
                        placement[0] = data.getPlacement();
                        done.countDown();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, Throwable throwable) {
                        done.countDown();
                    }
                }).enqueue();
        // Fails after 10 s instead of hanging. A failure answer leaves the placement null, so the
        // next line throws.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(adid, (long) placement[0].getAdId());
        return placement[0];
    }

    /** Shows the placement and waits for its view. */
    /** Shows the placement (none: already loading) and waits for its view. */
    <T extends View> T show(BaseAdView<?, ?> adView, AdPlacement placement, Class<T> type) throws Exception {
        // null means load() was already called and the view comes from that.
        if (placement != null) {
            adView.show(placement);
        }
        final View[] found = new View[1];
        await(() -> {
            // Showing posts work to the main looper, so every poll runs it before searching.
            shadowOf(Looper.getMainLooper()).idle();
            found[0] = find(activity.getWindow().getDecorView(), type);
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Depth-first search that returns the first match, or null when none is found.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void seconds(int seconds) {
        // Advances the main looper's clock, so countdown timers run in simulated time without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    void key(int keyCode) {
        // A full press, down then up. Whatever it posts to the main looper is run before
        // returning.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an event's report: prepared ads go to the transmit list by event type, real-time ones one by one. */
    static void reported(String path, long adid) throws Exception {
        // The path prefix may include a query such as type=4. The adid is matched anywhere in the
        // request.
        await(() -> EuthServer.requests().stream().anyMatch(r -> r.startsWith(path) && r.contains(String.valueOf(adid))));
    }

    /** The "skip" hint of an ad view. */
    static View skip(AdView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // The hint is found only by its text.
            if (child instanceof TextView && ((TextView) child).getText().toString().contains("skip")) {
                return child;
            }
        }
        throw new AssertionError("no skip hint");
    }

    /** The number the countdown ring shows, or 0 while it is hidden. */
    static int countdown(AdView view) {
        CircleProgressBar ring = (CircleProgressBar) find(view, CircleProgressBar.class);
        // The ring's progress divided by the countdown index, plus one. For example, progress of 4
        // × index reads as 5.
        return ring.getVisibility() == View.VISIBLE ? ring.getProgress() / CountdownHelper.getIndex() + 1 : 0;
    }

    void screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/euthenia-" + name + ".png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap shown(AdStyleView view) {
        // Assumes the image view holds a BitmapDrawable. GIF frames are checked through it as
        // well.
        return ((BitmapDrawable) view.getAdImageView().getDrawable()).getBitmap();
    }

    @Test
    public void splashImageCountsDownOpensItsLinkOnOkAndClosesOnRightOnlyAfterTheDelay() throws Exception {
        SplashStyleFactory splash = new SplashStyleFactory(activity, AdType.SPLASH, new AdConfig());
        AdStyleView view = show(splash, realTime(AdType.SPLASH, 301), AdStyleView.class);
        // The splash sits beside the host's content, not inside parent.
        assertEquals(parent.getParent(), view.getParent());
        // Checks the material was decoded onto the view, against its known first pixel.
        assertEquals(0xFFC8501E, shown(view).getPixel(1, 1));
        reported("/m1/adEvent.do", 301);
        screenshot("splash-image");

        // Before the skip time has passed, right does not close.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertNotNull("closing waits for the skip time", view.getParent());
        // OK opens the landing page, and the click becomes the second event.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        seconds(1);
        await(() -> EuthServer.count("/m1/adEvent.do") == 2);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://api.euthenia.example/landing/301", landing.getDataString());

        seconds(2);
        // Three seconds in, right closes and the close is the third event.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertNull(view.getParent());
        await(() -> EuthServer.count("/m1/adEvent.do") == 3);
        // Closing a splash that has already closed throws.
        try {
            splash.close();
            fail();
        } catch (AdValidationException expected) {
        }
    }

    @Test
    public void splashGifShowsItsFrameAndFinishesAfterItsSeconds() throws Exception {
        SplashStyleFactory splash = new SplashStyleFactory(activity, AdType.SPLASH, new AdConfig());
        AdStyleView view = show(splash, realTime(AdType.SPLASH, 302), AdStyleView.class);
        assertEquals(0xFF28AA50, shown(view).getPixel(1, 1));
        // A second pixel that differs shows the frame was drawn, not a plain fill.
        assertEquals(0xFFFFFFFF, shown(view).getPixel(32, 18));
        seconds(1);
        screenshot("splash-gif");
        seconds(3);
        // Still shown at 4 s and gone at 5 s, with the finish as the second event.
        assertNotNull(view.getParent());
        seconds(1);
        assertNull(view.getParent());
        await(() -> EuthServer.count("/m1/adEvent.do") == 2);
    }

    @Test
    public void splashVideoPlaysItsMaterialAndCountsDownFromThePlayerPosition() throws Exception {
        SplashStyleFactory splash = new SplashStyleFactory(activity, AdType.SPLASH, new AdConfig());
        VideoPlayer player = show(splash, realTime(AdType.SPLASH, 102), VideoPlayer.class);
        AdView view = (AdView) player.getParent();
        // The player streams the material from its URL.
        assertEquals("http://api.euthenia.example/media/splash.mp4", shadowOf(player).getVideoPath());
        // The skip hint stays hidden until the play position reaches 3 s.
        assertEquals(View.INVISIBLE, skip(view).getVisibility());
        screenshot("splash-video");

        // The countdown follows the player position, not the clock.
        player.seekTo(3000);
        seconds(1);
        assertEquals(View.VISIBLE, skip(view).getVisibility());
        player.seekTo(5000);
        seconds(2);
        // Seeking to 5 s ends the video. The finish is reported as transmit type 4.
        assertNull(view.getParent());
        reported("/m1/transmit.do?type=4", 102);
    }

    @Test
    public void aVideoThatPlaysPastItsSecondsStillFinishes() throws Exception {
        ImageGifVideoStyleFactory multi = new ImageGifVideoStyleFactory(activity, AdType.VIDEO_PRE, new AdConfig());
        multi.setParentView(parent);
        VideoPlayer player = show(multi, realTime(AdType.VIDEO_PRE, 306), VideoPlayer.class);
        AdView view = (AdView) player.getParent();
        reported("/m1/transmit.do?type=1", 306);
        // The show report is sent and cleared first, so the finish report is seen as a separate
        // request.
        await(() -> rows("transmit_request", null) == 0);
        // A position past the ad's seconds must still end it.
        player.seekTo(7000);
        seconds(2);
        assertNull(view.getParent());
        reported("/m1/transmit.do?type=4", 306);
    }

    @Test
    public void imageCountsDownInItsParentAndReportsShowAndFinish() throws Exception {
        ImageStyleFactory image = new ImageStyleFactory(activity, AdType.VIDEO_PRE, new AdConfig());
        image.setParentView(parent);
        AdStyleView view = show(image, realTime(AdType.VIDEO_PRE, 305), AdStyleView.class);
        assertEquals(parent, view.getParent());
        assertEquals(0xFF1E6EC8, shown(view).getPixel(1, 1));
        reported("/m1/transmit.do?type=1", 305);
        // Counts 5 down to 1, then the view goes at 5 s.
        assertEquals(5, countdown(view));
        seconds(1);
        assertEquals(4, countdown(view));
        screenshot("image");
        seconds(3);
        assertEquals(1, countdown(view));
        seconds(1);
        assertNull(view.getParent());
        reported("/m1/transmit.do?type=4", 305);
    }

    @Test
    public void theCountdownRingDrawsAgainOnceItsAdIsAttachedAgain() throws Exception {
        ImageStyleFactory image = new ImageStyleFactory(activity, AdType.VIDEO_PRE, new AdConfig());
        image.setParentView(parent);
        AdStyleView view = show(image, realTime(AdType.VIDEO_PRE, 305), AdStyleView.class);
        screenshot("image-attached");
        // Detaching and attaching again must not stop the ring. It still reads 4 after one more
        // second.
        parent.removeView(view);
        parent.addView(view);
        seconds(1);
        screenshot("image-attached-again");
        assertEquals(4, countdown(view));
    }

    @Test
    public void imageGifHasNoCountdownAndStaysUntilClosed() throws Exception {
        ImageGifStyleFactory imageGif = new ImageGifStyleFactory(activity, AdType.SCREEN_SAVER, new AdConfig());
        imageGif.setParentView(parent);
        AdStyleView gif = show(imageGif, realTime(AdType.SCREEN_SAVER, 307), AdStyleView.class);
        screenshot("image-gif");
        seconds(10);
        // After 10 s the view is still there and no ring is shown.
        assertEquals(0, countdown(gif));
        assertEquals(parent, gif.getParent());
        imageGif.close();
        assertNull(gif.getParent());
    }

    @Test
    public void anyKeyClosesAScreenSaver() throws Exception {
        ImageStyleFactory screenSaver = new ImageStyleFactory(activity, AdType.SCREEN_SAVER, new AdConfig());
        screenSaver.setParentView(parent);
        AdStyleView image = show(screenSaver, realTime(AdType.SCREEN_SAVER, 303), AdStyleView.class);
        // The screen saver takes focus, so any key reaches it, closes it and reports type 3.
        assertTrue(image.isFocused());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertNull(image.getParent());
        reported("/m1/transmit.do?type=3", 303);
    }

    @Test
    public void imageGifVideoShowsItsVideoForThePreRoll() throws Exception {
        ImageGifVideoStyleFactory multi = new ImageGifVideoStyleFactory(activity, AdType.VIDEO_PRE, new AdConfig());
        multi.setParentView(parent);
        VideoPlayer player = show(multi, realTime(AdType.VIDEO_PRE, 306), VideoPlayer.class);
        AdView view = (AdView) player.getParent();
        assertEquals(parent, view.getParent());
        // The view takes focus so keys reach it.
        assertTrue(view.isFocused());
        seconds(1);
        screenshot("image-gif-video");
        multi.close();
        assertNull(view.getParent());
        // Closing also stops the player.
        assertEquals(ShadowVideoView.STOP, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void floatSitsInTheCornerWithoutFocusAndCannotBeClosedByTheHost() throws Exception {
        VideoFloatStyleFactory floating = new VideoFloatStyleFactory(activity, AdType.VIDEO_FLOAT, new AdConfig());
        floating.setParentView(parent);
        AdStyleView view = show(floating, realTime(AdType.VIDEO_FLOAT, 308), AdStyleView.class);
        seconds(1);
        screenshot("float");
        // The float sits in the lower-right quarter of the parent.
        assertTrue(view.getLeft() > parent.getWidth() / 2 && view.getTop() > parent.getHeight() / 2);
        // It does not take focus, so keys stay with the host.
        assertFalse(view.isFocusable());
        try {
            // The host cannot close a float, but it closes by itself after its seconds.
            floating.close();
            fail();
        } catch (AdValidationException expected) {
        }
        seconds(4);
        assertNull(view.getParent());
    }

    @Test
    public void aMaterialTypeTheStyleDoesNotHoldShowsNothing() throws Exception {
        VideoFloatStyleFactory floating = new VideoFloatStyleFactory(activity, AdType.VIDEO_FLOAT, new AdConfig());
        floating.setParentView(parent);
        ((BaseAdView<?, ?>) floating).show(realTime(AdType.VIDEO_PRE, 306));
        // There is nothing to await for an absence, so background work gets a fixed half second.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void loadShowsNothingUntilAuthorizedThenAPlacementThePrepareReplyStored() throws Exception {
        ImageStyleFactory image = new ImageStyleFactory(activity, AdType.VIDEO_PRE, new AdConfig());
        image.setParentView(parent);
        // Before authorization, load adds no view and asks no real-time question.
        image.load();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, parent.getChildCount());
        assertEquals(0, EuthServer.count("/m1/realTime.do"));

        setAuthorized(true);
        new AdLoaderImpl().refreshAds(AdType.VIDEO_PRE.getValue());
        // Waits until the prepare reply for this position is stored.
        await(() -> rows("freq_control", "adid = 306") == 1);
        image.load();
        // null, because the view comes from the load() just called.
        AdStyleView view = show(image, null, AdStyleView.class);
        assertEquals(parent, view.getParent());
        // Both stored candidates are sent, with the comma encoded as %2C. Real time answers 305.
        assertTrue(EuthServer.requests().toString().contains("adids=30_305%2C30_306&adposition=5"));
        reported("/m1/transmit.do?type=1", 305);
    }
}
