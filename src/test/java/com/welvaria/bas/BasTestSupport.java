package com.welvaria.bas;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.symevia.stub.AdServer;
import com.symevia.stub.StubServer;
import com.welvaria.bas.api.Bas;
import com.welvaria.bas.database.DBHelper;
import com.welvaria.bas.download.DownloadPre;
import com.welvaria.bas.util.thirdtrack.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: Bas.init for this test's Application (Robolectric keeps Bas's once-only flag from
 * the test before), a host activity, and waiting on the main looper.
 */
public final class BasTestSupport {
    public static final String TOKEN = "YOUR_BAS_APP_KEY";

    private BasTestSupport() {
    }

    /** Bas.init, as at the start of a new process: Bas's flag, the download singletons, the FileProvider roots and the tracking macros' device info are reset. */
    public static Application initBas() throws Exception {
        // The server must be up before Bas.init, since init sends requests right away.
        StubServer.start();
        // The resets must come before init; with the flag still set, init throws
        // IllegalArgumentException.
        reset(Bas.class, "isInit", false);
        reset(DownloadPre.class, "mInstance", null);
        reset(DownloadPre.class, "mDownloadDir", null);
        reset(DBHelper.class, "mDBHelper", null);
        reset(FileProvider.class, "sCache", new HashMap<>());
        // Cleared so that the device info is built again for this test's Application.
        reset(DeviceInfo.class, "sDeviceInfoMap", null);
        Application app = RuntimeEnvironment.getApplication();
        Bas.init(app, 0, TOKEN, false);
        return app;
    }

    /**
     * Static fields only; a missing field throws and fails the test.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A plain activity, declared with configChanges="orientation|screenSize" as the SDK asks of its hosts. */
    public static Activity hostActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = app.getPackageName();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        // The activity has to be registered before it is built, so that Robolectric uses these
        // configChanges.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time: each pass runs the looper, then sleeps 10 ms so worker
        // threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the stand-in saw " + AdServer.REQUESTS);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Whether the stand-in received a request starting with "METHOD host path". */
    public static boolean received(String prefix) {
        // Example prefix: "POST api.adsdk.example /spot/info".
        for (String request : AdServer.REQUESTS) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** MD5 as lower-case hex, as the server checks bassign. */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros that BigInteger drops; a digest starting with byte 0x0f would
        // otherwise give 31 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
