/*
 * Stores and reads channels, categories and favorites through the database that DataOpenHelper
 * opens, behind one shared instance. insertCategory and insertChannels each replace their whole
 * table inside one transaction. updateChannelList rewrites only defaulturl for each channel id,
 * and the favorite methods add, remove or test single rows. Reads turn each '#'-joined list column
 * back into a List. queryChannelList chooses its SQL from a condition string: 'type=...',
 * 'province=...' or 'favorite', the last two being forms that queryCategoriesList puts into
 * Category conditions. Each method that touches the database opens it, stores the handle in db,
 * and closes it before returning normally.
 */
package com.symevia.live.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.util.AppLogger;
import com.symevia.live.util.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * sqlite功能管理类
 */
public class SQLiteManager {
	/**
	 * Reassigned from dHelper at the start of each method and closed at its end, so it holds no
	 * open handle between calls.
	 */
	private SQLiteDatabase db;
	private DataOpenHelper dHelper;
	/**
	 * The context from the first getInstance call; queryCategoriesList reads the saved
	 * set_province preference through it.
	 */
	public Context mContext;

	/**
	 * Volatile so that a thread skipping the lock in getInstance still sees a fully built
	 * instance.
	 */
	private volatile static SQLiteManager instance = null;

	private SQLiteManager(Context context) {
		mContext = context;
		dHelper = new DataOpenHelper(mContext);
	}

