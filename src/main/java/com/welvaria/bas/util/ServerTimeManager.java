package com.welvaria.bas.util;

import android.os.SystemClock;

import java.util.Date;

public class ServerTimeManager
{
    private static final String TAG             = "ServerTimeManager";
    private              long   differenceTime;
    private              boolean isServerTime = false;


    private static class Holder
    {
        static final ServerTimeManager INSTANCE = new ServerTimeManager();
    }

    private ServerTimeManager()
    {

    }

    /**
     * thread safe single instance ServerTimeManager
     */
    public static ServerTimeManager getInstance()
    {
        return Holder.INSTANCE;
    }

    /**
     * get the server synchronized time, or the local time if it was never initialized
     */
    public synchronized long getServerTime()
    {
        long result;
        // Until initServerTime is called, this falls back to the device wall clock.
        if (!isServerTime)
        {
            result = System.currentTimeMillis();
        } else
        {
            // Uses elapsedRealtime, so changes to the device clock don't shift the result after
            // init.
            result = differenceTime + SystemClock.elapsedRealtime();
            LogUtils.d(TAG, "getServerTime : " + new Date(result).toString());

        }
        return result;
    }


    /**
     * init the Server time
     *
     * @param appServerTimeMill app server time
     */
    public synchronized void initServerTime(long appServerTimeMill)
    {
        LogUtils.d(TAG, "initServerTime : " + new Date(appServerTimeMill).toString());
        // Stores the server-minus-uptime offset. Example: server 1,000,000 at uptime 400 gives
        // 999,600; at uptime 1,400 getServerTime returns 1,001,000. A later call replaces the
        // offset.
        this.differenceTime = appServerTimeMill - SystemClock.elapsedRealtime();
        this.isServerTime = true;
    }
}
