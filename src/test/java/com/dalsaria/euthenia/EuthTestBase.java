package com.dalsaria.euthenia;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.presentation.loader.ad.AdLoaderImpl;
import com.dalsaria.euthenia.db.retry.DatabaseHelper;
import com.dalsaria.euthenia.init.auth.AuthChecker;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.symevia.stub.EuthServer;
import com.symevia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK against the stand-in server: init, then waits for the authorization's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class EuthTestBase {

    @Before
    public void startSdk() throws Exception {
        StubServer.start();
        // Clearing the result first makes the wait below end on this init's answer, not one left
        // by an earlier test.
        setAuthorized(null);
        // Drops what the server recorded during the previous test.
        EuthServer.clear();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network so the SDK's network checks pass.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DalsariaAdManager.init(app, "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", "test");
        // Null means no answer yet; true and false both end the wait.
        await(() -> AuthChecker.isAuthorized() != null);
    }

    /** Lets the SDK's work finish before the next test opens its own database. */
    @After
    public void settle() throws InterruptedException {
        // Both pools must have no running task and an empty queue.
        await(() -> idle(ThreadPools.netExecutor) && idle(ThreadPools.dbExecutor));
    }

    static boolean idle(Executor executor) {
        // The cast throws if a pool is not a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Tests of what lies behind the licence check begin past it. */
    protected static void setAuthorized(Boolean value) throws Exception {
        // The private static field is reached by reflection, so renaming it breaks every test at
        // setup.
        Field field = AuthChecker.class.getDeclaredField("authorized");
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 10 s, polling every 20 ms; on timeout, assertTrue fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static long rows(String table, String where) {
        return android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getDatabase(), table, where);
    }

    /** loadAds, waited for: the placement, or the failure. */
    protected static Object load(AdType type) throws InterruptedException {
        // An array, so that the anonymous callback can hand its result out.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        new AdLoaderImpl().loadAds(type, new SafeCallback<AdPlacement>() {
            @Override
            protected void onResult(AdPlacement placement) {
                result[0] = placement;
                done.countDown();
            }

            @Override
            protected void onFailure(Throwable t) {
                result[0] = t;
                done.countDown();
            }
        });
        // Fails when neither callback fires within 10 s. The result is an AdPlacement or a
        // Throwable, so callers must check its type.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }
}
