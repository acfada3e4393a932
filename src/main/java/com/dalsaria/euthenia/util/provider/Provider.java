package com.dalsaria.euthenia.util.provider;

/**
 * 每次 get 都向 Supplier 要一个新对象，不缓存
 */
public class Provider<T> {

    private final Supplier supplier;

    public Provider(Supplier supplier) {
        this.supplier = supplier;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) supplier.get();
    }
}
