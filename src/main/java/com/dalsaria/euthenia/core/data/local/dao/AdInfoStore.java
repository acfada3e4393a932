package com.dalsaria.euthenia.core.data.local.dao;

import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.db.dao.Dao;

public interface AdInfoStore extends Dao<AdInfo> {
    /**
     * A plain alias of replace that adds no checks of its own.
     */
    default void save(AdInfo info) {
        replace(info);
    }
}
