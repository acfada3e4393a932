package com.dalsaria.euthenia.core.presentation.loader.base;

import com.dalsaria.euthenia.async.ThreadPools;

/**
 * 加载器基类：数据库工作在数据库线程池执行
 */
public abstract class BaseLoader {

    /**
     * Hands the work to the database thread pool instead of running it on the calling thread.
     */
    protected void runAsync(Runnable runnable) {
        ThreadPools.dbExecutor.execute(runnable);
    }
}
