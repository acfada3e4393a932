/*
 * Implements a generic data-access object over the shared SQLite database. Subclasses supply the
 * table name, the conversions of an object into insert, update and key values, and how to read a
 * row from a cursor. Every write first checks whether this thread already holds the database lock.
 * If it does, the write runs directly; if not, it opens its own transaction. In both cases it
 * synchronizes on the DAO instance. Inserts and updates go through RetryingQuery so a locked
 * database is retried; deletes and queries are not retried. Key-based operations (find, update,
 * delete, replace) all build their WHERE clause from toIdValues.
 */
package com.dalsaria.euthenia.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.support.db.query.WhereClause;
import com.dalsaria.euthenia.db.retry.DatabaseHelper;
import com.dalsaria.euthenia.db.retry.RetryingQuery;
import com.dalsaria.euthenia.data.local.db.util.CursorUtils;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.function.Action;
import com.dalsaria.euthenia.util.function.Func;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseDao<T> implements Dao<T> {
    /**
     * TAG
     */
    private static final String TAG = BaseDao.class.getSimpleName();
    /**
     * The lock is the DAO instance itself. Writes therefore serialize per DAO object, and also
     * against any other code that synchronizes on that same instance.
     */
    final Object lock = this;

    @NonNull
    protected abstract ContentValues toValues(T obj);


    @NonNull
    protected abstract ContentValues toUpdateValues(T obj);

    /**
     * Returning null or empty values gives the object no key. buildWhereClause then yields null,
     * so findByKey returns null, updateObject and deleteObject affect 0 rows, and replace always
     * inserts.
     */
    @Nullable
    protected abstract ContentValues toIdValues(T query);

    @NonNull
    protected abstract String getTableName();

    /**
     * Returns Object; queryList casts each row to T unchecked, so a wrong type only fails where an
     * element is later used as T.
     */
    protected abstract Object readRow(Cursor cursor);

    /**
     * 获取SQL语句操作类
     */
    private SQLiteDatabase getDatabase() {
        // Fetched from the helper on every call rather than cached in the DAO.
        return DatabaseHelper.getInstance().getDatabase();
    }

    private int doUpdate(final String table,
                         @Nullable final ContentValues values,
                         @Nullable final String whereClause,
                         @Nullable final String[] whereArgs)
    {
        // Only SQLiteDatabaseLockedException is retried by RetryingQuery; any other exception from
        // update propagates at once.
        return new RetryingQuery<>(new Func<Integer>() {
            @Override
            public Integer call() {
                return getDatabase().update(table, values, whereClause, whereArgs);
            }
        }).execute();
    }

    final int doDelete(String table,
                       @Nullable String whereClause,
                       @Nullable String[] whereArgs)
    {
        // Unlike insert and update, deletes get no retry on a locked database.
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    private long doInsert(final String table, @Nullable final ContentValues values) {
        return new RetryingQuery<>(new Func<Long>() {
            @Override
            public Long call() {
                // insertOrThrow throws on failure instead of returning -1. Inside runInTransaction
                // the transaction then ends without being marked successful and is rolled back.
                return getDatabase().insertOrThrow(table, null, values);
            }
        }).execute();
    }

    private Cursor doQuery(String table,
                           @Nullable String[] columns,
                           @Nullable String whereClause,
                           @Nullable String[] whereArgs,
                           @Nullable String orderBy)
    {
        // No GROUP BY or HAVING is supported; both are always passed as null.
        return getDatabase().query(table, columns, whereClause, whereArgs,
                null, null, orderBy);
    }

    private void doExecSql(String sql, Object[] args) {
        getDatabase().execSQL(sql, args);
    }

    private Cursor doRawQuery(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Returns null when the object is null, or when a row with its key exists and has been
     * updated. Otherwise it returns the object unchanged so the caller inserts it. For example, an
     * object whose key matches no row, or that has no key at all, comes back for insertion.
     */
    @Nullable
    private T updateExisting(T object) {

        if (object == null) {
            return null;
        }


        WhereClause clause = buildWhereClause(object);


        if (clause != null) {
            String where = clause.getWhere();
            String[] args = clause.getArgs();
            // Existence is tested by loading full matching rows, then the same clause and args
            // drive the update, so both steps target the same rows.
            final List<T> rows = queryList(null, where, args, null);


            if (rows != null && !rows.isEmpty()) {
                // Goes through updateTable, which opens its own transaction unless this thread
                // already holds the lock, so each replaced object commits separately.
                updateTable(getTableName(), toUpdateValues(object), where, args);
                object = null;
            }
        }

        return object;
    }

    /**
     * Builds "k1 = ? and k2 = ?" from toIdValues. For example, {id:5, type:2} gives two
     * placeholders and args ["5","2"], though key order depends on the ContentValues. An empty
     * filter, or any null value, yields null instead of a partial clause.
     */
    @Nullable
    private WhereClause buildWhereClause(T object) {
        if (object == null) {
            return null;
        }

        final ContentValues mapFilter = toIdValues(object);

        // A null or empty filter yields null, so callers never run a clause-less query that would
        // match the whole table.
        if (mapFilter != null && mapFilter.size() > 0) {
            final StringBuilder sql = new StringBuilder();
            final String[] ags = new String[mapFilter.size()];
            int index = 0;
            boolean isFirst = true;
            // Placeholders and args are filled in the same pass, so the i-th "?" always pairs with
            // ags[i], whatever order keySet gives.
            for (String key : mapFilter.keySet()) {
                if (isFirst) {
                    sql.append(' ').append(key).append(" = ? ");
                    isFirst = false;
                } else {
                    sql.append(" and ").append(key).append(" = ? ");
                }
                ags[index] = mapFilter.getAsString(key);
                // A key column holding null aborts the whole clause. Binding null to "= ?" would
                // never match in SQL, so this avoids a clause that silently finds nothing.
                if (ags[index] == null) {
                    return null;
                }
                index++;

            }
            return new WhereClause(sql.toString(), ags);
        }
        return null;
    }

    @Override
    public int updateWhere(@Nullable final ContentValues values,
                           @Nullable final String whereClause,
                           @Nullable final String[] whereArgs)
    {
        int affectedRows;
        // True when this thread already holds the database lock, for example inside
        // runTransaction. The update then becomes part of that work; otherwise it gets its own
        // transaction and commits alone.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                affectedRows = doUpdate(getTableName(), values, whereClause, whereArgs);
            }
        } else {
            // doUpdate throws rather than returning on failure, so the transaction is only marked
            // successful after the update returns.
            affectedRows = runInTransaction(new Func<Integer>() {
                @Override
                public Integer call() {
                    synchronized (lock) {
                        return doUpdate(getTableName(), values, whereClause, whereArgs);
                    }
                }
            });
        }

        return affectedRows;
    }

    @Override
    public int updateTable(final String table,
                           @Nullable final ContentValues values,
                           @Nullable final String whereClause,
                           @Nullable final String[] whereArgs)
    {
        int affectedRows;
        // Same lock-or-transaction choice as updateWhere, but against any named table instead of
        // getTableName.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                affectedRows = doUpdate(table, values, whereClause, whereArgs);
            }
        } else {
            affectedRows = runInTransaction(new Func<Integer>() {
                @Override
                public Integer call() {
                    synchronized (lock) {
                        return doUpdate(table, values, whereClause, whereArgs);
                    }
                }
            });
        }

        return affectedRows;
    }

    @Override
    public <R> R runInTransaction(@NonNull Func<R> transaction) {
        final SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            R result = transaction.call();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<T> queryList(@Nullable String[] projection,
                             @Nullable String whereClause,
                             @Nullable String[] whereArgs,
                             @Nullable String orderBy)
    {
        List<T> result = new ArrayList<>();

        // Reads every row into the list and then closes the cursor. On a failure the cursor is
        // closed before rethrowing, so it is never left open.
        Cursor cursor = doQuery(getTableName(), projection, whereClause, whereArgs, orderBy);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Unchecked cast of whatever readRow builds; see readRow.
                    result.add((T) readRow(cursor));
                }
            } catch (Throwable tr) {
                CursorUtils.close(cursor);
                throw tr;
            }
        }
        CursorUtils.close(cursor);
        return result;
    }

    @Override
    public void runTransaction(@NonNull Action transaction) {
        final SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            transaction.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(T object) {
        // A null object is ignored. The new row id from doInsert is discarded here; insertRow
        // returns it.
        if (object != null) {
            final ContentValues values = toValues(object);

            if (getDatabase().isDbLockedByCurrentThread()) {
                //正在执行事务，直接执行
                synchronized (lock) {
                    doInsert(getTableName(), values);
                }
            } else {
                runTransaction(new Action() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            doInsert(getTableName(), values);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void execSql(final String sql, final Object[] args) {
        // Same direct-or-transaction rule as the update methods, but SQL errors are not retried
        // because doExecSql skips RetryingQuery.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                doExecSql(sql, args);
            }
            return;
        }

        runTransaction(new Action() {
            @Override
            public void run() {
                synchronized (lock) {
                    doExecSql(sql, args);
                }
            }
        });
    }

    @Override
    public void insertAll(T[] objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            // Arrays.asList wraps the array without copying, and insertList only reads it.
            insertList(Arrays.asList(objects));
        }
    }

    @Override
    public int insertAllValues(final String table, @NonNull final ContentValues[] valuess) {
        // The whole batch is one transaction. Each insertRow inside sees this thread holding the
        // lock and inserts directly, so one failing row rolls back all of them. The count returned
        // is the number of values given: if any insert throws, nothing is returned, so 3 values
        // yield 3.
        return runInTransaction(new Func<Integer>() {
            @Override
            public Integer call() {
                for (ContentValues values : valuess) {
                    insertRow(getTableName(), values);
                }
                return valuess.length;
            }
        });
    }

    @Override
    public Cursor rawQuery(String sql, @Nullable String[] selectionArgs) {
        // No lock, transaction or retry is used, and the caller must close the returned cursor.
        return doRawQuery(sql, selectionArgs);
    }

    @Nullable
    @Override
    public T findByKey(T query) {
        if (query == null) {
            return null;
        }

        WhereClause clause = buildWhereClause(query);

        if (clause != null) {
            final List<T> rows = queryList(null, clause.getWhere(), clause.getArgs(), null);
            if (rows != null && !rows.isEmpty()) {
                return rows.get(0);
            }
        }
        return null;
    }

    @Override
    public T queryFirst(@Nullable String[] projection,
                        @Nullable String whereClause,
                        @Nullable String[] whereArgs,
                        @Nullable String orderBy)
    {
        // Loads all matching rows and keeps the first, so orderBy decides which row wins; use a
        // narrow whereClause on large tables.
        List<T> result = queryList(projection, whereClause, whereArgs, orderBy);

        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public Cursor queryTable(String table,
                         @Nullable String[] projection,
                         @Nullable String whereClause,
                         @Nullable String[] whereArgs,
                         @Nullable String orderBy)
    {
        // The returned cursor is open; the caller must close it.
        return doQuery(table, projection, whereClause, whereArgs, orderBy);
    }

    @Override
    public int deleteTable(final String table,
                           @Nullable final String whereClause,
                           @Nullable final String[] whereArgs)
    {
        int affectedRows;
        // Same lock check as the write methods; deletes run without RetryingQuery, so a locked
        // database fails at once.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                affectedRows = doDelete(table, whereClause, whereArgs);
            }
        } else {
            affectedRows = runInTransaction(new Func<Integer>() {
                @Override
                public Integer call() {
                    synchronized (lock) {
                        return doDelete(table, whereClause, whereArgs);
                    }
                }
            });
        }

        return affectedRows;
    }

    @Override
    public void insertList(List<T> objects) {
        // A null or empty list does nothing. Otherwise every object is converted with toValues
        // before any insert, then all rows go in one transaction.
        if (objects != null) {
            final int size = objects.size();
            if (size > 0) {
                final ContentValues[] valuess = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    valuess[i] = toValues(objects.get(i));
                }
                insertAllValues(getTableName(), valuess);
            }
        }
    }

    @Override
    public void replaceArray(T[] objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            replaceList(Arrays.asList(objects));
        }
    }


    @Override
    public int updateObject(T obj) {
        int affectedRows = 0;
        if (obj != null) {
            final ContentValues values = toUpdateValues(obj);
            WhereClause clause = buildWhereClause(obj);
            if (clause != null) {
                final String where = clause.getWhere();
                final String[] args = clause.getArgs();

                if (getDatabase().isDbLockedByCurrentThread()) {
                    //正在执行事务，直接执行
                    synchronized (lock) {
                        affectedRows = doUpdate(getTableName(), values, where, args);
                    }
                } else {
                    affectedRows = runInTransaction(new Func<Integer>() {
                        @Override
                        public Integer call() {
                            synchronized (lock) {
                                return doUpdate(getTableName(), values, where, args);
                            }
                        }
                    });
                }
            }
        }
        return affectedRows;
    }

    /**
     * Deletes each object by its filter key and returns the total number of
     * rows deleted. The whole run is one transaction.
     */
    @Override
    public int deleteList(final List<T> objects) {
        // Each deleteObject call reaches deleteWhere while this thread holds the lock, so it runs
        // directly within this one transaction. For example, two objects matching 1 row and 0 rows
        // give 1.
        return runInTransaction(new Func<Integer>() {
            @Override
            public Integer call() {
                int result = 0;
                for (T t : objects) {
                    result += deleteObject(t);
                }
                return result;
            }
        });
    }

    @Override
    public int deleteWhere(@Nullable final String whereClause, @Nullable final String[] whereArgs) {
        int affectedRows = 0;
        // affectedRows starts at 0, but both branches overwrite it with the delete count.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                affectedRows = doDelete(getTableName(), whereClause, whereArgs);
            }
        } else {
            affectedRows = runInTransaction(new Func<Integer>() {
                @Override
                public Integer call() {
                    synchronized (lock) {
                        return doDelete(getTableName(), whereClause, whereArgs);
                    }
                }
            });
        }

        return affectedRows;
    }


    @Override
    public int deleteObject(T obj) {
        // Stays 0 when the object is null or has no usable key, because then no delete is run.
        int dels = 0;
        WhereClause clause = buildWhereClause(obj);

        if (clause != null) {
            dels = deleteWhere(clause.getWhere(), clause.getArgs());
        }
        return dels;
    }

    /**
     * This is an upsert. Objects whose key matches an existing row update that
     * row, and the rest are inserted together at the end.
     */
    @Override
    public void replaceList(List<T> objects) {
        // Updates happen one by one, each in its own transaction, while the objects that matched
        // nothing are inserted together at the end. The list as a whole is therefore not atomic.
        // For example, with [a exists, b new, c new], a is updated first, then b and c are
        // inserted in one transaction.
        if (!CollectionUtils.isEmpty(objects)) {
            List<T> adds = null;
            for (T object : objects) {
                T target = updateExisting(object);

                if (target != null) {
                    if (adds == null) {
                        adds = new ArrayList<>();
                    }
                    adds.add(target);
                }
            }

            if (adds != null && !adds.isEmpty()) {
                insertList(adds);
            }
        }
    }

    @Override
    public long insertRow(final String table, @Nullable final ContentValues values) {
        long result;
        // Returns the new row id from insertOrThrow, via the direct path or the transaction path.
        if (getDatabase().isDbLockedByCurrentThread()) {
            //正在执行事务，直接执行
            synchronized (lock) {
                result = doInsert(table, values);
            }
        } else {
            result = runInTransaction(new Func<Long>() {
                @Override
                public Long call() {
                    synchronized (lock) {
                        return doInsert(table, values);
                    }
                }
            });
        }
        return result;
    }

    @Override
    public void replace(T object) {
        if (object != null) {
            final T row = updateExisting(object);
            if (row != null) {
                insert(row);
            }
        }
    }
}
