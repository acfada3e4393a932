/*
 * Future task for time-shift address lookups; its result callback does nothing, so the address can
 * only be read through get.
 */
package com.symevia.live.playback;

import java.util.concurrent.Callable;

/**
 * 取时移地址的异步任务
 */
class TimeShiftFutureTask extends CallbackFutureTask<String> {
    final ChannelManager owner;

    public TimeShiftFutureTask(ChannelManager manager, Callable<String> callable) {
        super(manager, callable);
        owner = manager;
    }

    @Override
    public void onResult() {
    }
}
