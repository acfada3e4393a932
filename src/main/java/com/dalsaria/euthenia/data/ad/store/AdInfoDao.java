package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.core.data.local.dao.AdInfoStore;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.db.dao.BaseDao;

/**
 * Store for the ad_info table, keyed by package_name.
 */
class AdInfoDao extends BaseDao<AdInfo> implements AdInfoStore {

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_info";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(AdInfo obj) {
        // package_name is the only column used to find the row.
        ContentValues values = new ContentValues();
        values.put("package_name", obj.getPackageName());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(AdInfo obj) {
        // package_name goes only into full rows, so an update changes just res_url and res_md5.
        ContentValues values = toUpdateValues(obj);
        values.put("package_name", obj.getPackageName());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(AdInfo obj) {
        ContentValues values = new ContentValues();
        values.put("res_url", obj.getResUrl());
        values.put("res_md5", obj.getResMd5());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        AdInfo obj = new AdInfo();
        // Any column that is absent or NULL is set as null.
        obj.setPackageName(CursorUtils.getString(cursor, "package_name"));
        obj.setResUrl(CursorUtils.getString(cursor, "res_url"));
        obj.setResMd5(CursorUtils.getString(cursor, "res_md5"));
        return obj;
    }
}
