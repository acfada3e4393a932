package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.core.data.db.dao.TransmitDao;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.db.dao.BaseDao;

/**
 * Store for the transmit_request table, keyed by uuid.
 */
class TransmitDaoImpl extends BaseDao<TransmitRequest> implements TransmitDao {

    @NonNull
    @Override
    protected String getTableName() {
        return "transmit_request";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(TransmitRequest obj) {
        ContentValues values = new ContentValues();
        // uuid is the string key for the row.
        values.put("uuid", obj.getUuid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(TransmitRequest obj) {
        // The uuid goes only into full rows, so an update rewrites every other column but never
        // the key.
        ContentValues values = toUpdateValues(obj);
        values.put("uuid", obj.getUuid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(TransmitRequest obj) {
        ContentValues values = new ContentValues();
        values.put("adid", obj.getAdId());
        values.put("display_time", obj.getDisplayTime());
        values.put("is_triggered", obj.getTriggered());
        values.put("duration", obj.getDuration());
        values.put("ad_from", obj.getAdFrom());
        values.put("daily_freq", obj.getDailyFreq());
        values.put("total_freq", obj.getTotalFreq());
        values.put("freq_type", obj.getFreqType());
        values.put("ad_sign", obj.getAdSign());
        values.put("retry", obj.getRetry());
        values.put("request_type", obj.getRequestType());
        values.put("validate_info", obj.getValidateInfo());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        TransmitRequest obj = new TransmitRequest();
        // Every field is nullable, because a missing or NULL column reads as null.
        obj.setUuid(CursorUtils.getString(cursor, "uuid"));
        obj.setAdId(CursorUtils.getLong(cursor, "adid"));
        obj.setDisplayTime(CursorUtils.getLong(cursor, "display_time"));
        obj.setTriggered(CursorUtils.getInt(cursor, "is_triggered"));
        obj.setDuration(CursorUtils.getInt(cursor, "duration"));
        obj.setAdFrom(CursorUtils.getInt(cursor, "ad_from"));
        obj.setDailyFreq(CursorUtils.getInt(cursor, "daily_freq"));
        obj.setTotalFreq(CursorUtils.getInt(cursor, "total_freq"));
        obj.setFreqType(CursorUtils.getInt(cursor, "freq_type"));
        obj.setAdSign(CursorUtils.getString(cursor, "ad_sign"));
        obj.setRetry(CursorUtils.getInt(cursor, "retry"));
        obj.setRequestType(CursorUtils.getInt(cursor, "request_type"));
        obj.setValidateInfo(CursorUtils.getString(cursor, "validate_info"));
        return obj;
    }
}
