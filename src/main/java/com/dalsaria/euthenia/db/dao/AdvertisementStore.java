package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.model.ad.Advertisement;

import java.util.List;

public interface AdvertisementStore extends Dao<Advertisement> {
    int queryAdTypeByPlacementId(long placementId);

    void deleteExpired();

    /**
     * Forwards to queryList with the arguments unchanged.
     */
    default List<Advertisement> query(String[] projection, String whereClause, String[] whereArgs, String orderBy) {
        return queryList(projection, whereClause, whereArgs, orderBy);
    }

    /**
     * Cleaning up deletes only expired advertisements.
     */
    default void cleanUp() {
        deleteExpired();
    }
}
