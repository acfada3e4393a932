package com.dalsaria.euthenia.util.function;

/**
 * 事务中执行的任务
 */
public interface Task<T> extends Func<T> {
}
