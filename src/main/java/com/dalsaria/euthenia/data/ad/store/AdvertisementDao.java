/*
 * Maps Advertisement objects to the advertisement table, keyed by adid. It answers two questions
 * for the ad flow: which ad_position belongs to a given placement, and which advertisements have
 * passed their close_date. queryAdTypeByPlacementId reaches the advertisement through ad_placement
 * and falls back to the SPLASH value whenever no answer can be read. deleteExpired removes
 * advertisements by time and leaves their placements in place.
 */
package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.db.dao.AdvertisementStore;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.util.log.Logger;

public class AdvertisementDao extends BaseDao<Advertisement> implements AdvertisementStore {

    private static final String TAG = AdvertisementDao.class.getSimpleName();

    protected AdvertisementDao() {
        super();
    }

    @Override
    public int queryAdTypeByPlacementId(long placementId) {
        // The SPLASH value is returned in four cases: no row is found, the cursor is null, the row
        // converts to null, or anything throws, because the catch below covers the whole query.
        int adType = AdType.SPLASH.getValue();
        try {
            // Only the first matching row is read. The value returned is ad_position, the same
            // value that queryByAdType in AdPlacementDao matches against AdType values.
            String sql = "select ad.* \n" +
                    "from ad_placement as ap \n" +
                    "left join advertisement as ad \n" +
                    "on \n" +
                    "        ad.adid = ap.adid \n" +
                    "where \n" +
                    "    ap.placement_id = ?";
            Cursor cursor = rawQuery(
                    sql,
                    new String[]{String.valueOf(placementId)});
            // The finally block closes the cursor even when the method returns from inside the
            // try.
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Advertisement advertisement = CursorUtils.toAdvertisement(cursor);
                    if (advertisement == null) {
                        return adType;
                    } else {
                        return advertisement.getAdPosition();
                    }
                }
            } finally {
                CursorUtils.close(cursor);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return adType;
    }

    @Override
    public void deleteExpired() {
        // close_date is in milliseconds, as in the nowMillis comparisons of queryByAdType, so an
        // advertisement with close_date 1000 is deleted at now 2000. Placements that point to a
        // deleted adid remain, and queryByAdType then skips them because ad.ad_position is null
        // for them. Failures are logged and swallowed.
        String where = "close_date < " + System.currentTimeMillis();
        try {
            deleteWhere(where, null);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    @NonNull
    @Override
    protected String getTableName() {
        return "advertisement";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(Advertisement advertisement) {
        // adid alone identifies a row. toUpdateValues lists every other column of toValues but
        // leaves adid out.
        ContentValues values = new ContentValues();
        values.put("adid", advertisement.getAdid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(Advertisement advertisement) {
        ContentValues values = new ContentValues();

        // These thirteen columns make up a full advertisement row for insertion.
        values.put("adid", advertisement.getAdid());
        values.put("ad_type", advertisement.getAdType());
        values.put("clickable", advertisement.getClickable());
        values.put("click_params", advertisement.getClickParams());
        values.put("open_date", advertisement.getOpenDate());
        values.put("close_date", advertisement.getCloseDate());
        values.put("seconds", advertisement.getSeconds());
        values.put("settlement", advertisement.getSettlement());
        values.put("skip_time", advertisement.getSkipTime());
        values.put("is_show_ad", advertisement.getIsShowAd());
        values.put("url", advertisement.getUrl());
        values.put("ad_position", advertisement.getAdPosition());
        values.put("ad_from", advertisement.getAdFrom());

        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Advertisement advertisement) {
        ContentValues values = new ContentValues();

        values.put("ad_type", advertisement.getAdType());
        values.put("clickable", advertisement.getClickable());
        values.put("click_params", advertisement.getClickParams());
        values.put("open_date", advertisement.getOpenDate());
        values.put("close_date", advertisement.getCloseDate());
        values.put("seconds", advertisement.getSeconds());
        values.put("settlement", advertisement.getSettlement());
        values.put("skip_time", advertisement.getSkipTime());
        values.put("is_show_ad", advertisement.getIsShowAd());
        values.put("url", advertisement.getUrl());
        values.put("ad_position", advertisement.getAdPosition());
        values.put("ad_from", advertisement.getAdFrom());

        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return cursorToAd(cursor);
    }

    protected Advertisement cursorToAd(Cursor cursor) {
        return CursorUtils.toAdvertisement(cursor);
    }
}
