package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.local.entity.Impression;
import com.dalsaria.euthenia.core.data.local.dao.ImpressionStore;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.db.dao.BaseDao;

/**
 * Store for the impression table.
 */
class ImpressionDao extends BaseDao<Impression> implements ImpressionStore {

    @NonNull
    @Override
    protected String getTableName() {
        return "impression";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(Impression obj) {
        // no key: every row is new
        return null;
    }

    @NonNull
    @Override
    protected ContentValues toValues(Impression obj) {
        // With no key, a full row is just the update columns, and source_id and adid are written
        // as plain data.
        return toUpdateValues(obj);
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Impression obj) {
        ContentValues values = new ContentValues();
        values.put("source_id", obj.getSourceId());
        values.put("adid", obj.getAdid());
        values.put("url", obj.getUrl());
        values.put("real_time_url", obj.getRealTimeUrl());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        Impression obj = new Impression();
        // Any column that is absent or NULL comes back as null.
        obj.setSourceId(CursorUtils.getLong(cursor, "source_id"));
        obj.setAdid(CursorUtils.getLong(cursor, "adid"));
        obj.setUrl(CursorUtils.getString(cursor, "url"));
        obj.setRealTimeUrl(CursorUtils.getString(cursor, "real_time_url"));
        return obj;
    }

    @Override
    public int deleteByAdId(Long adid) {
        // Removes every impression row for the adid. A null adid binds the text "null".
        return deleteWhere("adid = ?", new String[]{String.valueOf(adid)});
    }

    @Override
    public int deleteBySourceId(Long sourceId) {
        // Removes every impression row from that source, whatever its adid.
        return deleteWhere("source_id = ?", new String[]{String.valueOf(sourceId)});
    }
}
