package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.model.ad.AdContent;

public interface AdContentStore extends Dao<AdContent> {
    void deleteByAdid(long adid);

    void updateFileMd5(String uuid, String file_md5);

    /**
     * Alias of deleteByAdid; both names remove the same rows.
     */
    default void deleteByAdId(long adid) {
        deleteByAdid(adid);
    }
}
