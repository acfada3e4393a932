/*
 * Runs a database call and, when it throws SQLiteDatabaseLockedException, calls it again straight
 * away, up to maxRetryCount extra attempts before rethrowing. Any other exception passes through
 * on the first attempt. retryCount lives on the instance and is never reset, so a second execute
 * on the same instance starts with the attempts already used. BaseDao creates a fresh instance for
 * each insert and update.
 */
package com.dalsaria.euthenia.db.retry;

import android.database.sqlite.SQLiteDatabaseLockedException;

import com.dalsaria.euthenia.util.function.Func;
import com.dalsaria.euthenia.util.log.Logger;

public class RetryingQuery<T> {
    private static final String TAG = RetryingQuery.class.getSimpleName();
    //记录当前重试次数
    private int retryCount = 0;
    //最大重试次数
    private int maxRetryCount = 3;

    private Func<T> source;

    /**
     * 默认重试3次
     */
    public RetryingQuery(Func<T> source) {
        this.source = source;
    }

    public RetryingQuery(Func<T> source, int maxRetryCount) {
        this.source = source;
        this.maxRetryCount = maxRetryCount;
    }

    public T execute() {
        T t;
        try {
            t = source.call();
            if (retryCount > 0) {
                Logger.info(TAG, "Retry Succeed, currentCount: " + retryCount + ", retryTotalCount: " + maxRetryCount);
            }
        } catch (SQLiteDatabaseLockedException lockedException) {
            //如果达到最大重试次数，就抛出异常，否则继续重试
            if (retryCount >= maxRetryCount) {
                // Checked before incrementing: with the default 3, the first three failures are
                // retried, and the fourth failed call rethrows.
                throw lockedException;
            } else {
                retryCount++;
                Logger.warn(TAG, "retry count: " + retryCount + ", exception: " + lockedException.getMessage());
                // Retries by recursion with no delay between attempts, so all retries happen
                // within a few calls' time.
                t = execute();
            }
        }
        return t;
    }
}
