/*
 * Creates database worker threads named "EutheniaDB #1", "#2" and so on; the atomic counter keeps
 * each name unique even when threads are created concurrently.
 */
package com.dalsaria.euthenia.async;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class DbThreadFactory implements ThreadFactory {
    /**
     * Starts at 1, so the first thread is "#1". getAndIncrement hands each call its own number
     * without locking.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "EutheniaDB #" + count.getAndIncrement());
    }
}
