package com.symevia.live;

import android.content.Intent;
import android.view.View;

import com.symevia.live.bean.VerInfo;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.util.Preferences;
import com.symevia.live.util.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest extends AppTestBase {

    /**
     * The path where the tests look for the downloaded plugin.
     */
    private static File plugin() {
        return new File(StorageHelper.getInstance().getFilePath(app(), "LiveHelper.jar"));
    }

    @Test
    public void splashImageCountsDownWhileTheConfigLoadsThenTheLiveScreenStarts() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("splash image shown", () -> splash.splashImage.getDrawable() != null);
        assertEquals(View.VISIBLE, splash.countDownText.getVisibility());
        // Nothing is started while the image is counting down.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        Intent intent = startedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // The default config offers no newer version, so no verinfo is passed on.
        assertNull(intent.getSerializableExtra("verinfo"));
        assertTrue(splash.isFinishing());
        Preferences preferences = Preferences.getInstance(app());
        // The downloaded plugin's version is saved only after its download is kept.
        assertEquals(1, preferences.getInt("plugin_version", 0));
        assertTrue(plugin().isFile());
        assertEquals("浙江", preferences.getString("set_province", ""));
        assertEquals("330000", preferences.getString("region_id", ""));
        assertEquals(8, SQLiteManager.getInstance(app()).queryCategoriesList().size());
        assertEquals("浙江卫视", SQLiteManager.getInstance(app()).queryChannelByNum("21").getTitle());
    }

    @Test
    public void withoutImageTheLiveScreenStartsOnceWithTheNewerVersion() throws Exception {
        // An empty imgurl means no image: the countdown stays hidden and the live screen starts at
        // once, with version 2 as the newer one.
        serve(config("{\"show\":true,\"imgurl\":\"\",\"tm\":5}", "@PLUGIN_MD5@", 2));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = startedActivity();
        assertEquals(View.GONE, splash.countDownText.getVisibility());
        assertEquals("2.0", ((VerInfo) intent.getSerializableExtra("verinfo")).getVername());
        // both the skipped splash (config thread) and the finished config (main thread) asked for it
        idle(1000);
        // A second start would show up here.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void withoutSplashTheSdksSplashAdShowsAndItsEndLetsTheLiveScreenStart() throws Exception {
        // show false skips the app's own splash and lets the SDK's splash ad take its place.
        serve(config("{\"show\":false}", "@PLUGIN_MD5@", 1));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = startedActivity();
        assertNotNull(splash.splashAd);
        assertTrue(splash.adContainer.getChildCount() > 0);
        assertTrue(splash.adFinished);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void pluginOfTheSavedVersionIsNotDownloadedAgain() throws Exception {
        // The saved version equals the served version 1, so no download happens.
        Preferences.getInstance(app()).putInt("plugin_version", 1);
        serve(NO_IMAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        startedActivity();
        assertFalse(plugin().exists());
    }

    @Test
    public void pluginWithAnotherMd5IsNotTakenForTheNewVersion() throws Exception {
        // The config's MD5 does not match the served plugin: the file is still written, but the
        // version stays unsaved.
        serve(config("{\"show\":true,\"imgurl\":\"\"}", "00000000000000000000000000000000", 1));
        Robolectric.buildActivity(SplashActivity.class).setup();
        startedActivity();
        assertTrue(plugin().isFile());
        assertEquals(0, Preferences.getInstance(app()).getInt("plugin_version", 0));
    }
}
