/*
 * Serves the city_info and danmu SQLite tables to ContentResolver callers. URI_MATCHER turns each
 * content URI into a table, and for row URIs into an _id filter as well. Every operation opens the
 * database from the DatabaseHelper made in onCreate and runs inside a try that prints and swallows
 * exceptions. After a change it notifies observers of the URI. Failures therefore surface as 0
 * counts or null results rather than as exceptions.
 */
package com.talravo.movie.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class AppContentProvider extends ContentProvider {

	private static final int CITY_INFO = 1;
	private static final int CITY_INFO_ID = 2;
	private static final int DANMU = 3;
	private static final int DANMU_ID = 4;
	
	/**
	 * Maps a table URI to its list code and a URI ending in a numeric segment (the # pattern) to
	 * its single-row code. Anything else matches NO_MATCH and reaches the default branches.
	 */
	private static final UriMatcher URI_MATCHER;
	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(DbContract.AUTHORITY, "city_info", CITY_INFO);
		URI_MATCHER.addURI(DbContract.AUTHORITY, "city_info/#", CITY_INFO_ID);
		URI_MATCHER.addURI(DbContract.AUTHORITY, "danmu", DANMU);
		URI_MATCHER.addURI(DbContract.AUTHORITY, "danmu/#", DANMU_ID);
	}
	
	private DatabaseHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch(URI_MATCHER.match(uri)) {
			case CITY_INFO:
				count = db.delete(DbContract.CityInfoColumns.TABLE_NAME, selection, selectionArgs);
				break;
			case CITY_INFO_ID:
				String cityInfoId = uri.getPathSegments().get(1);
				count = db.delete(
						DbContract.CityInfoColumns.TABLE_NAME, 
						DbContract.CityInfoColumns._ID + "=" + cityInfoId
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
									+ ')' : ""),
									selectionArgs);
				break;
			case DANMU:
				count = db.delete(DbContract.DanmuColumns.TABLE_NAME, selection, selectionArgs);	
				break;
			default:
				// This exception is caught below and printed, so an unmatched URI makes delete
				// return 0.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (count > 0) {
	            getContext().getContentResolver().notifyChange(uri, null);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// Row ids stay 0 unless an insert succeeds. SQLiteDatabase.insert returns -1 on failure,
		// so only a positive id yields a row URI.
		long cityRowId =0;
		long danmuRowId =0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
		    switch(URI_MATCHER.match(uri)) {
		    case CITY_INFO:
		        cityRowId = db.insert(DbContract.CityInfoColumns.TABLE_NAME, null, values);
		        if (cityRowId > 0) {
		            result = ContentUris.withAppendedId(DbContract.CityInfoColumns.CONTENT_URI, cityRowId);
		        }	
		        break;
		    case DANMU:
		    	danmuRowId = db.insert(DbContract.DanmuColumns.TABLE_NAME, null, values);
		        if (danmuRowId > 0) {
		            result = ContentUris.withAppendedId(DbContract.DanmuColumns.CONTENT_URI, danmuRowId);
		        }
		        break;
		    default:
		        throw new IllegalArgumentException("Unknown URI " + uri);	
		    }  
		} catch(Exception e) {
			e.printStackTrace();
		}
		// 插入到不同表中时都会有通知
		try {
			// The notification goes to the new row's URI, such as city_info/12, not to the table
			// URI passed in.
			if (cityRowId > 0) {
				getContext().getContentResolver().notifyChange(result, null);
			}
			if(danmuRowId > 0) {
				getContext().getContentResolver().notifyChange(result, null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	    return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor cursor = null;
		try {
			// Writable access is used for reads too; opening it may create or upgrade the database
			// through DatabaseHelper.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch(URI_MATCHER.match(uri)) {
			case CITY_INFO:
				qb.setTables(DbContract.CityInfoColumns.TABLE_NAME);
				// With a projection map set, requested columns must be keys of the map, and a null
				// projection selects all mapped columns.
				qb.setProjectionMap(DbContract.CityInfoColumns.PROJECTION_MAP);
				break;
			case CITY_INFO_ID:
				qb.setTables(DbContract.CityInfoColumns.TABLE_NAME);
				qb.setProjectionMap(DbContract.CityInfoColumns.PROJECTION_MAP);
				// The id filter is added with appendWhere, so the builder ANDs any caller
				// selection with it.
				qb.appendWhere(DbContract.CityInfoColumns._ID + '=' + uri.getPathSegments().get(1));
				break;
			case DANMU:
				qb.setTables(DbContract.DanmuColumns.TABLE_NAME);
				qb.setProjectionMap(DbContract.DanmuColumns.PROJECTION_MAP);
				break;
			case DANMU_ID:
				qb.setTables(DbContract.DanmuColumns.TABLE_NAME);
				qb.setProjectionMap(DbContract.DanmuColumns.PROJECTION_MAP);
				qb.appendWhere(DbContract.DanmuColumns._ID + '=' + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// 查询失败时静默返回 null
			try {
				cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			} catch(Exception e) {
				// A failed query returns null here without printing the error.
				return cursor;
			}
			// Registers the URI so that a later notifyChange on it tells cursor observers to
			// requery.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch(URI_MATCHER.match(uri)) {
			case CITY_INFO:
				count = db.update(DbContract.CityInfoColumns.TABLE_NAME, values, selection, selectionArgs);
				break;
			case CITY_INFO_ID:
				String cityInfoId = uri.getPathSegments().get(1);
				count = db.update(DbContract.CityInfoColumns.TABLE_NAME, values, 
		        		  DbContract.CityInfoColumns._ID + "=" + cityInfoId
		        		  + (!TextUtils.isEmpty(selection) ? " AND ("
		                  + selection + ')' : ""), selectionArgs);
				break;
			case DANMU:
				count = db.update(DbContract.DanmuColumns.TABLE_NAME, values, selection, selectionArgs);	
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Update follows the same pattern as delete: row URIs combine the _id with any
			// selection, and observers are notified only when count is positive.
			if (count > 0) {
		        getContext().getContentResolver().notifyChange(uri, null);
		    }
		} catch(Exception e) {
			e.printStackTrace();
		}
		return count;
	}

}
