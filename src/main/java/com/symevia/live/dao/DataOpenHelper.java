/*
 * Defines the SQLite schema that SQLiteManager uses. Android's SQLiteOpenHelper calls onCreate
 * when the database named by DBConstants does not exist yet, and onUpgrade when its stored version
 * is below DB_VERSION. onCreate builds the category, channel and favorite tables. onUpgrade drops
 * all three and rebuilds them through onCreate, so an upgrade discards every stored row, favorites
 * included, instead of migrating it.
 */
package com.symevia.live.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DataOpenHelper extends SQLiteOpenHelper {

	public DataOpenHelper(Context context) {
		super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One StringBuffer builds all three statements; setLength(0) empties it between tables so
		// no statement carries text from the previous one.
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS").append(" ");
		buffer.append(DBConstants.TAB_NAME_CATEGOTY).append(" ");
		buffer.append("(");
		// As an INTEGER PRIMARY KEY, _id is filled by SQLite on insert. conditions holds strings
		// such as 'province=...' that SQLiteManager parses.
		buffer.append(BaseColumns._ID).append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
		buffer.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("conditions").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append("");
		buffer.append(")").append(";");
		db.execSQL(buffer.toString());

		buffer.setLength(0);
		buffer.append("CREATE TABLE IF NOT EXISTS").append(" ");
		buffer.append(DBConstants.TAB_NAME_CHANNEL).append(" ");
		buffer.append("(");
		buffer.append(BaseColumns._ID).append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
		// UNIQUE makes SQLite reject a second row with the same id, which is why insertChannels
		// empties the table before inserting.
		buffer.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(" UNIQUE,");
		buffer.append("epg_id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("epgname").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("hd").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		// urls, syurls and types each hold a list joined with '#' after every element.
		buffer.append("urls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("syurls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("types").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("num").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("status").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("province").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("defaulturl").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append("");
		buffer.append(")").append(";");
		db.execSQL(buffer.toString());

		buffer.setLength(0);
		buffer.append("CREATE TABLE IF NOT EXISTS").append(" ");
		buffer.append(DBConstants.TAB_NAME_FAVORITE).append(" ");
		buffer.append("(");
		buffer.append(BaseColumns._ID).append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
		// favorite.id has no UNIQUE constraint, so the same channel id can appear in several rows.
		buffer.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
		buffer.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append("");
		buffer.append(")").append(";");
		db.execSQL(buffer.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		StringBuffer buffer = new StringBuffer();
		// IF EXISTS lets the upgrade run even when one of the tables is missing.
		buffer.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_CATEGOTY);
		db.execSQL(buffer.toString());

		buffer.setLength(0);
		buffer.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_CHANNEL);
		db.execSQL(buffer.toString());

		buffer.setLength(0);
		buffer.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_FAVORITE);
		db.execSQL(buffer.toString());

		onCreate(db);
	}

}
