package com.dalsaria.euthenia.util.function;

/**
 * 对象工厂
 */
public interface Factory<T> {
    T create();
}
