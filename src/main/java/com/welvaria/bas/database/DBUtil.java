/*
 * Reads and writes the two tables that DBHelper creates: download records for games and recent
 * search text. Games maps DownloadInfo to rows matched by game id, stores the download status as a
 * short text label, and rebuilds a DownloadInfo through readInfo on every query. SearchHistory
 * keeps a bounded, time-stamped list of search strings. Every method gets the database through the
 * shared DBHelper instance, so callers only pass a Context. Query methods return null rather than
 * an empty collection when no row matches.
 */
package com.welvaria.bas.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaria.bas.download.DownloadInfo;
import com.welvaria.bas.download.DownloadStatus;
import com.welvaria.bas.download.DownloadUtil;
import com.welvaria.bas.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

	/**
	 * One search history entry: the row id, the search text and a time. getSearchList fills only
	 * the id and the text.
	 */
	public static class BnSearch {

		private int id;
		private String searchTxt;
		private long time;

		public int getId() {
			return id;
		}
		public String getSearchTxt() {
			return searchTxt;
		}
		public long getTime() {
			return time;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setSearchTxt(String searchTxt) {
			this.searchTxt = searchTxt;
		}
		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * Column names and the table name for download records, plus static helpers that work on that
	 * table.
	 */
	public static class Games {

		public static final String URL = "url";

		public static final String GAME_ID = "gameid";
		public static final String GAME_NAME = "gameName";
		public static final String GAME_ICON = "gameIcon";
		public static final String GAME_PACKAGE_NAME = "packageName";

		public static final String VERSION_CODE = "versionCode";
		public static final String VERSION_NAME = "versionName";
		public static final String TOTAL_SIZE = "totalSize";
		public static final String FILE_PATH = "filePath";
		public static final String FILE_NAME = "fileName";
		public static final String DOWNLOAD_STATUES = "downloadStatues";
		public static final String GAME_STATUES = "gameStatues";
		public static final String TABEL_NAME = "games";

		private static final String TAG = Games.class.toString();

		/**
		 * Logs the id, url, name and icon of each record, one block per record.
		 */
		private static void printeList(List<DownloadInfo> games){
			for(DownloadInfo info : games) {
				LogUtils.d(TAG, "gameId:"+info.getGameId());
				LogUtils.d(TAG, "url:"+info.getUrl());
				LogUtils.d(TAG, "name:"+info.getGameName());
				LogUtils.d(TAG, "icon url:"+info.getGameIconUrl());
				LogUtils.d(TAG, "------------------------------------");
			}
		}

		/**
		 * Deletes every row with the record's game id first, then removes the file at the record's
		 * file path if that file exists.
		 */
		public static void removeGame(Context context, DownloadInfo game) {
			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			db.execSQL("delete from " + TABEL_NAME + " where " + GAME_ID + "=?",
					new Object[]{String.valueOf(game.getGameId())});

			File file = new File(game.getFilePath());
			if(file.exists()) {
				file.delete();
			}
		}

		/**
		 * Empties the table but leaves downloaded files on disk, unlike removeGame.
		 */
		public static void clearGame(Context context) {
			DBHelper.getInstance(context).getWritableDatabase()
			.execSQL("delete from " + TABEL_NAME);
		}

		/**
		 * Always inserts a new row. The status enum is turned into its text label before it is
		 * stored.
		 */
		public static void addGame(Context context, DownloadInfo game) {
			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			ContentValues cv = new ContentValues();

			cv.put(URL, game.getUrl());

			cv.put(GAME_ID, game.getGameId());
			cv.put(GAME_NAME, game.getGameName());
			cv.put(GAME_ICON, game.getGameIconUrl());
			cv.put(GAME_PACKAGE_NAME, game.getGamePackagename());

			cv.put(TOTAL_SIZE, game.getTotalSize());
			cv.put(FILE_PATH, game.getFilePath());
			cv.put(FILE_NAME, game.getFileName());
			cv.put(DOWNLOAD_STATUES, getStrFromDownloadStatues(game.getDownloadStatus()));
			cv.put(GAME_STATUES, game.getGameStatus());

			db.insert(TABEL_NAME, null, cv);

		}


		/**
		 * Rewrites every column except GAME_ID on the rows whose game id matches, so this method
		 * cannot change the id. A record with no stored row changes nothing.
		 */
		public static void updateGame(Context context, DownloadInfo game) {
			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			ContentValues cv = new ContentValues();

			cv.put(URL, game.getUrl());

			cv.put(GAME_NAME, game.getGameName());
			cv.put(GAME_ICON, game.getGameIconUrl());
			cv.put(GAME_PACKAGE_NAME, game.getGamePackagename());

			cv.put(TOTAL_SIZE, game.getTotalSize());
			cv.put(FILE_PATH, game.getFilePath());
			cv.put(FILE_NAME, game.getFileName());
			cv.put(GAME_STATUES, game.getGameStatus());
			cv.put(DOWNLOAD_STATUES, getStrFromDownloadStatues(game.getDownloadStatus()));

			db.update(TABEL_NAME, cv, GAME_ID+"=?", new String[]{String.valueOf(game.getGameId())});

		}

		/**
		 * Returns only the first matching row, or null when nothing matches.
		 */
		public static DownloadInfo getGameByPackagename(Context context, String packagename) {
			DownloadInfo ret = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME+" where " + GAME_PACKAGE_NAME + "=?",
					new String[]{String.valueOf(packagename)});
			// moveToPosition(-1) followed by moveToNext lands on the first row. Only that row is
			// read, even when several rows share the package name.
			if(c.getCount() > 0) {
				c.moveToPosition(-1);
				c.moveToNext();
				ret = readInfo(c);
			}else {
				LogUtils.d(TAG, "there is no such gameid at db:"+packagename);
			}
			c.close();

			return ret;
		}

		public static DownloadInfo getGameByGameId(Context context, String id) {
			DownloadInfo ret = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME+" where " + GAME_ID + "=?",
					new String[]{String.valueOf(id)});
			// Same first-row read as the package-name lookup, here matched on game id.
			if(c.getCount() > 0) {
				c.moveToPosition(-1);
				c.moveToNext();
				ret = readInfo(c);
			}else {
				LogUtils.d(TAG, "there is no such gameid at db:"+id);
			}
			c.close();

			return ret;
		}

		/**
		 * Loads every row, keyed by game id, whatever ids holds. When ids is non-null, each game
		 * id is appended to it in cursor order, so it works as an output list. If two rows share a
		 * game id, the map keeps the later row, but the id appears twice in ids.
		 */
		public static Map<String, DownloadInfo> getGamesMap(Context context, List<String> ids) {
			Map<String, DownloadInfo> ret = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME, null);
			if(c.getCount() > 0) {
				ret = new HashMap<String, DownloadInfo>();
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					DownloadInfo dInfo = readInfo(c);
					ret.put(dInfo.getGameId(), dInfo);
					if(ids != null) {
						ids.add(dInfo.getGameId());
					}
				}
			}
			else {
				LogUtils.d(TAG, "game list is is empty...");
			}
			c.close();
			return ret;
		}

		/**
		 * Returns all rows as records in cursor order, or null when the table is empty.
		 */
		public static List<DownloadInfo> getGmaeList(Context context) {
			List<DownloadInfo> ret = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME+"", null);
			if(c.getCount() > 0) {
				LogUtils.d(TAG, "game list size:"+c.getCount());
				ret = new ArrayList<DownloadInfo>();
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					DownloadInfo dInfo = readInfo(c);
					ret.add(dInfo);
				}
			}
			else {
				LogUtils.d(TAG, "game list is is empty...");
			}
			c.close();
			return ret;
		}

		/**
		 * Marks every record stored with the in-progress label as paused. The matching rows are
		 * read into memory and the cursor is closed first, then each row is written back through
		 * updateGame by game id. START and FIRSTTIME are stored under the same label as
		 * DOWNLOAD_ING, so those rows are paused too.
		 */
		public static void updateDownloadingToPause(Context context ) {
			List<DownloadInfo> games = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME+" where "+DOWNLOAD_STATUES+" ='"
							+ getStrFromDownloadStatues(DownloadStatus.DOWNLOAD_ING)+"'", null);

			if(c.getCount() > 0) {
				games = new ArrayList<DownloadInfo>();
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					DownloadInfo dInfo = readInfo(c);
					dInfo.setDownloadStatus(DownloadStatus.DOWNLOAD_PUSE);
					games.add(dInfo);
				}
			}
			c.close();

			if(games != null && games.size()>0) {
				for(DownloadInfo downInfo : games) {
					updateGame(context, downInfo);
				}
			}

		}

		/**
		 * Maps a status to its stored label. Three in-progress statuses share the label ing, so a
		 * record saved as DOWNLOAD_START reads back as DOWNLOAD_ING. Null or an unlisted status
		 * gives an empty string.
		 */
		private static String getStrFromDownloadStatues(DownloadStatus status) {
			String des="";
			if(status == null) {
				return des;
			}
			switch(status) {
			case DOWNLOAD_COMPLETE:
				des="complete";
				break;
			case DOWNLOAD_FAILED:
				des="failed";
				break;
			case DOWNLOAD_ING:
			case DOWNLOAD_START:
			case DOWNLOAD_FIRSTTIME:
				des="ing";
				break;
			case DOWNLOAD_PUSE:
				des="pause";
				break;
			case DOWNLOAD_BEFORE:
				des="before";
				break;
			default:
				break;
			}
			return des;
		}

		/**
		 * Reverse mapping. Any label not listed here, including the one written for a null status,
		 * reads back as DOWNLOAD_ING.
		 */
		private static DownloadStatus getDwonloadStatuesFromStr(String descrip) {
			DownloadStatus ret = DownloadStatus.DOWNLOAD_ING;
			if(descrip.equals("ing")) {
				ret = DownloadStatus.DOWNLOAD_ING;
			}else if(descrip.equals("complete")) {
				ret = DownloadStatus.DOWNLOAD_COMPLETE;
			}else if(descrip.equals("pause")) {
				ret = DownloadStatus.DOWNLOAD_PUSE;
			}else if(descrip.equals("failed")) {
				ret = DownloadStatus.DOWNLOAD_FAILED;
			}else if(descrip.equals("before")) {
				ret = DownloadStatus.DOWNLOAD_BEFORE;
			}
			return ret;
		}

		/**
		 * Builds a record from the cursor's current row by looking up each column by name, so
		 * column order does not matter. The cursor must already sit on a row.
		 */
		private static DownloadInfo readInfo(Cursor c) {
			DownloadInfo ret = new DownloadInfo();
			ret.setUrl(c.getString(c
					.getColumnIndex(URL)));

			ret.setGameId(c.getString(c
					.getColumnIndex(GAME_ID)));
			ret.setGameName(c.getString(c
					.getColumnIndex(GAME_NAME)));
			ret.setGameIconUrl(c.getString(c
					.getColumnIndex(GAME_ICON)));
			ret.setGamePackagename(c.getString(c
					.getColumnIndex(GAME_PACKAGE_NAME)));

			ret.setTotalSize(c.getLong(c
					.getColumnIndex(TOTAL_SIZE)));

			ret.setFilePath(c.getString(c
					.getColumnIndex(FILE_PATH)));
			ret.setFileName(c.getString(c
					.getColumnIndex(FILE_NAME)));
			ret.setGameStatus(c.getInt(c
					.getColumnIndex(GAME_STATUES)));

			//检查实际的文件大小，避免downloadSize 不正确
			ret.setCurrentSize(DownloadUtil.getFileSize(ret.getFilePath()));

			// The status is decoded from its text label through getDwonloadStatuesFromStr.
			ret.setDownloadStatus(getDwonloadStatuesFromStr(
					c.getString(c.getColumnIndex(DOWNLOAD_STATUES))));

			return ret;
		}

	}

	/**
	 * Stores search strings with a timestamp. addSearch trims the oldest row once the table holds
	 * COUNT_SAVE or more, and getSearchList returns at most COUNT_SHOW entries, newest first.
	 */
	public static class SearchHistory {

		public static final String SEARCH_ID = "searchId";
		public static final String CONTENT = "context";
		public static final String TIME = "time";
		public static final String TABEL_NAME = "searchHistory";

		private static final String TAG = SearchHistory.class.toString();

		/**
		 * Upper bound on the number of entries getSearchList returns.
		 */
		private static final int COUNT_SHOW = 5;

		//最多只记录10个历史信息
		private static final int COUNT_SAVE = 10;

		/**
		 * Only the id of the passed entry is used to pick the row to delete.
		 */
		public static void removeSearch(Context context, BnSearch search) {
			DBHelper.getInstance(context).getDataBase()
					.execSQL("delete from searchHistory" + " where " + SEARCH_ID + "=" + search.getId());

		}

		public static void clearSearch(Context context) {
			DBHelper.getInstance(context).getWritableDatabase()
			.execSQL("delete from "+TABEL_NAME);
		}

		/**
		 * When 10 or more rows exist, the row at the head of the time-ascending order is removed
		 * before inserting. New rows are stamped with the current time.
		 */
		public static void addSearch(Context context, String search) {
			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();

			//保存的历史信息最多10个
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME+" order by "+TIME+" asc", null);
			// For example, with 10 rows the earliest-timed row is deleted and the new one
			// inserted, leaving 10. With 9 rows nothing is deleted and the count becomes 10. Only
			// the id set on oldest matters to removeSearch.
			if(c.getCount() >= COUNT_SAVE) {
				c.moveToPosition(-1);
				c.moveToNext();
				BnSearch oldest = new BnSearch();
				oldest.setId(c.getInt(c.getColumnIndex(SEARCH_ID)));
				oldest.setTime(System.currentTimeMillis());
				//找出时间最久的一条记录，删除
				removeSearch(context, oldest);
			}
			c.close();

			// Repeated search text is not merged; each call adds its own row.
			ContentValues cv = new ContentValues();
			cv.put(CONTENT, search);
			cv.put(TIME, System.currentTimeMillis());

			db.insert(TABEL_NAME, null, cv);

		}


		/**
		 * Replaces the text and sets the time to now. This moves the entry to the front of
		 * getSearchList and furthest from the next trim by addSearch.
		 */
		public static void updateSearch(Context context, BnSearch search) {
			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			ContentValues cv = new ContentValues();
			cv.put(CONTENT, search.getSearchTxt());
			cv.put(TIME, System.currentTimeMillis());

			db.update(TABEL_NAME, cv, SEARCH_ID+"=?", new String[]{String.valueOf(search.getId())});

		}

		/**
		 * Sorted newest first by time. The returned entries carry only the id and the text; their
		 * time field stays 0.
		 */
		public static List<BnSearch> getSearchList(Context context) {
			List<BnSearch> ret = null;

			SQLiteDatabase db = DBHelper.getInstance(context).getDataBase();
			Cursor c = db.rawQuery(
					"select * from "+TABEL_NAME + " order by "+TIME+" desc", null);
			if(c.getCount() > 0) {
				LogUtils.d(TAG, "search list size:"+c.getCount());
				ret = new ArrayList<BnSearch>();
				c.moveToPosition(-1);
				int i = 0;
				while (c.moveToNext()) {
					BnSearch search = new BnSearch();
					search.setId(c.getInt(c
							.getColumnIndex(SEARCH_ID)));
					search.setSearchTxt(c.getString(c
							.getColumnIndex(CONTENT)));
					ret.add(search);

					i++;
					// Stops after COUNT_SHOW entries, so 10 stored rows yield the 5 newest.
					if(i>=COUNT_SHOW) {
						break;
					}
				}
			}
			else {
				LogUtils.d(TAG, "search list is is empty...");
			}
			c.close();
			return ret;
		}

	}
}
