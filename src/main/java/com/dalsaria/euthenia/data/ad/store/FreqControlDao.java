package com.dalsaria.euthenia.data.ad.store;

import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.data.local.db.dao.FreqControlStore;
import com.dalsaria.euthenia.db.retry.DatabaseHelper;
import com.dalsaria.euthenia.util.TimeUtils;

import java.util.List;

/**
 * Store for the freq_control table, keyed by adid and scope package. Saving limits keeps the
 * counts already made; a show on a new day starts the daily count again at 1.
 */
class FreqControlDao implements FreqControlStore {

    @Override
    public void saveLimits(List<AdPlacement> placements) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // One transaction for the whole list, so all limits are saved or none are.
        db.beginTransaction();
        try {
            for (AdPlacement placement : placements) {
                Object[] key = {placement.getAdid(), placement.getScopePackageName()};
                // This only creates the row if the table's key on (adid, scope_package_name)
                // rejects a repeat. An existing row keeps its counts, and the update below changes
                // only the limits.
                db.execSQL("insert or ignore into freq_control (adid, scope_package_name) values (?, ?)", key);
                db.execSQL("update freq_control set daily_freq = ?, total_freq = ? where adid = ? and scope_package_name = ?",
                        new Object[]{placement.getDailyFreq(), placement.getTotalFreq(), key[0], key[1]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void countShow(Long adid) {
        long today = TimeUtils.getToday();
        // The match is on adid alone, so every scope row of that ad is counted, and an ad with no
        // row counts nothing. For example, with a stored day of yesterday and a count of 3, the
        // daily count becomes 1. With the same day it becomes 4. A NULL count starts from 0, and
        // the total count always goes up by 1.
        DatabaseHelper.getInstance().getDatabase().execSQL("update freq_control set"
                        + " daily_freq_count = case when daily_freq_time = ? then ifnull(daily_freq_count, 0) + 1 else 1 end,"
                        + " daily_freq_time = ?, total_freq_count = ifnull(total_freq_count, 0) + 1 where adid = ?",
                new Object[]{today, today, adid});
    }
}
