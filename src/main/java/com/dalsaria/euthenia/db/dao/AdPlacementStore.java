package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;

import java.util.List;

public interface AdPlacementStore extends Dao<AdPlacement> {
    List<AdPlacement> queryByAdType(AdType adType);

    int deleteByPlacementId(Long placementId);

    int deleteByPlacementIds(Long[] placementIds);

    void updateTimeStamps(List<AdPlacement> list);

    default List<AdPlacement> queryByType(AdType adType) {
        return queryByAdType(adType);
    }

    /**
     * save only refreshes time stamps on existing rows; use insertAll to store new placements.
     */
    default void save(List<AdPlacement> list) {
        updateTimeStamps(list);
    }

    /**
     * Stores the placements (prepared for save, upserted by placement_id) and their frequency limits.
     */
    @Override
    default void insertAll(List<AdPlacement> placements) {
        // Every placement is prepared before replaceList, so the stored rows hold the prepared
        // values.
        for (AdPlacement placement : placements) {
            placement.prepareForSave();
        }
        replaceList(placements);
        // Frequency limits are written after the placements, from the same list.
        DaoProvider.getInstance().getFreqControlDao().saveLimits(placements);
    }
}
