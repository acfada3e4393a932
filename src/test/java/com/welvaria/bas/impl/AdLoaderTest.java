package com.welvaria.bas.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.symevia.stub.AdServer;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdManagerLoadedEvent;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.BasSdkFactory;
import com.welvaria.bas.data.AdBreakVO;
import com.welvaria.bas.data.VMAPVO;
import com.welvaria.bas.util.RequestUtils;
import com.welvaria.bas.util.ServerTimeManager;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BasTestSupport.initBas();
        activity = BasTestSupport.hostActivity();
    }

    /** What a loader hands back for one request: the manager, or the error. */
    static final class Result {
        /**
         * Atomic so values set in the listeners are seen by the thread that polls done().
         */
        final AtomicReference<AdManager> manager = new AtomicReference<>();
        final AtomicReference<AdError> error = new AtomicReference<>();

        boolean done() {
            // Done on either outcome; callers still check which one arrived.
            return manager.get() != null || error.get() != null;
        }
    }

    Result request(AdLoader loader, int appId, int instl) {
        AdRequest request = requestFor(appId, instl);
        Result result = new Result();
        // Listeners go on before requestAd so an early callback is not missed.
        loader.addAdLoadedListener(event -> result.manager.set(event.getAdManager()));
        loader.addAdErrorListener((AdErrorEvent event) -> result.error.set(event.getError()));
        loader.requestAd(request);
        return result;
    }

    @Test
    public void requestFromAnActivityLoadsAManager() throws Exception {
        Result result = request(BasSdkFactory.getInstance().createAdLoader(activity), 0, 1);
        waitUntil(result::done);
        assertEquals(null, result.error.get());
        assertTrue(result.manager.get() instanceof AdManagerImpl);
    }

    @Test
    public void pauseAndExitImageLoadersLoadTheirOwnManagers() throws Exception {
        Result pause = request(new AdLoaderPauseImpl(activity), 0, 4);
        Result exitImage = request(new AdLoaderExitImageImpl(activity), 0, 2);
        waitUntil(() -> pause.done() && exitImage.done());
        assertTrue(pause.manager.get() instanceof AdManagerPauseImpl);
        assertTrue(exitImage.manager.get() instanceof AdManagerExitImageImpl);
    }

    @Test
    public void vmapGivesImageVideoAndLongVideoCreatives() throws Exception {
        List<Ad> ads = new ArrayList<>();
        // Together the splash and type 3 requests give three creatives, in the order asserted
        // below.
        for (int instl : new int[]{1, 3}) {
            String args = RequestUtils.getInstance().createRequestArgs(requestFor(0, instl));
            // Calls the API directly, without a loader, to inspect the parsed creatives.
            VMAPVO vmap = VMAPVO.transform(RequestUtils.getInstance().getRequestApi()
                    .getVMAP(RequestBody.create(MediaType.parse("application/json"), args)).execute().body());
            for (AdBreakVO adBreak : vmap.getAdBreakList()) {
                ads.addAll(adBreak.getAdDataList());
            }
        }
        assertEquals(3, ads.size());
        AdImpl image = (AdImpl) ads.get(0);
        AdImpl video = (AdImpl) ads.get(1);
        AdImpl longVideo = (AdImpl) ads.get(2);
        assertEquals("image/png", image.getContentType());
        assertEquals("http://api.adserver.example/bas/media/splash.png", image.getResourceUrl());
        assertEquals(5000, image.getDuration());
        assertEquals(1000, image.getValidAdOffset());
        assertEquals("[0]", image.getThirdTrackingOffsets().toString());
        assertEquals("video/mp4", video.getContentType());
        assertFalse(video.isLongVideo() || video.isSkippable());
        assertTrue(longVideo.isLongVideo());
        assertEquals(10000, longVideo.getDuration());

        // the loader caches a playlist and its first segment
        Result result = request(BasSdkFactory.getInstance().createAdLoader(activity), 0, 3);
        // The wait is on the cache, not on done(); the manager is checked only afterwards.
        waitUntil(() -> cached("http://api.adserver.example/bas/media/ad.mp4")
                && cached("http://api.adserver.example/bas/media/ad.m3u8")
                && cached("http://api.adserver.example/bas/media/seg0.ts"));
        assertTrue(result.manager.get() != null);
    }

    @Test
    public void eachFailureReachesTheListenerWithItsCode() throws Exception {
        assertEquals(103, error(0, 99, 1));      // unknown app: HTTP 404 without a body
        assertEquals(10007, error(0, 7, 1));     // signed with another app's token
        assertEquals(10002, error(0, 0, 9));     // no such ad type
        assertEquals(400, error(1500, 0, 1));    // no answer within 1500 ms
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails with 403.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(403, error(0, 0, 1));
    }

    /** A server clock far off is answered 10006; the client takes the server's Date and retries once. */
    @Test
    public void timestampErrorCalibratesTheClockAndRetries() throws Exception {
        // The client's server time is set one hour (3600_000 ms) behind.
        ServerTimeManager.getInstance().initServerTime(System.currentTimeMillis() - 3600_000);
        // REQUESTS also holds earlier requests, so only those after this index are counted.
        int before = AdServer.REQUESTS.size();
        Result result = request(BasSdkFactory.getInstance().createAdLoader(activity), 0, 1);
        waitUntil(result::done);
        assertEquals(null, result.error.get());
        assertEquals(2, AdServer.REQUESTS.subList(before, AdServer.REQUESTS.size()).stream()
                .filter(r -> r.startsWith("POST api.adserver.example /ad/vast")).count());
    }

    /** The three loaders, for INSTLS' ad types: splash, pause, exit image. */
    private static final int[] INSTLS = {1, 4, 2};

    /**
     * The order must match INSTLS, which is indexed in step with this array.
     */
    private AdLoader[] loaders() {
        return new AdLoader[]{BasSdkFactory.getInstance().createAdLoader(activity), new AdLoaderPauseImpl(activity),
                new AdLoaderExitImageImpl(activity)};
    }

    /** App 3's ad opens with a creative without a media file: each loader still caches the next creative's image. */
    @Test
    public void creativeWithoutMediaFileIsPassedOverWhenCaching() throws Exception {
        String next = "http://api.adserver.example/bas/media/splash.png?ad=image-2";
        AdLoader[] loaders = loaders();
        for (int i = 0; i < loaders.length; i++) {
            // Removed first, so an image cached by an earlier loader cannot satisfy the wait.
            ImageLoader.getInstance().getDiskCache().remove(next);
            Result result = request(loaders[i], 3, INSTLS[i]);
            waitUntil(() -> result.done() && cached(next));
            assertEquals(null, result.error.get());
        }
    }

    /** A loader whose media folder cannot be made tells its listener when it is asked for an ad. */
    @Test
    public void loaderWithoutMediaCacheReportsItOnRequest() throws Exception {
        File media = new File(activity.getFilesDir(), "basfiles/media");
        // A plain file where the media folder belongs makes creating that folder fail; both calls
        // must succeed for the setup to hold.
        assertTrue(media.getParentFile().mkdirs() && media.createNewFile());
        AdLoader[] loaders = loaders();
        for (int i = 0; i < loaders.length; i++) {
            Result result = request(loaders[i], 0, INSTLS[i]);
            waitUntil(result::done);
            assertEquals(200, result.error.get().getErrorCode());
        }
    }

    /** After a timeout, the loader's next failure still reaches the listener. */
    @Test
    public void failureAfterATimeoutIsReported() throws Exception {
        AdLoader[] loaders = loaders();
        for (int i = 0; i < loaders.length; i++) {
            Result timedOut = request(loaders[i], 0, INSTLS[i]);
            // Advances the main looper's clock 1500 ms, which the 400 below relies on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitUntil(timedOut::done);
            assertEquals(400, timedOut.error.get().getErrorCode());
            // App 7 signs with another app's token, giving 10007.
            Result next = request(loaders[i], 7, INSTLS[i]);
            waitUntil(next::done);
            assertEquals(10007, next.error.get().getErrorCode());
        }
    }

    /** A request made while another is loading replaces it: the new one loads, the cancelled one reports nothing. */
    @Test
    public void requestingAgainWhileLoadingGivesNoError() throws Exception {
        AdLoader[] loaders = loaders();
        for (int i = 0; i < loaders.length; i++) {
            // The first request has no listeners of its own; the listeners added for the second
            // would also hear any late error from the first.
            loaders[i].requestAd(requestFor(0, INSTLS[i]));
            Result result = request(loaders[i], 0, INSTLS[i]);
            waitUntil(() -> result.manager.get() != null);
            assertEquals(null, result.error.get());
        }
    }

    /** A loaded listener may remove itself while it is called. */
    @Test
    public void loadedListenerMayRemoveItself() throws Exception {
        AdLoader[] loaders = loaders();
        for (int i = 0; i < loaders.length; i++) {
            AdLoader loader = loaders[i];
            AtomicReference<AdManager> loaded = new AtomicReference<>();
            loader.addAdLoadedListener(new AdLoader.AdLoadedListener() {
                @Override
                public void onAdManagerLoaded(AdManagerLoadedEvent event) {
                    // Removal happens inside the callback, so dispatch has to tolerate the
                    // listener list changing.
                    loader.removeAdLoadedListener(this);
                    loaded.set(event.getAdManager());
                }
            });
            loader.requestAd(requestFor(0, INSTLS[i]));
            waitUntil(() -> loaded.get() != null);
        }
    }

    private int error(long advanceMs, int appId, int instl) throws Exception {
        Result result = request(BasSdkFactory.getInstance().createAdLoader(activity), appId, instl);
        // Zero means no clock advance, so no timeout.
        if (advanceMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMs));
        }
        waitUntil(result::done);
        return result.error.get().getErrorCode();
    }

    private AdRequest requestFor(int appId, int instl) {
        BasSdkFactory factory = BasSdkFactory.getInstance();
        AdDisplayContainer container = factory.createAdDisplayContainer();
        container.setAdContainer(new FrameLayout(activity));
        AdRequest request = factory.createAdRequest();
        request.setAppId(appId);
        request.setInstl(instl);
        request.setAdDisplayContainer(container);
        return request;
    }

    private static boolean cached(String url) {
        // The cache may give null for an unknown URL.
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.isFile();
    }
}
