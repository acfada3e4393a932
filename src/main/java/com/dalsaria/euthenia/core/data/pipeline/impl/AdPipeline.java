package com.dalsaria.euthenia.core.data.pipeline.impl;

import java.util.concurrent.Executor;

/**
 * Runs its work one piece at a time, in order, on its executor.
 */
public class AdPipeline {

    /**
     * The executor alone decides the order and concurrency. DEFAULT runs work serially, and EMPTY
     * drops it.
     */
    private final Executor executor;

    public AdPipeline(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Queues a loader; the pipeline runs it in its turn.
     */
    public void register(Runnable loader) {
        // Same as execute.
        executor.execute(loader);
    }
}
