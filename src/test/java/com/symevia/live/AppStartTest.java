package com.symevia.live;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.commonsdk.UMConfigure;
import com.welvaria.bas.api.Bas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void theManifestsApplicationStartsTheSdksWithTheChannel() throws Exception {
        assertTrue(app() instanceof App);
        assertTrue(Bas.isInit());
        assertTrue(UMConfigure.calls.containsAll(Arrays.asList("init 2", "setLogEnabled true", "setEncryptEnabled true",
                "setScenarioType E_UM_NORMAL")));
        assertTrue(ImageLoader.getInstance().isInited());
        Field channel = DalsariaAdManager.class.getDeclaredField("channel");
        channel.setAccessible(true);
        assertEquals("symevia", channel.get(DalsariaAdManager.getInstance()));
        assertSame(app(), DalsariaAdManager.getInstance().getApplicationContext());
    }
}
