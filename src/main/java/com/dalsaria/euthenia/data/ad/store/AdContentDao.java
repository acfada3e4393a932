/*
 * Maps AdContent objects to rows of the ad_content table and back. The uuid column identifies a
 * row, every other field is written on insert and update, and rows are read back through
 * CursorUtils. deleteByAdid first removes every row whose closetime has passed, together with its
 * cached video file, and then removes the rows for the given adid. updateFileMd5 writes the single
 * file_md5 column, which the full-row mappings do not include.
 */
package com.dalsaria.euthenia.data.ad.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.db.dao.AdContentStore;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

public class AdContentDao extends BaseDao<AdContent> implements AdContentStore {


    private static final String TAG = AdContentDao.class.getSimpleName();

    protected AdContentDao() {
        super();
    }

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_content";
    }

    @Nullable
    @Override
    protected ContentValues toIdValues(AdContent adContent) {
        ContentValues values = new ContentValues();
        values.put("uuid", adContent.getUuid());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toValues(AdContent adContent) {
        // Ten columns, uuid included, make up a full row for insertion.
        ContentValues values = new ContentValues();

        values.put("uuid", adContent.getUuid());
        values.put("adid", adContent.getAdid());
        values.put("ad_media_url", adContent.getAdMediaUrl());
        values.put("convermd5", adContent.getConverMd5());
        values.put("converurl", adContent.getConverUrl());
        values.put("m3u8url", adContent.getM3u8Url());
        values.put("ad_type", adContent.getAdType());
        values.put("md5", adContent.getMd5());
        values.put("closetime", adContent.getCloseTime());
        values.put("materialbyte", adContent.getMaterialByte());

        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(AdContent adContent) {
        // These are the same nine non-key columns as toValues. ContentValues is a map, so their
        // order here carries no meaning.
        ContentValues values = new ContentValues();

        values.put("adid", adContent.getAdid());
        values.put("ad_media_url", adContent.getAdMediaUrl());
        values.put("ad_type", adContent.getAdType());
        values.put("md5", adContent.getMd5());
        values.put("m3u8url", adContent.getM3u8Url());
        values.put("convermd5", adContent.getConverMd5());
        values.put("converurl", adContent.getConverUrl());
        values.put("closetime", adContent.getCloseTime());
        values.put("materialbyte", adContent.getMaterialByte());

        return values;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        // The row at the cursor's current position is converted through cursorToAd. A subclass can
        // replace that conversion, since cursorToAd is protected.
        return cursorToAd(cursor);
    }

    protected AdContent cursorToAd(Cursor cursor) {
        return CursorUtils.toAdContent(cursor);
    }


    /**
     * 删除过期的媒资文件，并删除指定 adid 的记录
     */
    @Override
    public void deleteByAdid(long adid) {
        // closetime is compared with the current time in milliseconds, so a row with closetime
        // 1000 counts as expired at now 2000 but not at 500. The cutoff is inlined as a number
        // rather than bound as an argument. Expired rows of every adid are removed, not only those
        // for the argument.
        String where = "closetime < " + System.currentTimeMillis();
        try {
            // The expired rows' cached files are removed by md5 before the rows are passed to
            // deleteList, so an exception here skips the rest of this block but still lets the
            // adid delete below run.
            List<AdContent> rs = queryList(null, where, null, null);
            for (int i = 0; rs.size() > i; i++) {
                VideoCache.deleteFile(rs.get(i).getMd5());
            }
            deleteList(rs);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }

        // This step runs even when the expiry cleanup failed. It deletes every row for this adid,
        // whether expired or not.
        String[] whereArgs = {String.valueOf(adid)};
        try {
            deleteWhere("adid = ?", whereArgs);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void updateFileMd5(String uuid, String file_md5) {
        // The row is matched by uuid, which is bound as an argument. Any failure is printed and
        // swallowed, so the caller gets no signal that the update did not happen.
        try {
            ContentValues values = new ContentValues();
            values.put("file_md5", file_md5);
            String whereClause = "uuid = ?";
            updateTable("ad_content", values, whereClause, new String[]{uuid});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
