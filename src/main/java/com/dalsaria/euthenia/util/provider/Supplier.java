package com.dalsaria.euthenia.util.provider;

public interface Supplier {
    Object get();
}
