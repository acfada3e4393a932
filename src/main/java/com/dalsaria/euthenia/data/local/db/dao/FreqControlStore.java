package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

import java.util.List;

/**
 * Frequency control (table freq_control): the limits each placement brings, and the shows counted
 * against them.
 */
public interface FreqControlStore {
    /**
     * Saves the daily and total limits of each placement without touching the counts already made.
     */
    void saveLimits(List<AdPlacement> placements);

    /**
     * Adds one show to both the daily count and the total count of every row for the adid.
     */
    void countShow(Long adid);
}