	/**
	 * Double-checked locking takes the lock only while instance is still null. Only the first
	 * caller's context is kept; the context passed on any later call is ignored.
	 */
	public static SQLiteManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SQLiteManager.class) {
				if (instance == null) {
					instance = new SQLiteManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Removes every favorite row with this channel's id, so repeated inserts are all undone at
	 * once; a null channel does nothing.
	 */
	public void deleteFavoriteChannel(Channel channel) {
		if (channel != null) {
			db = dHelper.getWritableDatabase();
			ContentValues cValue = new ContentValues();
			cValue.put("id", channel.getId());
			cValue.put("title", channel.getTitle());
			db.delete(DBConstants.TAB_NAME_FAVORITE, "id=?", new String[] { channel.getId() });
			db.close();
		}
	}

	/**
	 * 插入频道分类数据
	 */
	public void insertCategory(List<Category> categories) {
		// Replaces the whole category table with the given list inside one transaction, then logs
		// the elapsed milliseconds.
		long start = System.currentTimeMillis();
		db = dHelper.getWritableDatabase();
		db.beginTransaction();
		// Clearing first leaves the table holding only this list; an empty list leaves the table
		// empty.
		db.delete(DBConstants.TAB_NAME_CATEGOTY, null, null);
		ContentValues cValue = new ContentValues();
		for (Category category : categories) {
			cValue.clear();
			cValue.put("title", category.getTitle());
			cValue.put("conditions", category.getConditions());
			db.insert(DBConstants.TAB_NAME_CATEGOTY, null, cValue);
		}
		// Without this mark, endTransaction would roll back the delete and every insert.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		AppLogger.log("insertCategory cost times==" + (System.currentTimeMillis() - start));
	}

	/**
	 * 插入频道列表数据
	 */
	public void insertChannels(List<Channel> channels) {
		// Replaces the whole channel table in one transaction, then logs the elapsed milliseconds.
		long start = System.currentTimeMillis();
		db = dHelper.getWritableDatabase();
		db.beginTransaction();
		// Emptying the table first keeps the UNIQUE id column from rejecting channels that were
		// already stored.
		db.delete(DBConstants.TAB_NAME_CHANNEL, null, null);
		ContentValues cValue = new ContentValues(12);
		StringBuffer buffer = new StringBuffer();
		for (Channel channel : channels) {
			cValue.clear();

			cValue.put("id", channel.getId());
			cValue.put("epg_id", channel.getEpg_id());
			cValue.put("epgname", channel.getEpgname());
			cValue.put("title", channel.getTitle());
			cValue.put("hd", channel.getHd());

			// Each list is joined with '#' after every element: ['a','b'] becomes 'a#b#', and a
			// null or empty list becomes ''. Reading splits on '#', and split drops the trailing
			// empty piece, which gives ['a','b'] back.
			buffer.setLength(0);
			if (channel.getUrls() != null) {
				for (String url : channel.getUrls()) {
					buffer.append(url).append("#");
				}
			}
			cValue.put("urls", buffer.toString());

			buffer.setLength(0);
			if (channel.getSyurls() != null) {
				for (String syurl : channel.getSyurls()) {
					buffer.append(syurl).append("#");
				}
			}
			cValue.put("syurls", buffer.toString());

			buffer.setLength(0);
			if (channel.getTypes() != null) {
				for (String type : channel.getTypes()) {
					buffer.append(type).append("#");
				}
			}
			cValue.put("types", buffer.toString());

			cValue.put("num", channel.getNum());
			cValue.put("status", channel.getStatus());
			cValue.put("province", channel.getProvince());
			// defaulturl starts empty on every full reload, whatever the Channel holds;
			// updateChannelList fills it in afterwards.
			cValue.put("defaulturl", "");
			db.insert(DBConstants.TAB_NAME_CHANNEL, null, cValue);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		AppLogger.log("insertChannels cost times==" + (System.currentTimeMillis() - start));
	}

	/**
	 * No existing row is checked here. Calling this twice stores two favorite rows for one id, and
	 * the favorite query in queryChannelList then returns that channel twice.
	 */
	public void insertFavoriteChannel(Channel channel) {
		if (channel != null) {
			db = dHelper.getWritableDatabase();
			ContentValues cValue = new ContentValues();
			cValue.put("id", channel.getId());
			cValue.put("title", channel.getTitle());
			db.insert(DBConstants.TAB_NAME_FAVORITE, null, cValue);
			db.close();
		}
	}

	/**
	 * True when at least one favorite row has the channel's id; a null channel, a null cursor or
	 * no match gives false.
	 */
	public boolean isFavoriteChannel(Channel channel) {
		boolean isFavorite = false;
		if (channel != null) {
			db = dHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_FAVORITE + " where id=?", new String[] { channel.getId() });
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					isFavorite = true;
					cursor.close();
					db.close();
					return isFavorite;
				}
				cursor.close();
			}
			db.close();
		}
		return isFavorite;
	}

	/**
	 * 从数据库查询频道分类数据
	 */
	public List<Category> queryCategoriesList() {
		List<Category> categories = new ArrayList<Category>();
		db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CATEGOTY, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int titleIndex = cursor.getColumnIndex("title");
				String conditions = cursor.getString(cursor.getColumnIndex("conditions"));
				// Rows with empty conditions are dropped and never become a Category.
				if(!TextUtils.isEmpty(conditions)){
					String title = cursor.getString(titleIndex);
					Category category = new Category();
					category.setTitle(title);
					category.setConditions(conditions);
					
					// A province category matching the saved set_province goes to position 3 when
					// more than 3 categories are already listed, else to the end. An empty saved
					// province matches every province category.
					if(conditions.startsWith("province=") && conditions.contains(Preferences.getInstance(mContext).getString("set_province", ""))){
						if(categories.size()>3){
							categories.add(3, category);
						}else{
							categories.add(category);
						}
					}else{
						categories.add(category);	
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
		// The favorite entry is added only when the table gave at least one category, so an empty
		// table yields an empty list. Inserting it at index 0 shifts the rest: a province placed
		// at index 3 above ends up at index 4.
		if (categories.size() > 0) {
			Category category = new Category();
			category.setTitle("收藏");
			category.setConditions("favorite");
			categories.add(0, category);
		}
		return categories;
	}

	/**
	 * 从数据库查询省份分类的省份名
	 */
	public List<String> queryProvinces() {
		// Collects the text after 'province=' from each category condition in row order, so
		// 'province=X' gives 'X'. replace removes every occurrence of that text, not only the
		// prefix.
		List<String> categories = new ArrayList<String>();
		db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CATEGOTY, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String conditions = cursor.getString(cursor.getColumnIndex("conditions"));
				if (!TextUtils.isEmpty(conditions) && conditions.startsWith("province=")) {
					categories.add(conditions.replace("province=", ""));
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
		return categories;
	}

	/**
	 * Returns null for an empty id or when no row matches. Since id is UNIQUE, the loop fills the
	 * Channel from at most one row.
	 */
	public Channel queryChannel(String channelid) {
		Channel channel = null;
		if (!TextUtils.isEmpty(channelid)) {
			db = dHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CHANNEL + " where id=?", new String[] { channelid });
			if (cursor != null && cursor.getCount() > 0) {
				channel = new Channel();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int idIndex = cursor.getColumnIndex("id");
					int epg_idIndex = cursor.getColumnIndex("epg_id");
					int epgnameIndex = cursor.getColumnIndex("epgname");
					int titleIndex = cursor.getColumnIndex("title");
					int hdIndex = cursor.getColumnIndex("hd");
					int urlsIndex = cursor.getColumnIndex("urls");
					int syurlsIndex = cursor.getColumnIndex("syurls");
					int typesIndex = cursor.getColumnIndex("types");
					int numIndex = cursor.getColumnIndex("num");
					int statusIndex = cursor.getColumnIndex("status");
					int provinceIndex = cursor.getColumnIndex("province");
					int defaulturl = cursor.getColumnIndex("defaulturl");
					channel.setId(cursor.getString(idIndex));
					channel.setEpg_id(cursor.getString(epg_idIndex));
					channel.setEpgname(cursor.getString(epgnameIndex));
					channel.setTitle(cursor.getString(titleIndex));
					channel.setHd(cursor.getString(hdIndex));

					// A null or empty list column leaves that list null rather than setting an
					// empty list.
					if (!TextUtils.isEmpty(cursor.getString(urlsIndex))) {
						channel.setUrls(Arrays.asList(cursor.getString(urlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(syurlsIndex))) {
						channel.setSyurls(Arrays.asList(cursor.getString(syurlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(typesIndex))) {
						channel.setTypes(Arrays.asList(cursor.getString(typesIndex).split("#")));
					}
					channel.setNum(cursor.getString(numIndex));
					channel.setStatus(cursor.getString(statusIndex));
					channel.setProvince(cursor.getString(provinceIndex));
					channel.setDefautUrl(cursor.getString(defaulturl));
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		}
		return channel;
	}

	/**
	 * Uses the same row mapping as queryChannel but matches on num. num is not UNIQUE, so when
	 * several rows match, each one overwrites the same Channel and the last row read wins.
	 */
	public Channel queryChannelByNum(String channelnum) {
		Channel channel = null;
		if (!TextUtils.isEmpty(channelnum)) {
			db = dHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CHANNEL + " where num=?", new String[] { channelnum });
			if (cursor != null && cursor.getCount() > 0) {
				channel = new Channel();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int idIndex = cursor.getColumnIndex("id");
					int epg_idIndex = cursor.getColumnIndex("epg_id");
					int epgnameIndex = cursor.getColumnIndex("epgname");
					int titleIndex = cursor.getColumnIndex("title");
					int hdIndex = cursor.getColumnIndex("hd");
					int urlsIndex = cursor.getColumnIndex("urls");
					int syurlsIndex = cursor.getColumnIndex("syurls");
					int typesIndex = cursor.getColumnIndex("types");
					int numIndex = cursor.getColumnIndex("num");
					int statusIndex = cursor.getColumnIndex("status");
					int provinceIndex = cursor.getColumnIndex("province");
					int defaulturl = cursor.getColumnIndex("defaulturl");
					channel.setId(cursor.getString(idIndex));
					channel.setEpg_id(cursor.getString(epg_idIndex));
					channel.setEpgname(cursor.getString(epgnameIndex));
					channel.setTitle(cursor.getString(titleIndex));
					channel.setHd(cursor.getString(hdIndex));

					if (!TextUtils.isEmpty(cursor.getString(urlsIndex))) {
						channel.setUrls(Arrays.asList(cursor.getString(urlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(syurlsIndex))) {
						channel.setSyurls(Arrays.asList(cursor.getString(syurlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(typesIndex))) {
						channel.setTypes(Arrays.asList(cursor.getString(typesIndex).split("#")));
					}
					channel.setNum(cursor.getString(numIndex));
					channel.setStatus(cursor.getString(statusIndex));
					channel.setProvince(cursor.getString(provinceIndex));
					channel.setDefautUrl(cursor.getString(defaulturl));
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		}
		return channel;
	}

	/**
	 * 从数据库查询频道列表数据
	 */
	public List<Channel> queryChannelList(String condition) {
		// An empty condition, or one matching none of the three forms, returns an empty list
		// without running a query.
		List<Channel> channels = new ArrayList<Channel>();
		if (!TextUtils.isEmpty(condition)) {
			long start = System.currentTimeMillis();
			db = dHelper.getReadableDatabase();
			Cursor cursor = null;
			if (condition.startsWith("type=")) {
				String type = condition.replace("type=", "");
				// The four LIKE patterns match the type as the whole column, at its end, at its
				// start, or between two '#'. With stored 'news#sport#', type 'sport' matches
				// through '%#sport#%'. LIKE is case-insensitive for ASCII letters, and a '%' or
				// '_' inside type acts as a wildcard.
				cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CHANNEL + " where types like ? or types like ? or types like ? or types like ? ORDER BY " + " _ID", new String[] { type, "%#" + type, type + "#%", "%#" + type + "#%" });
			} else if (condition.startsWith("province=")) {
				String province = condition.replace("province=", "");
				// The province must equal the column exactly, unlike the pattern match used for
				// types.
				cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CHANNEL + " where province=? ORDER BY " + " _ID", new String[] { province });
			} else if (condition.equals("favorite")) {
				// Joins channel to favorite on id, so only channels with a favorite row come back,
				// once for each matching favorite row.
				cursor = db.rawQuery("select * from " + DBConstants.TAB_NAME_CHANNEL + "," + DBConstants.TAB_NAME_FAVORITE + " where channel.[id]=favorite.[id] ORDER BY _ID", null);
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int urlsIndex = cursor.getColumnIndex("urls");
					int syurlsIndex = cursor.getColumnIndex("syurls");
					int typesIndex = cursor.getColumnIndex("types");
					Channel channel = new Channel();
					channel.setId(cursor.getString(cursor.getColumnIndex("id")));
					channel.setEpg_id(cursor.getString(cursor.getColumnIndex("epg_id")));
					channel.setEpgname(cursor.getString(cursor.getColumnIndex("epgname")));
					channel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					channel.setHd(cursor.getString(cursor.getColumnIndex("hd")));

					if (!TextUtils.isEmpty(cursor.getString(urlsIndex))) {
						channel.setUrls(Arrays.asList(cursor.getString(urlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(syurlsIndex))) {
						channel.setSyurls(Arrays.asList(cursor.getString(syurlsIndex).split("#")));
					}
					if (!TextUtils.isEmpty(cursor.getString(typesIndex))) {
						channel.setTypes(Arrays.asList(cursor.getString(typesIndex).split("#")));
					}
					channel.setNum(cursor.getString(cursor.getColumnIndex("num")));
					channel.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					channel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
					channel.setDefautUrl(cursor.getString(cursor.getColumnIndex("defaulturl")));
					channels.add(channel);
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
			AppLogger.log("queryChannelList cost times==" + (System.currentTimeMillis() - start));
		}
		return channels;
	}

	/**
	 * Writes only defaulturl for each channel, matched by id, in one transaction. A null or empty
	 * list does nothing, and an id with no row updates nothing and raises no error.
	 */
	public void updateChannelList(List<Channel> list) {
		if (list != null && list.size() > 0) {
			db = dHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cValue = new ContentValues();
			for (Channel channel : list) {
				cValue.clear();
				cValue.put("defaulturl", channel.getDefautUrl());
				db.update(DBConstants.TAB_NAME_CHANNEL, cValue, "id=?", new String[] { channel.getId() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

}
