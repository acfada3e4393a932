package com.dalsaria.euthenia.core.data.local.dao;

import com.dalsaria.euthenia.core.data.local.entity.Impression;
import com.dalsaria.euthenia.db.dao.Dao;

public interface ImpressionStore extends Dao<Impression> {
    /**
     * Rows can be deleted by ad id or by source id, the two ids an Impression carries.
     */
    int deleteByAdId(Long adid);

    int deleteBySourceId(Long sourceId);
}
