package com.dalsaria.euthenia.util.function;

/**
 * 无返回值的操作
 */
public interface Action {
    void run();
}
