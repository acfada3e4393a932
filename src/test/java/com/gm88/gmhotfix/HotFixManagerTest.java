package com.gm88.gmhotfix;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.symevia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hot-fix jobs from HotFixManager against the patch stand-in, which offers version 2 of stubs/data/hotfix/patch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotFixManagerTest {
    private static final String URL = "http://api.adsdk.example/sdk/patch"; // bas BuildConfig.HOTFIX_PATCHB_URL

    private Application app;
    private File patchDir;
    private File patchJar;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        patchDir = new File(app.getFilesDir(), "patch");
        patchJar = new File(patchDir, "bassdk_patch_dex.jar");
    }

    /** What an earlier start left: the SDK version, an installed patch and its version. */
    private void installed(String sdkVersion, int patchVersion) throws Exception {
        patchDir.mkdirs();
        // These file names and folders are where init looks for the earlier SDK version and patch
        // version.
        Files.writeString(new File(app.getFilesDir(), "sdkversionInfo").toPath(), sdkVersion);
        Files.writeString(new File(patchDir, "patchversionInfo").toPath(), String.valueOf(patchVersion));
        // The content "old" differs from the served jar, so a later check can tell an untouched
        // patch from a replaced one.
        Files.writeString(patchJar.toPath(), "old");
    }

    /** Runs the call, then waits for the threads it started (AsyncGetTask, UpdateTask). */
    private static void runTasks(Runnable call) throws InterruptedException {
        // Taking the snapshot first means only threads the call starts get joined. A thread
        // started after the second snapshot is not waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        call.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Thread-" is the default name of a Thread created without a name. Threads from the
            // test runner or other pools are skipped.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                // The 20 s cap keeps a hung task from blocking the run forever. The assertions
                // that follow then fail instead.
                thread.join(20000);
            }
        }
    }

    private void init(String sdkVersion) throws InterruptedException {
        runTasks(() -> HotFixManager.getInstance().init(app, URL, sdkVersion, "0"));
    }

    private static byte[] served() throws Exception {
        return Files.readAllBytes(new File(StubServer.DATA, "hotfix/patch/bassdk_patch_dex.jar").toPath());
    }

    @Test
    public void initWithNoNewerPatchKeepsTheInstalledOne() throws Exception {
        // The installed version 2 equals the served version 2, so nothing is downloaded. The hack
        // dex jar is still written.
        installed("1.0.8", 2);
        init("1.0.8");
        assertEquals(2, HotFixManager.getInstance().getPatchVersion());
        assertEquals("old", Files.readString(patchJar.toPath()));
        assertTrue(new File(app.getDir("dex", 0), "gmsdk_hackdex.jar").length() > 0);
    }

    @Test
    public void soPatchIsInjectedWhenTheAppHasNoPrimaryAbi() throws Exception {
        installed("1.0.8", 2);
        File abiDir = new File(patchDir, "lib/armeabi-v7a"); // the fallback abi; primaryCpuAbi is null here
        abiDir.mkdirs();
        init("1.0.8");
        // the folder patchLibDir injected is made read-only
        assertFalse(Files.getPosixFilePermissions(abiDir.toPath()).contains(PosixFilePermission.OWNER_WRITE));
    }

    @Test
    public void newerPatchIsDownloadedAndUnzipped() throws Exception {
        // Version 1 is older than the served 2, so init downloads and unzips. The zip and the temp
        // folder must both be gone afterwards.
        installed("1.0.8", 1);
        init("1.0.8");
        assertEquals(2, HotFixManager.getInstance().getPatchVersion());
        assertArrayEquals(served(), Files.readAllBytes(patchJar.toPath()));
        assertFalse(new File(patchDir, "patch.zip").exists());
        assertFalse(new File(app.getFilesDir(), "patch_temp").exists());
    }

    @Test
    public void changedSdkVersionClearsThePatch() throws Exception {
        // The stored SDK version differs from the one passed in, so version 5 must not count
        // against the server's 2.
        installed("1.0.7", 5);
        init("1.0.8");
        assertEquals("1.0.8", Files.readString(new File(app.getFilesDir(), "sdkversionInfo").toPath()));
        // the patch of 1.0.7 is gone, so the server's version 2 counts as newer
        assertEquals(2, HotFixManager.getInstance().getPatchVersion());
        assertArrayEquals(served(), Files.readAllBytes(patchJar.toPath()));
    }

    @Test
    public void startUpdateInstallsThePatchOfTheBaseUrl() throws Exception {
        installed("1.0.8", 2);
        init("1.0.8");
        // The version recorded is the argument 3, not the version of the served file. The jar is
        // fetched from HotFixConfig.baseUrl.
        runTasks(() -> HotFixManager.getInstance().startUpdate(3));
        assertEquals(3, HotFixManager.getInstance().getPatchVersion());
        assertArrayEquals(served(), Files.readAllBytes(patchJar.toPath()));
    }

    @Test
    public void brokenZipRestoresTheOldPatch() throws Exception {
        installed("1.0.8", 2);
        init("1.0.8");
        // This is a well-formed zip holding one entry with the patch jar's name, so the unzip gets
        // past the header before it fails.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bassdk_patch_dex.jar"));
            byte[] content = new byte[4096];
            // The bytes are random so deflate cannot shrink them much, and the cut lands inside
            // the entry data. The fixed seed 1 gives the same zip on every run.
            new Random(1).nextBytes(content);
            zip.write(content);
        }
        // Half the bytes: the entry starts, but the data and the central directory are missing.
        byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
        // Port 0 lets the system pick a free port. The server binds only to loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patch.zip", exchange -> StubServer.send(exchange, 200, "application/zip", cut));
        server.start();
        // baseUrl is static and shared by all tests. It is restored in finally so later tests
        // fetch from the usual server even if this one fails.
        String baseUrl = HotFixConfig.baseUrl;
        try {
            HotFixConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            runTasks(() -> HotFixManager.getInstance().startUpdate(3));
        } finally {
            HotFixConfig.baseUrl = baseUrl;
            server.stop(0);
        }
        // The failed update must leave both the version and the jar as they were before it.
        assertEquals(2, HotFixManager.getInstance().getPatchVersion());
        assertEquals("old", new String(Files.readAllBytes(patchJar.toPath()), StandardCharsets.UTF_8));
    }
}
