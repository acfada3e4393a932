package com.dalsaria.euthenia.data.local.db.util;

import android.database.Cursor;

import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.core.logic.report.error.ErrorCode;
import com.dalsaria.euthenia.core.logic.report.error.ErrorReporter;

/**
 * Rows to entities, and the error report of the record paths.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Accepts null or an already closed cursor, so it can be called from finally blocks.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 上报发送记录相关的错误
     */
    public static void reportError(String message) {
        // Every report made here uses the VALIDATEERROR code, whatever the message.
        new ErrorReporter().report(ErrorCode.VALIDATEERROR.getCode(), message);
    }

    public static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the query did not select. This reads as null, the
        // same as a SQL NULL value.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Null when the column is missing or NULL, so callers must unbox with care.
     */
    public static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Null when the column is missing or NULL, so callers must unbox with care.
     */
    public static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static AdPlacement toAdPlacement(Cursor cursor) {
        // Each field is null when its column is missing from the query, so a partial select still
        // builds a placement.
        AdPlacement placement = new AdPlacement();
        placement.setPlacementId(getLong(cursor, "placement_id"));
        placement.setAdid(getLong(cursor, "adid"));
        placement.setGroupId(getLong(cursor, "group_id"));
        placement.setFreqScope(getInt(cursor, "freq_scope"));
        placement.setPTime(getLong(cursor, "p_time"));
        placement.setFromPackageName(getString(cursor, "from_package_name"));
        placement.setScopePackageName(getString(cursor, "scope_package_name"));
        placement.setAdKey(getString(cursor, "ad_key"));
        placement.setAppIconSwitch(getInt(cursor, "app_icon_switch"));
        placement.setAdSign(getString(cursor, "ad_sign"));
        placement.setTimeStamp(getLong(cursor, "time_stamp"));
        return placement;
    }

    /**
     * Null when the row has no adid (a left join that found no advertisement).
     */
    public static Advertisement toAdvertisement(Cursor cursor) {
        // Checked first so that an unmatched left-join row gives null rather than an empty
        // advertisement.
        Long adid = getLong(cursor, "adid");
        if (adid == null) {
            return null;
        }
        Advertisement advertisement = new Advertisement();
        advertisement.setAdid(adid);
        advertisement.setAdType(getInt(cursor, "ad_type"));
        advertisement.setClickable(getInt(cursor, "clickable"));
        advertisement.setClickParams(getString(cursor, "click_params"));
        advertisement.setOpenDate(getLong(cursor, "open_date"));
        advertisement.setCloseDate(getLong(cursor, "close_date"));
        advertisement.setSeconds(getInt(cursor, "seconds"));
        advertisement.setSettlement(getInt(cursor, "settlement"));
        advertisement.setSkipTime(getInt(cursor, "skip_time"));
        advertisement.setIsShowAd(getInt(cursor, "is_show_ad"));
        advertisement.setUrl(getString(cursor, "url"));
        advertisement.setAdPosition(getInt(cursor, "ad_position"));
        advertisement.setAdFrom(getInt(cursor, "ad_from"));
        return advertisement;
    }

    public static AdContent toAdContent(Cursor cursor) {
        // Unlike toAdvertisement, this always returns an object, even when every column is null.
        AdContent content = new AdContent();
        content.setUuid(getString(cursor, "uuid"));
        content.setAdid(getLong(cursor, "adid"));
        content.setAdMediaUrl(getString(cursor, "ad_media_url"));
        content.setConverMd5(getString(cursor, "convermd5"));
        content.setConverUrl(getString(cursor, "converurl"));
        content.setM3u8Url(getString(cursor, "m3u8url"));
        content.setAdType(getInt(cursor, "ad_type"));
        content.setMd5(getString(cursor, "md5"));
        content.setCloseTime(getLong(cursor, "closetime"));
        content.setMaterialByte(getLong(cursor, "materialbyte"));
        return content;
    }
}
