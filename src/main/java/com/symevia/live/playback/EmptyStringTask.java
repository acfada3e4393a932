package com.symevia.live.playback;

import java.util.concurrent.Callable;

/**
 * 空字符串的异步任务
 */
class EmptyStringTask extends CallbackFutureTask<String> {
    final ChannelManager owner;

    public EmptyStringTask(ChannelManager manager, Callable<String> callable) {
        super(manager, callable);
        owner = manager;
    }

    @Override
    public void onResult() {
    }
}
