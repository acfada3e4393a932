package com.dalsaria.euthenia.util.function;

/**
 * Creates its value on the first get(); with synchronized true that first creation is locked, so
 * threads share one value.
 */
public final class Lazy<T> {
    private final boolean synchronize;
    private final Factory<T> factory;
    private volatile T value;

    public Lazy(boolean synchronize, Factory<T> factory) {
        this.synchronize = synchronize;
        this.factory = factory;
    }

    public T get() {
        if (value == null) {
            if (synchronize) {
                synchronized (this) {
                    if (value == null) {
                        value = factory.create();
                    }
                }
            } else {
                value = factory.create();
            }
        }
        return value;
    }
}
