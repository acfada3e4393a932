/*
 * Holds the database name, schema version, column-type strings and table names that DataOpenHelper
 * splices into its SQL.
 */
package com.symevia.live.dao;

@SuppressWarnings("unused")
public class DBConstants {
	public final static String DB_NAME = "live";
	/**
	 * Raising this number drops and recreates every table the next time the database is opened.
	 */
	public final static int DB_VERSION = 8;

	// 数据类型
	public final static String COLUMN_TYPE_KEY = "INTEGER PRIMARY KEY";// 主键,自增
	public final static String COLUMN_TYPE_TEXT = "TEXT";// 字符串

	// 表名
	public final static String TAB_NAME_CHANNEL = "channel";
	public final static String TAB_NAME_CATEGOTY = "category";
	public final static String TAB_NAME_FAVORITE = "favorite";

}
