package com.dalsaria.euthenia.core.data.async.scheduler;

import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.data.pipeline.base.Pipelines;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;

import java.util.concurrent.Executor;

/**
 * The SDK's schedulers: BACKGROUND (network pool) for reports and their callbacks, io (database
 * pool) for file work, and the pipeline that SafeCallback results run on.
 */
public final class Schedulers {

    /**
     * BACKGROUND runs on the same network pool as downloadVerified, which builds its own Scheduler
     * over that executor.
     */
    public static final Scheduler BACKGROUND = from(ThreadPools.netExecutor);

    public static final Scheduler io = from(ThreadPools.dbExecutor);

    public static final AdPipeline defaultPipeline = Pipelines.DEFAULT;

    private Schedulers() {
    }

    /**
     * Each call makes a new wrapper. Wrappers over one executor share its threads.
     */
    public static Scheduler from(Executor executor) {
        return new Scheduler(executor);
    }

    public static final class Scheduler {
        private final Executor executor;

        Scheduler(Executor executor) {
            this.executor = executor;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        /**
         * Same as execute: the task is handed to the executor at once, with no delay.
         */
        public void schedule(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
