package com.dalsaria.euthenia.core.presentation.loader.ad;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdEvent;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;
import com.symevia.stub.EuthServer;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdLoaderImplTest extends EuthTestBase {

    /**
     * Materials are cached in the ResourceLoader under this prefix plus their file name.
     */
    static final String MEDIA = "http://api.euthenia.example/media/";

    @Before
    public void pastTheLicenceCheck() throws Exception {
        setAuthorized(true);
    }

    /**
     * The bytes the server serves for a material, compared with what was cached.
     */
    static byte[] media(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/data/euthenia/media/" + name).toPath());
    }

    /** refreshAds, waited for until its materials are cached. */
    static void refresh(int position, String lastMaterial) throws Exception {
        // refreshAds returns before its downloads finish. The wait relies on the named material
        // being fetched after the others.
        new AdLoaderImpl().refreshAds(position);
        await(() -> ResourceLoader.getInstance().get(MEDIA + lastMaterial) != null);
    }

    @Test
    public void refreshStoresThePrepareReplyAndCachesItsMaterials() throws Exception {
        // One splash prepare reply fills every table below: placement, ad, detail, impression,
        // content, info and frequency caps.
        refresh(AdType.SPLASH.getValue(), "splash.png");
        assertEquals(1, rows("ad_placement", "placement_id = 1002 and from_package_name = '"
                + DalsariaAdManager.getInstance().getPackageName() + "'"));
        assertEquals(1, rows("advertisement", "adid = 102 and ad_position = 1"));
        assertEquals(1, rows("ad_detail", "adid = 102 and order_id = 4"));
        assertEquals(1, rows("impression", "source_id = 502"));
        assertEquals(1, rows("ad_content", "uuid = 'c102'"));
        assertEquals(1, rows("ad_info", "res_md5 is not null"));
        assertEquals(1, rows("freq_control", "adid = 102 and daily_freq = 3 and total_freq = 20"));
        assertArrayEquals(media("res.dat"), ResourceLoader.getInstance().get(MEDIA + "res.dat"));
        assertArrayEquals(media("splash.png"), ResourceLoader.getInstance().get(MEDIA + "splash.png"));
        // the splash video itself goes to the video cache, named by its md5
        File video = new File(VideoCache.buildPath(HashUtils.getInstance().md5(media("splash.mp4"))));
        // The video is written apart from the resource cache, so it is awaited on its own.
        await(video::isFile);
        assertArrayEquals(media("splash.mp4"), Files.readAllBytes(video.toPath()));
        // a splash placement is offered once its video is cached
        assertEquals(102L, (long) ((AdPlacement) load(AdType.SPLASH)).getAdId());
    }

    @Test
    public void loadOffersTheLocalPlacementThenKeepsTheDailyCapThenFallsBackToRealTime() throws Exception {
        // The reply for this position also holds ad 103, which has already ended.
        refresh(AdType.VIDEO_PAUSE.getValue(), "pause.png");
        assertEquals(1, rows("advertisement", "adid = 103"));

        // The first load offers the prepared ad 101. It goes to the real-time check as candidate
        // 11_101 for position 3.
        AdPlacement local = (AdPlacement) load(AdType.VIDEO_PAUSE);
        assertEquals(101L, (long) local.getAdId());
        assertTrue(EuthServer.requests().toString().contains("adids=11_101&adposition=3"));
        // the ad that has ended is purged with its detail and impressions
        assertEquals(0, rows("advertisement", "adid = 103"));
        assertEquals(0, rows("ad_detail", "adid = 103"));
        assertEquals(0, rows("impression", "adid = 103"));

        AdWrapper<AdPlacement> shown = new AdWrapper<>(local);
        shown.setEvent(AdEvent.SHOW);
        new AdLoaderImpl().reportAdEvent(shown, false);
        // The show event counts against ad 101's daily frequency.
        await(() -> rows("freq_control", "adid = 101 and daily_freq_count = 1") == 1);
        // A prepared ad's event goes out through the transmit list, with its show monitor.
        await(() -> EuthServer.count("/monitor/show") == 1 && EuthServer.count("/m1/transmit.do") == 1);

        // With 101's show counted it is no longer offered. Load falls back to real time, which
        // answers 201 with creative 9.
        AdPlacement realTime = (AdPlacement) load(AdType.VIDEO_PAUSE);
        assertEquals(201L, (long) realTime.getAdId());
        assertEquals(Long.valueOf(9), realTime.getDetail().getCreativeId());
    }

    @Test
    public void aFailedRealTimeRequestRefreshesAndFails() throws Exception {
        // Nothing is prepared for the screen saver, so load asks real time. That request fails,
        // and the failure refreshes position 2.
        Object result = load(AdType.SCREEN_SAVER);
        assertTrue(result instanceof AdValidationException);
        await(() -> EuthServer.count("/m1/prepare.do") == 1);
        assertTrue(EuthServer.requests().toString().contains("/m1/prepare.do?adposition=2"));
    }

    @Test
    public void aRealTimeEventIsSentOnItsOwnWithItsRealTimeImpression() throws Exception {
        AdPlacement realTime = (AdPlacement) load(AdType.VIDEO_PAUSE);
        AdWrapper<AdPlacement> clicked = new AdWrapper<>(realTime);
        clicked.setEvent(AdEvent.CLICK);
        // true sends the event alone to adEvent.do. Its monitor carries the real-time impression,
        // source 601.
        new AdLoaderImpl().reportAdEvent(clicked, true);
        await(() -> EuthServer.count("/m1/adEvent.do") == 1 && EuthServer.count("/monitor/rt") == 1);
        assertTrue(EuthServer.requests().toString().contains("/monitor/rt?ad=201&sourceid=601"));
        // Once both are sent, nothing stays queued for retry.
        await(() -> rows("transmit_request", null) == 0 && rows("monitor", null) == 0);
    }

    @Test
    public void anEventOfAPlacementWithoutDetailIsStillReported() throws Exception {
        AdPlacement realTime = (AdPlacement) load(AdType.VIDEO_PAUSE);
        // A placement whose detail is null must still report its event and monitor.
        realTime.setDetail(null);
        AdWrapper<AdPlacement> shown = new AdWrapper<>(realTime);
        shown.setEvent(AdEvent.SHOW);
        new AdLoaderImpl().reportAdEvent(shown, true);
        await(() -> EuthServer.count("/m1/adEvent.do") == 1 && EuthServer.count("/monitor/rt") == 1);
    }
}
