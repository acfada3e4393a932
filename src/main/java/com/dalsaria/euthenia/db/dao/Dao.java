package com.dalsaria.euthenia.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.util.function.Action;
import com.dalsaria.euthenia.util.function.Func;

import java.util.List;

/**
 * Operations on one table; BaseDao implements them.
 */
public interface Dao<T> {
    /**
     * The methods taking a table name act on that table; the others act on the table of T.
     */
    int updateWhere(ContentValues values, String whereClause, String[] whereArgs);

    int updateTable(String table, ContentValues values, String whereClause, String[] whereArgs);

    <R> R runInTransaction(Func<R> transaction);

    List<T> queryList(String[] projection, String whereClause, String[] whereArgs, String orderBy);

    void runTransaction(Action transaction);

    void insert(T object);

    void execSql(String sql, Object[] args);

    /**
     * The array overload is left to implementors; the List overload below upserts.
     */
    void insertAll(T[] objects);

    int insertAllValues(String table, ContentValues[] valuess);

    Cursor rawQuery(String sql, String[] selectionArgs);

    T findByKey(T query);

    T queryFirst(String[] projection, String whereClause, String[] whereArgs, String orderBy);

    Cursor queryTable(String table, String[] projection, String whereClause, String[] whereArgs, String orderBy);

    int deleteTable(String table, String whereClause, String[] whereArgs);

    void insertList(List<T> objects);

    void replaceArray(T[] objects);

    int updateObject(T obj);

    int deleteList(List<T> objects);

    int deleteWhere(String whereClause, String[] whereArgs);

    int deleteObject(T obj);

    void replaceList(List<T> objects);

    long insertRow(String table, ContentValues values);

    void replace(T object);

    /**
     * Stores the list: rows whose key exists are updated, the rest inserted (replaceList's upsert).
     */
    default void insertAll(List<T> objects) {
        // Rows whose key exists are replaced, so a duplicate key in the list keeps the last one
        // stored.
        replaceList(objects);
    }
}
