package com.dalsaria.euthenia.db.retry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * The SDK's database, euthenia.db. Times are epoch milliseconds; daily_freq_time holds the day key
 * of TimeUtils.getToday().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String NAME = "euthenia.db";
    /**
     * onUpgrade is empty. A changed create statement needs a higher version and an upgrade step,
     * or existing installs keep the old schema.
     */
    static final int VERSION = 1;

    /**
     * freq_control keeps one row per ad per scope package; impression ids are assigned by SQLite.
     */
    static final String[] TABLES = {
            "create table ad_placement (placement_id integer primary key, adid integer, group_id integer, freq_scope integer,"
                    + " p_time integer, from_package_name text, scope_package_name text, ad_key text,"
                    + " app_icon_switch integer, ad_sign text, time_stamp integer)",
            "create table advertisement (adid integer primary key, ad_type integer, clickable integer,"
                    + " click_params text, open_date integer, close_date integer, seconds integer, settlement integer,"
                    + " skip_time integer, is_show_ad integer, url text, ad_position integer, ad_from integer)",
            "create table ad_content (uuid text primary key, adid integer, ad_media_url text, convermd5 text,"
                    + " converurl text, m3u8url text, ad_type integer, md5 text, closetime integer, materialbyte integer,"
                    + " file_md5 text)",
            "create table freq_control (adid integer, scope_package_name text, daily_freq integer,"
                    + " daily_freq_time integer, daily_freq_count integer, total_freq integer, total_freq_count integer,"
                    + " primary key (adid, scope_package_name))",
            "create table transmit_request (uuid text primary key, adid integer, display_time integer,"
                    + " is_triggered integer, duration integer, ad_from integer, daily_freq integer, total_freq integer,"
                    + " freq_type integer, ad_sign text, retry integer, request_type integer, validate_info text)",
            "create table monitor (id text primary key, url text, retry_count integer)",
            "create table ad_detail (adid integer primary key, plan_id integer, order_id integer, creative_id integer)",
            "create table impression (id integer primary key autoincrement, source_id integer, adid integer, url text,"
                    + " real_time_url text)",
            "create table ad_info (package_name text primary key, res_url text, res_md5 text)"
    };

    private static volatile DatabaseHelper instance;

    DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Opens the database of this context (DalsariaAdManager.init).
     */
    public static synchronized DatabaseHelper open(Context context) {
        // The previous helper is closed before it is replaced, so two helpers never hold the file
        // open together.
        if (instance != null) {
            instance.close();
        }
        instance = new DatabaseHelper(context.getApplicationContext());
        // Opening now runs onCreate on first use, so a schema or disk error surfaces inside init's
        // try block.
        instance.getWritableDatabase();
        return instance;
    }

    public static DatabaseHelper getInstance() {
        // Double-checked locking on the volatile field, under the same class lock that open uses.
        // The database itself opens on the first getDatabase.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(DalsariaAdManager.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is new. The statements run in array order.
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
