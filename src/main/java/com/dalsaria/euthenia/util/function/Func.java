package com.dalsaria.euthenia.util.function;

/**
 * 有返回值的操作
 */
public interface Func<T> {
    T call();
}
