package com.welvaria.bas.api;

import android.app.Application;
import android.os.SystemClock;

import com.symevia.stub.StubServer;
import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.util.CountDownTimer;
import com.welvaria.bas.util.HttpProxy;
import com.welvaria.basnostra13.universalimageloader.cache.disc.DiskCache;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MultiVideoAdTest {
    private static final String PLAYLIST = "http://api.adserver.example/bas/media/ad.m3u8";
    private static final String SEGMENT = "http://api.adserver.example/bas/media/seg0.ts";

    /**
     * The request log spans every test, so callers compare the count with one taken before.
     */
    private static long mediaGets(String name) {
        return com.symevia.stub.AdServer.REQUESTS.stream().filter(r -> r.equals("GET api.adserver.example /bas/media/" + name)).count();
    }

    /**
     * Only video-1's start beacons; compared before and after so the second listener cannot cause
     * another beacon.
     */
    private static long starts() {
        return com.symevia.stub.AdServer.REQUESTS.stream().filter(r -> r.startsWith("GET api.adserver.example /track/start?ad=video-1")).count();
    }

    /**
     * A clip, then a playlist through the SDK's local proxy, under one countdown of both durations (5 s + 10 s); a second
     * listener of the manager hears the same events, and the queue and the beacons move once.
     */
    @Test
    public void queuedVideosPlayInOrderUnderOneCountdown() throws Exception {
        Screens screens = new Screens(0, false);
        long segmentGets = mediaGets("seg0.ts");
        long startGets = starts();
        List<String> played = new ArrayList<>();
        // 20 s of media outlasts each clip's share, so the ad's own timing ends each clip, not the
        // player.
        Screens.playEverySourceFor(20000, played); // the countdown ends each clip
        MultiVideoAd ad = new MultiVideoAd.Builder(screens.frame, screens).build();
        ad.loadAd();
        screens.waitFor("LOADED");
        // Added after LOADED, so this listener misses the first two events; compared with events
        // from index 2 on at the end.
        List<String> second = new ArrayList<>();
        ad.mAdManager.addAdEventListener(new ProxyAdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                second.add(adEvent.getType());
            }

            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
            }

            @Override
            public void onAdCountDownTick(long millisUntilFinished) {
            }
        });
        // Surfaces are created only once the segment is cached, so the segment GET count below
        // rises by exactly one.
        BasTestSupport.waitUntil(() -> ImageLoader.getInstance().getDiskCache().get(SEGMENT) != null); // the loader caches ahead
        Screens.createSurfaces(screens.frame);
        screens.waitFor("STARTED");
        // 15 = 5 s + 10 s, one countdown over both clips; after the first clip's 5 s it reads 10.
        assertEquals(Arrays.asList("15", "广告"), Screens.texts(screens.frame));
        Screens.advance(5000);
        assertEquals(Arrays.asList("CONTENT_PAUSE_REQUESTED", "LOADED", "STARTED", "COMPLETED", "STARTED"), screens.events);
        assertEquals(Arrays.asList("10", "广告"), Screens.texts(screens.frame));
        Screens.shot(screens.activity.getWindow().getDecorView(), "multi-video");

        // the second source is the proxy's playlist, rewritten from the cached one: its first segment through the proxy too
        assertTrue(played.get(0), played.get(0).contains("ad.mp4") || played.get(0).contains("basfiles/media"));
        String firstSegment = "http://127.0.0.1:9511/first_seg.ts?source=" + SEGMENT;
        // Each played entry is the source path, a newline, then what reading it returned: here the
        // proxy's playlist, its segment pointed back at the proxy.
        assertEquals("http://127.0.0.1:9511/index.m3u8?source=" + PLAYLIST + "\n#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:5\n"
                + "#EXTINF:5.0,\n" + firstSegment + "\n#EXT-X-ENDLIST\n", played.get(1));
        try (InputStream in = new URL(firstSegment).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "bas/seg0.ts").toPath()), in.readAllBytes());
        }
        // Reading the segment through the proxy made no second server GET.
        assertEquals(segmentGets + 1, mediaGets("seg0.ts")); // fetched once, by the loader's cache

        Screens.advance(10000);
        assertEquals(Arrays.asList("CONTENT_PAUSE_REQUESTED", "LOADED", "STARTED", "COMPLETED", "STARTED", "COMPLETED",
                "CONTENT_RESUME_REQUESTED", "ALL_ADS_COMPLETED"), screens.events);
        // One tick per second over the 15 s.
        assertEquals(15, screens.ticks.size());
        Screens.waitTracked("multi-1", "impression");
        Screens.waitTracked("video-1", "start", "creativeView", "progress", "complete");
        Screens.waitTracked("long-1", "start", "creativeView", "progress", "complete");
        assertTrue(screens.errors.isEmpty());
        assertEquals(screens.events.subList(2, screens.events.size()), second);
        assertEquals(startGets + 1, starts());
    }

    /** One proxy serves each playlist it is asked for, a relative segment resolved, an absolute one kept. */
    @Test
    public void proxyServesEachPlaylistItIsAskedFor() throws Exception {
        BasTestSupport.initBas();
        BasSdkFactory.getInstance().createAdLoader(BasTestSupport.hostActivity()); // sets up the SDK's media cache
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String relative = "http://api.adserver.example/bas/media/relative.m3u8";
        String absolute = "http://api.adserver.example/bas/media/absolute.m3u8";
        // One playlist names its segment relative to its own URL, the other absolutely; the proxy
        // resolves the first against the playlist's directory.
        cache.save(relative, new ByteArrayInputStream("#EXTINF:5.0,\nseg0.ts\n".getBytes(StandardCharsets.UTF_8)), null);
        cache.save(absolute, new ByteArrayInputStream("#EXTINF:5.0,\nhttp://cdn.example/seg1.ts\n".getBytes(StandardCharsets.UTF_8)), null);
        HttpProxy proxy = new HttpProxy();
        proxy.start();
        try {
            String first = "#EXTINF:5.0,\nhttp://127.0.0.1:9511/first_seg.ts?source=";
            assertEquals(first + "http://api.adserver.example/bas/media/seg0.ts\n", playlist(relative));
            assertEquals(first + "http://cdn.example/seg1.ts\n", playlist(absolute));
        } finally {
            // Stopped in finally so the fixed port is free for later tests even when an assertion
            // fails.
            proxy.stop();
        }
    }

    private static String playlist(String source) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:9511/index.m3u8?source=" + source).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A clip's countdown runs to its share's end, not to zero: it finishes there, not up to an interval later. */
    @Test
    public void countdownFinishesAtItsEndPoint() {
        List<Long> finished = new ArrayList<>();
        long start = SystemClock.elapsedRealtime();
        new CountDownTimer(10000, 2000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished.add(SystemClock.elapsedRealtime() - start);
            }
        }.start();
        Screens.advance(8000);
        // Exactly one finish, at 8000 ms of looper time.
        assertEquals(Arrays.asList(8000L), finished);
    }
}
