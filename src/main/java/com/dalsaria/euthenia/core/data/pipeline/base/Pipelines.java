package com.dalsaria.euthenia.core.data.pipeline.base;

import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Pipelines {

    /** 默认管道：单线程 "EutheniaPipeline" */
    public static final AdPipeline DEFAULT = new AdPipeline(Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EutheniaPipeline");
            // Daemon, so this thread does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    }));

    /** 空管道：丢弃交给它的工作（占位用的加载器） */
    public static final AdPipeline EMPTY = new AdPipeline(new Executor() {
        @Override
        public void execute(Runnable command) {
        }
    });

    private Pipelines() {
    }
}
