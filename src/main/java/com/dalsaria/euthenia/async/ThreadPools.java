/*
 * Builds two thread pools once, at class load: one for network work and one for database work.
 * Both pools share one sizing rule, a 30-second idle timeout and a queue bounded at 128 tasks.
 * When a pool is saturated it drops the oldest waiting task to make room for the new one. Callers
 * submit straight to netExecutor or dbExecutor. Separately, a synchronized map of threads keyed by
 * string is shared through putThread, removeThread and getThreadMap.
 */
package com.dalsaria.euthenia.async;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    private static final int CPU_COUNT;             //获取CPU数量
    private static final int CORE_POOL_SIZE;        //核心线程池数量
    private static final int MAX_POOL_SIZE;         //最大线程池数量
    private static final int KEEP_ALIVE_SECONDS;    //闲置线程存活时间

    private static volatile Map<String, Thread> threadMap;     //存放线程的Map

    /**
     * 网络相关的线程池
     */
    public static final Executor netExecutor;
    private static final ThreadFactory netThreadFactory;
    private static final BlockingQueue<Runnable> netWorkQueue;
    /**
     * 和数据库相关的线程池
     */
    public static final Executor dbExecutor;
    private static final ThreadFactory dbThreadFactory;
    private static final BlockingQueue<Runnable> dbWorkQueue;
    static {
        KEEP_ALIVE_SECONDS = 30;
        threadMap = Collections.synchronizedMap(new HashMap<String, Thread>());

        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Clamps CPU count minus one into 2..4. With 8 CPUs, min(7,4)=4; with 2 CPUs, min(1,4)=1,
        // which is then raised to 2.
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        // With 8 CPUs this is 17. ThreadPoolExecutor only adds threads above the core size once
        // the 128-slot queue is full.
        MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

        // NetThreadPool
        netThreadFactory = new NetThreadFactory();
        netWorkQueue = new LinkedBlockingQueue<>(128);
        // If the queue is full and MAX_POOL_SIZE threads are busy, DiscardOldestPolicy drops the
        // oldest queued task without any error, so a submitted network task can be lost.
        ThreadPoolExecutor netPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                netWorkQueue,
                netThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Core threads also expire after 30 idle seconds, so an unused pool shrinks to no threads
        // and recreates them on demand.
        netPool.allowCoreThreadTimeOut(true);
        netExecutor = netPool;

        // DbThreadPool
        dbThreadFactory = new DbThreadFactory();
        dbWorkQueue = new LinkedBlockingQueue<>(128);
        // Same rules as the network pool but with a separate queue and threads, so database
        // backlog never fills the network queue.
        ThreadPoolExecutor dbPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                dbWorkQueue,
                dbThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        dbPool.allowCoreThreadTimeOut(true);
        dbExecutor = dbPool;
    }

    private ThreadPools() {
    }

    /**
     * This returns the live synchronized map, not a copy; each put, remove and lookup is atomic.
     */
    public static Map<String, Thread> getThreadMap() {
        return threadMap;
    }

    public static void removeThread(Object key) {
        // Removing a key that is not present does nothing.
        threadMap.remove(key);
    }

    public static void putThread(String key, Thread thread) {
        // Putting an existing key replaces the thread stored under it.
        threadMap.put(key, thread);
    }
}
