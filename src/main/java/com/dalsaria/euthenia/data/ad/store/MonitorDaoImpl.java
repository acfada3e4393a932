package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.core.data.db.dao.MonitorDao;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.db.dao.BaseDao;

/**
 * Store for the monitor table, keyed by id.
 */
class MonitorDaoImpl extends BaseDao<Monitor> implements MonitorDao {

    @NonNull
    @Override
    protected String getTableName() {
        return "monitor";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(Monitor obj) {
        ContentValues values = new ContentValues();
        // id is a string key, read back with getString.
        values.put("id", obj.getId());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(Monitor obj) {
        // The id goes only into full rows, so an update rewrites just url and retry_count.
        ContentValues values = toUpdateValues(obj);
        values.put("id", obj.getId());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Monitor obj) {
        ContentValues values = new ContentValues();
        values.put("url", obj.getUrl());
        values.put("retry_count", obj.getRetryCount());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        Monitor obj = new Monitor();
        obj.setId(CursorUtils.getString(cursor, "id"));
        obj.setUrl(CursorUtils.getString(cursor, "url"));
        // retry_count comes back as null, not 0, when it is NULL or missing.
        obj.setRetryCount(CursorUtils.getInt(cursor, "retry_count"));
        return obj;
    }
}
