/*
 * Creates network worker threads named "EutheniaNET #1", "#2" and so on; the atomic counter gives
 * each thread a distinct number even under concurrent creation.
 */
package com.dalsaria.euthenia.async;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NetThreadFactory implements ThreadFactory {
    /**
     * Starts at 1 and is read and bumped in one atomic step.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "EutheniaNET #" + count.getAndIncrement());
    }
}
