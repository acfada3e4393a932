package com.dalsaria.euthenia.core.data.local.dao;

import com.dalsaria.euthenia.core.data.local.entity.AdDetail;
import com.dalsaria.euthenia.db.dao.Dao;

public interface AdDetailStore extends Dao<AdDetail> {
    int deleteByAdId(Long adid);

    default void save(AdDetail detail) {
        // A plain alias of replace that adds no checks of its own.
        replace(detail);
    }
}
