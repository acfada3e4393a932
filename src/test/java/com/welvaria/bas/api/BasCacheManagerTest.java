package com.welvaria.bas.api;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.welvaria.bas.BasTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasCacheManagerTest {

    @Test
    public void splashCachesListTheDownloadedFiles() throws Exception {
        Application app = BasTestSupport.initBas();
        Activity activity = BasTestSupport.hostActivity();
        BasSdkFactory factory = BasSdkFactory.getInstance();
        AdDisplayContainer container = factory.createAdDisplayContainer();
        container.setAdContainer(new FrameLayout(activity));
        AdRequest request = factory.createAdRequest();
        request.setInstl(1);
        request.setAdDisplayContainer(container);
        factory.createAdLoader(activity).requestAd(request);
        String url = "http://api.adserver.example/bas/media/splash.png";
        // Both the single entry and its file on disk have to be there.
        waitUntil(() -> {
            List<BasCacheManager.AdCache> caches = BasCacheManager.getInstance().getSplashAdCaches();
            return caches.size() == 1 && new File(caches.get(0).getPath()).isFile();
        });
        BasCacheManager.AdCache cache = BasCacheManager.getInstance().getSplashAdCaches().get(0);
        assertEquals(url, cache.getUrl());
        assertTrue(cache.getPath().startsWith(new File(app.getFilesDir(), "basfiles/media").getPath()));
        // The size is in bytes with three decimals, the last of which may be any digit: 12345
        // bytes matches "12345.000B".
        long size = new File("stubs/data/bas/splash.png").length();
        assertTrue(cache.getSize(), cache.getSize().matches(size + "\\.00\\dB"));
    }
}
