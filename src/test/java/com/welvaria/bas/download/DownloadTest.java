package com.welvaria.bas.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.welvaria.bas.BasTestSupport;
import com.welvaria.bas.database.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import static com.welvaria.bas.BasTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    /**
     * A relative path, resolved against the test run's working directory; the downloaded file must
     * match it byte for byte.
     */
    private static final File APK = new File("stubs/data/bas/update.apk");
    private static final String URL = "http://api.adserver.example/bas/media/update.apk";

    /** The host binds DownloadService (as the system would) before Bas.init runs. */
    private static DownloadService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Without this, bindService from the app finds no service for DownloadService and the bind
        // never connects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    /** The update check offers version 2 to this version 0 app: it is downloaded, announced and handed to the installer. */
    @Test
    public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
        // This must run before initBas so the binding is registered by the time init asks for it.
        bindService();
        Application app = BasTestSupport.initBas();
        ShadowApplication shadowApp = shadowOf(app);
        // Peeking does not consume the intent, so getNextStartedActivity below still returns it.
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
        // The current size counts only the bytes fetched in this run: for a 1000-byte file it
        // would be 1000 - 200 = 800.
        assertEquals(full.length - 200, info.getCurrentSize());
    }

    /** A file holding the first 200 bytes of update.apk, with its paused row in the database when {@code row}. */
    private static DownloadInfo partial(String id, boolean row) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), id + ".apk");
        Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(APK.toPath()), 200));
        DownloadInfo info = new DownloadInfo();
        info.setGameId(id);
        info.setGameName(id);
        info.setUrl(URL);
        info.setFilePath(file.getPath());
        info.setDownloadStatus(DownloadStatus.DOWNLOAD_PUSE);
        if (row) {
            DBUtil.Games.addGame(app, info);
        }
        return info;
    }

    /** Downloads through a client with {@code network} in its way; returns when the download thread is done. */
    private static void download(DownloadService service, DownloadInfo info, Interceptor network) throws Exception {
        // An application interceptor sees the request as the service built it, Range header
        // included, so it can rewrite or fail it.
        service.mOkHttpClient = new OkHttpClient.Builder().addInterceptor(network).build();
        service.startDownload(info);
        // An absent entry does not count as done; only an explicit FALSE for this game id ends the
        // wait.
        waitUntil(() -> Boolean.FALSE.equals(service.mStatuesMap.get(info.getGameId())));
    }

    /** A file without its row, and a server that ignores Range (200, whole file), still end in the whole file. */
    @Test
    public void partialFileEndsWhole() throws Exception {
        BasTestSupport.initBas();
        // The service is not bound here; startDownload is called on it directly.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        byte[] full = Files.readAllBytes(APK.toPath());
        DownloadInfo noRow = partial("norow", false);
        download(service, noRow, chain -> chain.proceed(chain.request()));
        DownloadInfo noRanges = partial("noranges", true);
        // With Range removed the server sends the whole file with 200, which must replace the
        // 200-byte head, not be appended to it.
        download(service, noRanges, chain -> chain.proceed(chain.request().newBuilder().removeHeader("Range").build()));
        for (DownloadInfo info : new DownloadInfo[]{noRow, noRanges}) {
            assertEquals(DownloadStatus.DOWNLOAD_COMPLETE, info.getDownloadStatus());
            assertArrayEquals(full, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        }
    }

    /**
     * The length request fails, the server answers 404, the connection drops: each download ends failed, in the
     * database too, with its file as it was, nothing installed and its connection back in the pool.
     */
    @Test
    public void failedDownloadIsReportedFailed() throws Exception {
        Application app = BasTestSupport.initBas();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        List<DownloadInfo> infos = new ArrayList<>();
        List<ConnectionPool> pools = new ArrayList<>();
        Interceptor[] networks = {
                chain -> {
                    // The request without Range is the length request; only that one fails.
                    if (chain.request().header("Range") == null) {
                        throw new IOException("network is unreachable");
                    }
                    return chain.proceed(chain.request());
                },
                chain -> chain.request().header("Range") == null ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().url(URL.replace("update", "removed")).build()),
                chain -> {
                    Response response = chain.proceed(chain.request());
                    if (chain.request().header("Range") == null) {
                        return response;
                    }
                    ForwardingSource dropped = new ForwardingSource(response.body().source()) {
                        @Override
                        public long read(Buffer sink, long byteCount) throws IOException {
                            throw new SocketException("Connection reset");
                        }
                    };
                    // No content type and length -1 (unknown), so the service learns of the drop
                    // only when it reads.
                    return response.newBuilder().body(ResponseBody.create(null, -1, Okio.buffer(dropped))).build();
                }};
        for (Interceptor network : networks) {
            // Ids come out as failed0, failed1 and failed2, since the size is read before the add.
            DownloadInfo info = partial("failed" + infos.size(), true);
            download(service, info, network);
            infos.add(info);
            // Each download swaps in a new client, so the pool is taken per run.
            pools.add(service.mOkHttpClient.connectionPool());
        }
        byte[] head = Arrays.copyOf(Files.readAllBytes(APK.toPath()), 200);
        for (int i = 0; i < infos.size(); i++) {
            DownloadInfo info = infos.get(i);
            assertEquals(info.getGameId(), DownloadStatus.DOWNLOAD_FAILED, info.getDownloadStatus());
            assertEquals(info.getGameId(), DownloadStatus.DOWNLOAD_FAILED,
                    DBUtil.Games.getGameByGameId(app, info.getGameId()).getDownloadStatus());
            assertArrayEquals(info.getGameId(), head, Files.readAllBytes(new File(info.getFilePath()).toPath()));
            // All connections are idle only if every response body was closed; an open body keeps
            // its connection in use.
            assertEquals(info.getGameId(), pools.get(i).connectionCount(), pools.get(i).idleConnectionCount());
        }
        // Runs anything posted to the main thread, so a late install start would show up in the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Reading games and searches leaves no cursor open, and a new search is listed first, before one searched again earlier. */
    @Test
    public void databaseReadsCloseCursorsAndListNewSearchFirst() throws Exception {
        Application app = BasTestSupport.initBas();
        partial("game", true);
        DBUtil.Games.getGameByGameId(app, "game");
        DBUtil.Games.getGameByPackagename(app, "com.example.game");
        DBUtil.Games.getGamesMap(app, null);
        DBUtil.Games.getGmaeList(app);
        DBUtil.Games.updateDownloadingToPause(app);
        for (int i = 0; i < 10; i++) {
            DBUtil.SearchHistory.addSearch(app, "search" + i);
            // Two milliseconds apart, so no two searches share a timestamp and the order is fixed.
            Thread.sleep(2);
        }
        // The first entry is the latest search, search9.
        DBUtil.BnSearch again = DBUtil.SearchHistory.getSearchList(app).get(0);
        DBUtil.SearchHistory.updateSearch(app, again);
        Thread.sleep(2);
        DBUtil.SearchHistory.addSearch(app, "new");
        List<DBUtil.BnSearch> list = DBUtil.SearchHistory.getSearchList(app);
        assertEquals("new", list.get(0).getSearchTxt());
        assertEquals(again.getSearchTxt(), list.get(1).getSearchTxt());
        Set<String> leaking = new TreeSet<>();
        // Each error's trace runs from the innermost frame outward: an AbstractCursor frame marks
        // a cursor, the first DBUtil frame after it names the method that opened it, and it counts
        // only if the trace reaches this test.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String cursor = null;
            for (StackTraceElement frame : open.getStackTrace()) {
                if (frame.getClassName().equals("android.database.AbstractCursor")) {
                    cursor = "";
                } else if (cursor != null && frame.getClassName().startsWith(DBUtil.class.getName()) && cursor.isEmpty()) {
                    cursor = frame.getMethodName();
                } else if (cursor != null && frame.getClassName().equals(DownloadTest.class.getName())) {
                    leaking.add(cursor);
                }
            }
        }
        assertEquals(Collections.emptySet(), leaking);
    }
}
