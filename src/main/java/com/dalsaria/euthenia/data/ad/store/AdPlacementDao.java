/*
 * Stores AdPlacement rows in ad_placement and selects the placements that may be shown now.
 * queryByAdType joins each placement to its advertisement and its frequency-control row. It keeps
 * only placements that match the ad position and this app's package, fall inside the open/close
 * window, have frequency allowance left and are not held back by their own time_stamp. Every
 * insert path here calls prepareForSave on each placement before handing it to BaseDao. Deletes go
 * by placement_id, while updateTimeStamps matches on adid.
 */
package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.db.dao.AdPlacementStore;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.ArrayUtils;
import com.dalsaria.euthenia.util.TimeUtils;
import com.dalsaria.euthenia.util.function.Task;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementDao extends BaseDao<AdPlacement> implements AdPlacementStore {


    private static final String TAG = AdPlacementDao.class.getSimpleName();

    protected AdPlacementDao() {
        super();
    }

    /**
     * 按广告类型查询在投放期内且未超出频次限制的投放记录
     */
    @Nullable
    @Override
    public List<AdPlacement> queryByAdType(AdType adType) {
        // A null adType returns null without querying, and so does a null cursor. A query with no
        // matches returns an empty list.
        if (adType != null) {
            // nowTime is compared only with fc.daily_freq_time, by equality and by less-than, so
            // both must share one format. nowMillis is compared with the millisecond columns
            // open_date, close_date and time_stamp.
            String nowTime = String.valueOf(TimeUtils.getToday());
            String nowMillis = String.valueOf(System.currentTimeMillis());
            // Both joins are left joins, but the conditions ad.ad_position = ? and fc.adid is not
            // null drop any placement that lacks an advertisement or a freq_control row matched on
            // adid and scope_package_name. The frequency test passes in three cases: the scope is
            // 'UNLIMITED'; the daily limit is positive and either today's count is below it or the
            // stored day is null or earlier; or the total limit is positive and its count is below
            // it. With daily_freq 3 dated today, a count of 2 passes and a count of 3 fails unless
            // the total clause holds.
            String sql =
                    "select ap.* \n" +
                            "from ad_placement as ap \n" +
                            "left join advertisement as ad\n" +
                            "on\n" +
                            "    ap.adid = ad.adid\n" +
                            "left join freq_control as fc\n" +
                            "on \n" +
                            "        ap.adid = fc.adid \n" +
                            "    and \n" +
                            "        ap.scope_package_name = fc.scope_package_name\n" +
                            "where \n" +
                            "        ad.ad_position = ?\n" +
                            "    and \n" +
                            "        fc.adid is not null\n" +
                            "    and \n" +
                            "        ap.from_package_name = ?\n" +
                            "    and \n" +
                            "        (\n" +
                            "            ? >= ad.open_date\n" +
                            "            and\n" +
                            "            ? <= ad.close_date\n" +
                            "        ) \n" +
                            "    and\n" +
                            "        (\n" +
                            "            fc.scope_package_name = 'UNLIMITED' \n" +
                            "            or\n" +
                            "                (\n" +
                            "                    fc.daily_freq > 0 \n" +
                            "                    and\n" +
                            "                     (\n" +
                            "                        (fc.daily_freq_time = ? and (fc.daily_freq_count is null or  fc.daily_freq_count < fc.daily_freq))\n" +
                            "                        or\n" +
                            "                        (fc.daily_freq_time is null or fc.daily_freq_time < ?)\n" +
                            "                     )\n" +
                            "                )\n" +
                            "            or\n" +
                            "                (fc.total_freq > 0 and (fc.total_freq_count is null or  fc.total_freq_count < fc.total_freq))\n" +
                            "        )\n" +
                            "    and\n" +
                            "        (\n" +
                            "            ? > ap.time_stamp\n" +
                            "            or\n" +
                            "            ap.time_stamp is null\n" +
                            "        ) \n" +
                            "order by ap.p_time desc";

            // The seven arguments bind in placeholder order: the ad position, this app's package
            // name, nowMillis twice for the open/close window, nowTime twice for the daily checks,
            // and then nowMillis for time_stamp. A placement whose time_stamp lies in the future
            // is therefore held back until that moment passes. Results come newest p_time first.
            Cursor cursor = rawQuery(
                    sql,
                    new String[]{String.valueOf(adType.getValue()),
                            DalsariaAdManager.getInstance().getPackageName(),
                            nowMillis,
                            nowMillis,
                            nowTime,
                            nowTime,
                            nowMillis}
            );
            // The finally block closes the cursor even if a row conversion throws.
            try {
                if (cursor != null) {
                    List<AdPlacement> adPlacements = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        adPlacements.add(CursorUtils.toAdPlacement(cursor));
                    }
                    return adPlacements;
                }
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return null;
    }

    @Override
    public void insert(AdPlacement adPlacement) {
        // prepareForSave runs before BaseDao stores the row, and insertAll and insertList do the
        // same for each element.
        adPlacement.prepareForSave();
        super.insert(adPlacement);
    }

    @Override
    public void insertAll(AdPlacement[] adPlacements) {
        // Every element is prepared before any is inserted, so an exception from prepareForSave
        // leaves the table unchanged by this call.
        for (AdPlacement adPlacement : adPlacements) {
            adPlacement.prepareForSave();
        }
        super.insertAll(adPlacements);
    }

    @Override
    public int deleteByPlacementId(@Nullable Long aLong) {
        // A null id deletes nothing and returns 0 without touching the database.
        if (aLong != null) {
            String[] whereArgs = {String.valueOf(aLong)};
            return deleteWhere("placement_id = ? ", whereArgs);
        }
        return 0;
    }

    @Override
    public int deleteByPlacementIds(@Nullable final Long[] placementIds) {
        // Empty input returns 0 at once. Otherwise all single deletes run inside one
        // runInTransaction call and their counts are summed, with nulls adding 0. For example, ids
        // {5, null, 7} that match one row each give 2.
        if (!ArrayUtils.isEmpty(placementIds)) {
            return runInTransaction(new Task<Integer>() {
                @Override
                public Integer call() {
                    int num = 0;
                    for (Long placementId : placementIds) {
                        num += deleteByPlacementId(placementId);
                    }
                    return num;
                }
            });
        }
        return 0;
    }

    @Override
    public void updateTimeStamps(List<AdPlacement> list) {
        // Each placement gets its own update, with no enclosing transaction. The match is on adid,
        // not placement_id, so every placement sharing that adid receives the time_stamp, and a
        // later element with the same adid overwrites an earlier one.
        for (AdPlacement adPlacement : list) {
            ContentValues values = new ContentValues();
            values.put("time_stamp", adPlacement.getTimeStamp());
            String whereClause = "adid = ?";
            updateTable("ad_placement", values, whereClause, new String[]{String.valueOf(adPlacement.getAdid())});
        }
    }

    @Override
    public void insertList(List list) {
        // The raw List is cast element by element. A non-AdPlacement element throws
        // ClassCastException before super.insertList runs, so nothing is inserted.
        for (Object adPlacement : list) {
            ((AdPlacement) adPlacement).prepareForSave();
        }
        super.insertList(list);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return cursorToPlacement(cursor);
    }

    protected AdPlacement cursorToPlacement(Cursor cursor) {
        return CursorUtils.toAdPlacement(cursor);
    }

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_placement";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(AdPlacement adPlacement) {
        // placement_id identifies a row, and it is the one column toValues has that toUpdateValues
        // omits.
        ContentValues idValues = new ContentValues();
        idValues.put("placement_id", adPlacement.getPlacementId());
        return idValues;
    }

    @NonNull
    @Override
    protected ContentValues toValues(AdPlacement adPlacement) {
        ContentValues values = new ContentValues();

        values.put("placement_id", adPlacement.getPlacementId());
        values.put("adid", adPlacement.getAdid());
        values.put("group_id", adPlacement.getGroupId());
        values.put("freq_scope", adPlacement.getFreqScope());
        values.put("p_time", adPlacement.getPTime());
        values.put("from_package_name", adPlacement.getFromPackageName());
        values.put("scope_package_name", adPlacement.getScopePackageName());
        values.put("ad_key", adPlacement.getAdKey());
        values.put("app_icon_switch", adPlacement.getAppIconSwitch());
        values.put("ad_sign", adPlacement.getAdSign());
        values.put("time_stamp", adPlacement.getTimeStamp());


        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(AdPlacement adPlacement) {
        ContentValues values = new ContentValues();

        values.put("adid", adPlacement.getAdid());
        values.put("group_id", adPlacement.getGroupId());
        values.put("freq_scope", adPlacement.getFreqScope());
        values.put("p_time", adPlacement.getPTime());
        values.put("from_package_name", adPlacement.getFromPackageName());
        values.put("scope_package_name", adPlacement.getScopePackageName());
        values.put("ad_key", adPlacement.getAdKey());
        values.put("app_icon_switch", adPlacement.getAppIconSwitch());
        values.put("ad_sign", adPlacement.getAdSign());
        values.put("time_stamp", adPlacement.getTimeStamp());


        return values;
    }
}
