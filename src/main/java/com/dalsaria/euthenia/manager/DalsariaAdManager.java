package com.dalsaria.euthenia.manager;

import android.content.Context;

import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.logic.report.device.DeviceReporter;
import com.dalsaria.euthenia.core.logic.report.transmit.MonitorReporter;
import com.dalsaria.euthenia.core.logic.report.transmit.TransmitListReporter;
import com.dalsaria.euthenia.core.presentation.loader.ad.AdLoaderImpl;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.db.retry.DatabaseHelper;
import com.dalsaria.euthenia.init.auth.AuthChecker;
import com.dalsaria.euthenia.init.report.DeviceInfoReporter;
import com.dalsaria.euthenia.init.sql.SqlPositionReporter;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告SDK入口
 * <p>
 * init opens the database, reports the device, its apps, its specs and the database's use, and
 * checks the authorization. Only once the app is authorized are the cached events and monitors
 * sent and every ad position prepared; AdLoaderImpl loads ads only then too.
 */
public final class DalsariaAdManager {

    static final String TAG = DalsariaAdManager.class.getSimpleName();

    /** SDK 版本 */
    public static final String VERSION = "1.0";

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private Context context;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @param appKey    appkey
     * @param appSecret appsecret
     * @param channel   渠道
     */
    public static void init(Context context, String appKey, String appSecret, String channel) {
        // Only the application context is kept, so the singleton never holds an Activity.
        INSTANCE.context = context.getApplicationContext();
        String sqlThrowable = null;
        // A database failure is recorded, not thrown, so init still checks authorization and sends
        // every report.
        try {
            DatabaseHelper.open(INSTANCE.context);
            SqlPositionReporter.setSqlPosition(SqlPositionReporter.SQL_POSITION_1);
        } catch (Throwable e) {
            Logger.error(TAG, e);
            SqlPositionReporter.setSqlPosition(SqlPositionReporter.SQL_POSITION_0);
            sqlThrowable = String.valueOf(e);
        }
        // The check does not block init. start runs only on a TRUE result, never on null, FALSE or
        // failure.
        new AuthChecker().checkAuthorization(channel, appKey, new SafeCallback<Boolean>() {
            @Override
            protected void onResult(Boolean authorized) {
                if (Boolean.TRUE.equals(authorized)) {
                    INSTANCE.start();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.error(TAG, t);
            }
        });
        // These reports run whatever the authorization or database outcome.
        DeviceInfoReporter deviceInfoReporter = new DeviceInfoReporter();
        deviceInfoReporter.reportDeviceInfo();
        deviceInfoReporter.reportAppInfo();
        new DeviceReporter().report();
        // Sends position 1 with null after a successful open, or position 0 with the exception
        // text.
        new SqlPositionReporter().reportSqlPosition(SqlPositionReporter.getSqlPosition(), sqlThrowable);
    }

    /**
     * 授权通过后：补发缓存的事件与监测，预加载各广告位
     */
    void start() {
        // Cached transmit requests and monitors are resent on the db executor. A throw is only
        // logged, and it skips whatever was not yet sent.
        ThreadPools.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new TransmitListReporter().report(
                            DaoProvider.getInstance().getTransmitRequestDao().queryList(null, null, null, null));
                    for (Monitor monitor : DaoProvider.getInstance().getMonitorDao().queryList(null, null, null, null)) {
                        new MonitorReporter().report(monitor);
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        });
        // Every AdType is refreshed outside the executor, on the thread that delivered the
        // authorization result.
        AdLoaderImpl loader = new AdLoaderImpl();
        for (AdType type : AdType.values()) {
            loader.refreshAds(type.getValue());
        }
    }

    /**
     * Null until init runs.
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Needs init first, because the context is null before it.
     */
    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersion() {
        return VERSION;
    }
}
