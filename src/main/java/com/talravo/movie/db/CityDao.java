/*
 * Reads and writes CityItem records through the ContentResolver on
 * DbContract.CityInfoColumns.CONTENT_URI, using the application context from MyApplication. Lookup
 * methods copy the first matching row, or every row, into CityItem objects and then close the
 * cursor. insertCity calls getCityById first, so a city id that already has a row is skipped. A
 * null cursor, which the provider returns when a query fails, gives null, false or an empty list.
 */
package com.talravo.movie.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talravo.movie.MyApplication;
import com.talravo.movie.db.DbContract.CityInfoColumns;
import com.talravo.movie.models.CityItem;

import java.util.ArrayList;

public class CityDao {

	/**
	 * Returns true when no stored row had this city id and the insert call was made, whatever URI
	 * it returned. Returns false when the id was found.
	 */
	public static boolean insertCity(CityItem city) {
		boolean result = false;
		CityItem storedCity = getCityById(city.cityid);
		if(storedCity == null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CityInfoColumns.CITY_ID, city.cityid);
			initialValues.put(CityInfoColumns.CITY_NAME, city.cityname);
			initialValues.put(CityInfoColumns.PINYIN, city.pinyin);
			initialValues.put(CityInfoColumns.ISHOT, city.ishot);
			initialValues.put(CityInfoColumns.FIRST_LETTER, city.firstletter);
			
			Context context = MyApplication.getAppContext();
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(CityInfoColumns.CONTENT_URI, initialValues);
			result = true;
		}
		return result;
	}

	public static CityItem getCityById(String cityid) {
		Context context = MyApplication.getAppContext();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CityInfoColumns.CONTENT_URI, null,
				CityInfoColumns.CITY_ID + "=?", new String[] { cityid }, null);
		CityItem item = null;
		// When several rows share the city id, only the first is read. cityid is filled from the
		// argument rather than from the cursor.
		if (c != null && c.getCount() >= 1) {
			c.moveToFirst();
			item = new CityItem();
			item.cityid = cityid;
			item.cityname = c.getString(c
					.getColumnIndex(CityInfoColumns.CITY_NAME));
			item.pinyin = c.getString(c.getColumnIndex(CityInfoColumns.PINYIN));
			item.ishot = c.getString(c.getColumnIndex(CityInfoColumns.ISHOT));
			item.firstletter = c.getString(c.getColumnIndex(CityInfoColumns.FIRST_LETTER));
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

	public static CityItem getCityByName(String cityname) {
		Context context = MyApplication.getAppContext();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CityInfoColumns.CONTENT_URI, null, CityInfoColumns.CITY_NAME + "=?", new String[] { cityname }, null);
		CityItem item = null;
		// Same as getCityById but keyed on city_name, so duplicate names give the first row's city
		// id.
		if(c != null && c.getCount() >= 1) {
			c.moveToFirst();
			item = new CityItem();
			item.cityid = c.getString(c.getColumnIndex(CityInfoColumns.CITY_ID));
			item.cityname = cityname;
			item.pinyin = c.getString(c.getColumnIndex(CityInfoColumns.PINYIN));
			item.ishot = c.getString(c.getColumnIndex(CityInfoColumns.ISHOT));
			item.firstletter = c.getString(c.getColumnIndex(CityInfoColumns.FIRST_LETTER));
		}
		if(c != null) {
			c.close();
		}
		return item;
	}

	public static ArrayList<CityItem> getHotCities() {
		ArrayList<CityItem> list = new ArrayList<CityItem>();
		Context context = MyApplication.getAppContext();
		ContentResolver resolver = context.getContentResolver();
		// The literal 1 is compared against the TEXT ishot column. SQLite applies the column's
		// text affinity, so rows storing "1" match.
		Cursor c = resolver.query(CityInfoColumns.CONTENT_URI, null,
				CityInfoColumns.ISHOT + "=1", null, null);

		if (c != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// does not run and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				CityItem item = new CityItem();
				item.cityid = c.getString(c.getColumnIndex(CityInfoColumns.CITY_ID));
				item.cityname = c.getString(c
						.getColumnIndex(CityInfoColumns.CITY_NAME));
				item.pinyin = c.getString(c.getColumnIndex(CityInfoColumns.PINYIN));
				item.ishot = c.getString(c.getColumnIndex(CityInfoColumns.ISHOT));
				item.firstletter = c.getString(c.getColumnIndex(CityInfoColumns.FIRST_LETTER));
				list.add(item);
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	public static boolean existsByFirstLetter(String firstletter) {
		boolean result = false;
		Context context = MyApplication.getAppContext();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CityInfoColumns.CONTENT_URI, null, CityInfoColumns.FIRST_LETTER + "=?", new String[] { firstletter }, null);
		// Only the row count matters here; the cursor is closed on both branches.
		if(c != null && c.getCount() != 0) {
			result = true;
			c.close();
		} else if (c != null) {
			c.close();
		}
		return result;
	}
	
	public static ArrayList<CityItem> getCitiesByFirstLetter(String firstletter) {
		ArrayList<CityItem> list = new ArrayList<CityItem>();
		Context context = MyApplication.getAppContext();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CityInfoColumns.CONTENT_URI, null, CityInfoColumns.FIRST_LETTER + "=?", new String[] { firstletter }, null);
		
		if(c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				CityItem item = new CityItem();
				item.cityid = c.getString(c.getColumnIndex(CityInfoColumns.CITY_ID));
				item.cityname = c.getString(c
						.getColumnIndex(CityInfoColumns.CITY_NAME));
				item.pinyin = c.getString(c.getColumnIndex(CityInfoColumns.PINYIN));
				item.ishot = c.getString(c.getColumnIndex(CityInfoColumns.ISHOT));
				// firstletter is copied from the argument, since the selection ensures every row
				// has that value.
				item.firstletter = firstletter;
				list.add(item);
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}
}
