package com.welvaria.bas.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.database.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    private static final File APK = new File("stubs/data/bas/update.apk");

    /** The host binds DownloadService (as the system would) before Bas.init runs. */
    private static DownloadService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    /** The update check offers version 2 to this version 0 app: it is downloaded, announced and handed to the installer. */
    @Test
    public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
        bindService();
        Application app = BasTestSupport.initBas();
        ShadowApplication shadowApp = shadowOf(app);
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.symevia.live.fileprovider/bas_download/SymeviaLive_1.1.apk", install.getData().toString());
        DownloadInfo info = DBUtil.Games.getGameByGameId(app, "com.symevia.live_2");
        assertEquals(DownloadStatus.DOWNLOAD_COMPLETE, info.getDownloadStatus());
        assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(new File(info.getFilePath()).toPath()));
        assertTrue(shadowApp.getBroadcastIntents().stream()
                .anyMatch(i -> DownloadPre.BROAD_CAST_DOWNLOAD_RECEIVER.equals(i.getAction())));
    }

    /** A paused download continues from the end of its partial file (Range: bytes=N-). */
    @Test
    public void partialDownloadContinuesFromItsEnd() throws Exception {
        Application app = BasTestSupport.initBas();
        DownloadService service = bindService();
        byte[] full = Files.readAllBytes(APK.toPath());
        File file = new File(app.getFilesDir(), "partial.apk");
        Files.write(file.toPath(), Arrays.copyOf(full, 200));
        DownloadInfo info = new DownloadInfo();
        info.setGameId("partial");
        info.setGameName("partial");
        info.setUrl("http://api.adserver.example/bas/media/update.apk");
        info.setFilePath(file.getPath());
        info.setDownloadStatus(DownloadStatus.DOWNLOAD_PUSE);
        DBUtil.Games.addGame(app, info);

        service.startDownload(info);
        waitUntil(() -> info.getDownloadStatus() == DownloadStatus.DOWNLOAD_COMPLETE);
        assertArrayEquals(full, Files.readAllBytes(file.toPath()));
        assertEquals(full.length - 200, info.getCurrentSize());
    }
}
