/*
 * Callable that gets a time-shift address by calling a reflected method held by ChannelManager. It
 * passes the channel's time-shift URL and a minute offset back from now, and it runs inside a
 * future task.
 */
package com.symevia.live.playback;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

/**
 * 通过插件取时移地址的任务
 */
class TimeShiftCallable implements Callable<String> {
    final ChannelManager owner;

    public String url;
    public int offset;

    /**
     * @param url    频道的时移地址
     * @param offset 往回的分钟数
     */
    public TimeShiftCallable(ChannelManager manager, String url, int offset) {
        this.owner = manager;
        this.url = url;
        this.offset = offset;
    }

    @Override
    public String call() {
        return getTimeShiftUrl();
    }

    /**
     * 取时移地址
     *
     * @return 时移地址，失败时为空串
     */
    public String getTimeShiftUrl() {
        if (ChannelManager.timeShiftUrlMethod != null) {
            try {
                // A null receiver works only because the method is static; its return value is
                // cast to String.
                return (String) ChannelManager.timeShiftUrlMethod.invoke(null, url, offset);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Returned when no method is set or the call fails, so callers get an empty string rather
        // than an exception.
        return "";
    }
}
