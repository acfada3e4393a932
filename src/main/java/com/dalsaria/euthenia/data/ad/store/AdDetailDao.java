package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.local.entity.AdDetail;
import com.dalsaria.euthenia.core.data.local.dao.AdDetailStore;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.db.dao.BaseDao;

/**
 * Store for the ad_detail table, keyed by adid.
 */
class AdDetailDao extends BaseDao<AdDetail> implements AdDetailStore {

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_detail";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(AdDetail obj) {
        // Only the adid is needed to find this row again.
        ContentValues values = new ContentValues();
        values.put("adid", obj.getAdid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(AdDetail obj) {
        // A full row is the update columns plus the adid key, so update values never rewrite the
        // key.
        ContentValues values = toUpdateValues(obj);
        values.put("adid", obj.getAdid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(AdDetail obj) {
        ContentValues values = new ContentValues();
        values.put("plan_id", obj.getPlanId());
        values.put("order_id", obj.getOrderId());
        values.put("creative_id", obj.getCreativeId());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        AdDetail obj = new AdDetail();
        // Any column that is absent or SQL NULL comes back as null, not 0.
        obj.setAdid(CursorUtils.getLong(cursor, "adid"));
        obj.setPlanId(CursorUtils.getLong(cursor, "plan_id"));
        obj.setOrderId(CursorUtils.getLong(cursor, "order_id"));
        obj.setCreativeId(CursorUtils.getLong(cursor, "creative_id"));
        return obj;
    }

    @Override
    public int deleteByAdId(Long adid) {
        // A null adid binds the text "null", not SQL NULL.
        return deleteWhere("adid = ?", new String[]{String.valueOf(adid)});
    }
}
