/*
 * A FutureTask that calls onResult once its work ends, unless it was cancelled.
 */
package com.symevia.live.playback;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 回调的异步任务
 */
abstract class CallbackFutureTask<T> extends FutureTask<T> {
    final ChannelManager owner;

    /**
     * @param callable 回调
     */
    public CallbackFutureTask(ChannelManager manager, Callable<T> callable) {
        super(callable);
        owner = manager;
    }

    /**
     * 回调结果
     *
     */
    public abstract void onResult();

    /**
     * 完成的方法
     *
     */
    @Override
    protected void done() {
        super.done();
        // done also runs when the callable threw, so onResult sees that failure only as an
        // ExecutionException from get.
        if (isCancelled() == false) {
            onResult();
        }
    }
}
