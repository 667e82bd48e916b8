/*
 * Creates and upgrades the SQLite database behind the content provider, building the city_info and
 * danmu tables from DbContract column names. The table builders write through the database field,
 * which onCreate and onUpgrade set before calling them.
 */
package com.talravo.movie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "manman_movie.db";
	/**
	 * Shared instance created lazily by getInstance; AppContentProvider builds its own instance
	 * with the constructor instead.
	 */
	private static DatabaseHelper instance = null;
	private SQLiteDatabase database = null;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade during construction, before this assignment.
		// That is why those callbacks store db in the field themselves.
		database = getWritableDatabase();
		Log.d("DataBaseHelper", "database:" + database);
	}
	
	public static DatabaseHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		createCityInfoTable();
		createDanmuTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(database == null) {
			database = db;
		}
		//版本升级时，处理不同的逻辑
		if(oldVersion < 2) {
			createDanmuTable();
		}
	}
	
	private void createCityInfoTable() {
		StringBuffer sb = new StringBuffer();
		// IF NOT EXISTS lets the statement run against a database that already has the table
		// without failing.
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(DbContract.CityInfoColumns.TABLE_NAME);
		sb.append(" (");
		sb.append(DbContract.CityInfoColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(DbContract.CityInfoColumns.CITY_ID);
		sb.append(" TEXT,");
		sb.append(DbContract.CityInfoColumns.CITY_NAME);
		sb.append(" TEXT,");
		sb.append(DbContract.CityInfoColumns.PINYIN);
		sb.append(" TEXT,");
		sb.append(DbContract.CityInfoColumns.ISHOT);
		sb.append(" TEXT,");
		sb.append(DbContract.CityInfoColumns.FIRST_LETTER);
		sb.append(" TEXT");
		sb.append(");");	
		database.execSQL(sb.toString());
	}
	
	private void createDanmuTable() {
		//创建弹幕表
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(DbContract.DanmuColumns.TABLE_NAME);
		sb.append("(");
		sb.append(DbContract.DanmuColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(DbContract.DanmuColumns.MOVIE_ID);
		sb.append(" TEXT,");
		sb.append(DbContract.DanmuColumns.COMMENT);
		sb.append(" TEXT,");
		sb.append(DbContract.DanmuColumns.TYPE);
		sb.append(" INTEGER,");
		sb.append(DbContract.DanmuColumns.UPGRADE_TIME);
		sb.append(" TEXT");
		sb.append(");");
		database.execSQL(sb.toString());
	}
}
