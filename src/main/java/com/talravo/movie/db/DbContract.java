/*
 * Holds the provider authority and, for each table, its name, content URI, column names and an
 * identity projection map, used by AppContentProvider and DatabaseHelper.
 */
package com.talravo.movie.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class DbContract {

	/**
	 * Must equal the authority that AppContentProvider's URI_MATCHER registers, which it reads
	 * from here.
	 */
	public static final String AUTHORITY = "com.talravo.movie_provider";
	
	public static final class DanmuColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "danmu";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/**
		 * Maps each exposed column to itself; SQLiteQueryBuilder uses it to allow requested
		 * columns and to expand a null projection.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();
		public static final String MOVIE_ID = "movie_id";
		public static final String COMMENT = "comment";
		public static final String TYPE = "type";
		public static final String UPGRADE_TIME = "upgrade_time";
		
		static {
			PROJECTION_MAP.put(_ID, _ID);
			PROJECTION_MAP.put(MOVIE_ID, MOVIE_ID);
			PROJECTION_MAP.put(COMMENT, COMMENT);
			PROJECTION_MAP.put(TYPE, TYPE);
			PROJECTION_MAP.put(UPGRADE_TIME, UPGRADE_TIME);
		}
	}
	
	public static final class CityInfoColumns implements BaseColumns {

		public static final String TABLE_NAME = "city_info";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/**
		 * Directory and single-item MIME types built on the ContentResolver cursor base types, for
		 * city info lists and rows.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talravo.movie.cityinfolist";
	    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.talravo.movie.cityinfoitem";
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();
		public static final String CITY_ID = "city_id";
		public static final String CITY_NAME = "city_name";
		public static final String PINYIN = "pinyin";
		public static final String ISHOT = "ishot";
		public static final String FIRST_LETTER = "first_letter";
		
		static {
			PROJECTION_MAP.put(_ID, _ID);
			PROJECTION_MAP.put(CITY_ID, CITY_ID);
			PROJECTION_MAP.put(CITY_NAME, CITY_NAME);
			PROJECTION_MAP.put(PINYIN, PINYIN);
			PROJECTION_MAP.put(ISHOT, ISHOT);
			PROJECTION_MAP.put(FIRST_LETTER, FIRST_LETTER);
		}
	}
	
}
