/*
 * Creates and opens the local SQLite database that holds the download records table and the search
 * history table. One helper instance is shared through getInstance. When the database is first
 * created, onCreate builds both tables and then one single-column index for each listed column.
 * Every schema statement goes through exec, which logs failures instead of throwing them.
 */
package com.welvaria.bas.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaria.bas.database.DBUtil.Games;
import com.welvaria.bas.database.DBUtil.SearchHistory;
import com.welvaria.bas.util.LogUtils;

import java.util.Locale;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper mDBHelper;
	private static final int DB_VERSION = 1; //当前使用的数据库版本号
	private static final String DB_NAME = "game_download";
	private static String TAG = DBHelper.class.toString();

	/**
	 * Builds the shared instance lazily on the first call; later calls return that instance and
	 * ignore the context passed in.
	 */
	public static DBHelper getInstance(Context context) {
		if(mDBHelper == null) {
			mDBHelper = new DBHelper(context);
		}

		return mDBHelper;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		LogUtils.d(TAG, "new DBHelper...");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d(TAG, "DBHelper onCreate...");
		createGameDownloadTable(db);
		createSearchHistoryTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.d(TAG, "onUpgrade.....oldVersion_:"+oldVersion+"   newVersion___:"+newVersion);
		// Version 1 is the only schema version, so no migration step runs for any old version.
		switch(oldVersion) {
		case 1:
			break;
		default :
			break;
		}

	}

	public SQLiteDatabase  getDataBase(){
		return  mDBHelper.getWritableDatabase ( ) ;
	}

	private void createGameDownloadTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// TOTAL_SIZE and GAME_STATUES are integer columns. The download status is stored as the
		// text label produced by DBUtil.Games.
		sql.append("create table ")
				.append(Games.TABEL_NAME).append("(")
				.append(Games.URL).append(" text,")
				.append(Games.GAME_ID).append(" text,")
				.append(Games.GAME_NAME).append(" text,")
				.append(Games.GAME_ICON).append(" text,")
				.append(Games.GAME_PACKAGE_NAME).append(" text,")
				.append(Games.TOTAL_SIZE).append(" integer,")
				.append(Games.FILE_PATH).append(" text,")
				.append(Games.FILE_NAME).append(" text,")
				.append(Games.DOWNLOAD_STATUES).append(" text,")
				.append(Games.GAME_STATUES).append(" integer)");
		exec(sql.toString(), db);

		// Every column listed here gets its own index. The version columns named in DBUtil.Games
		// are not part of this table.
		String[] cols = new String[] {
				Games.URL,
				Games.GAME_ID,
				Games.GAME_NAME,
				Games.GAME_PACKAGE_NAME,
				Games.GAME_ICON,
				Games.TOTAL_SIZE,
				Games.FILE_PATH,
				Games.FILE_NAME,
				Games.DOWNLOAD_STATUES,
				Games.GAME_STATUES };
		createIndex(db, cols, Games.TABEL_NAME);
	}

	private static void createIndex(SQLiteDatabase db, String[] cols, String table) {
		for (int i = 0; i < cols.length; ++i) {
			exec(createIndex(table, cols[i]), db);
		}
	}

	private static String createIndex(String table, String column) {
		// The index name is the lower-cased table name joined to the column. For example, table
		// games and column url give "create index games_url on games (url);", and searchHistory
		// with searchId gives searchhistory_searchId.
		return "create index "+table.toLowerCase(Locale.US)+
				"_"+column
				+" on "+table+" ("+column+");";
	}

	private void createSearchHistoryTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table ")
		.append(SearchHistory.TABEL_NAME).append("(")
		.append(SearchHistory.SEARCH_ID).append(" integer PRIMARY KEY autoincrement,")
		.append(SearchHistory.CONTENT).append(" text,")
		.append(SearchHistory.TIME).append(" integer)");
		exec(sql.toString(), db);

		String[] cols = new String[] {
				SearchHistory.SEARCH_ID,
				SearchHistory.CONTENT,
				SearchHistory.TIME };
		createIndex(db, cols, SearchHistory.TABEL_NAME);
	}

	public static void exec(String sql, SQLiteDatabase db) {
		// A failing statement is logged and skipped, so one bad index does not stop the remaining
		// tables and indexes from being created.
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			LogUtils.e(TAG, "exec sql error   sql= " + sql, e);
		}
	}
}
