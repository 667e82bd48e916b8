/*
 * Reads and writes the per-film danmu rows through the application's content resolver. Every read
 * goes through query, which filters on film id and type and returns one column with the newest row
 * first. saveDanmakuTotal deletes the film's old type 1 rows before it inserts the new one, so
 * getCachedDanmaku reads the latest batch.
 */
package com.talravo.movie.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talravo.movie.MyApplication;
import com.talravo.movie.db.DbContract.DanmuColumns;

import java.util.ArrayList;

/**
 * The danmu table through AppContentProvider. Per film it holds one type 1 row, the server's
 * comments joined with '#' and the time they were fetched, and one type 2 row for each comment
 * the user sent since.
 */
public class DanmakuRepository {

	private static final String TYPE_TOTAL = "1";
	private static final String TYPE_OWN = "2";

	private static ContentResolver resolver() {
		return MyApplication.getAppContext().getContentResolver();
	}

	/**
	 * Inserts the row as given, with no duplicate check; the time is stored as the text the caller
	 * passes.
	 */
	public static void addDanmaku(String movieId, String comment, int type, String timeMillis) {
		ContentValues values = new ContentValues();
		values.put(DanmuColumns.MOVIE_ID, movieId);
		values.put(DanmuColumns.COMMENT, comment);
		values.put(DanmuColumns.TYPE, type);
		values.put(DanmuColumns.UPGRADE_TIME, timeMillis);
		resolver().insert(DanmuColumns.CONTENT_URI, values);
	}

	/** The server's comments joined with '#', or null when none are stored. */
	public static String getCachedDanmaku(String movieId) {
		// Rows come newest first, so if more than one type 1 row exists the latest one is
		// returned.
		ArrayList<String> list = query(movieId, TYPE_TOTAL, DanmuColumns.COMMENT);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The comments the user sent since the server's comments were last stored. */
	public static ArrayList<String> getDanmakuList(String movieId) {
		return query(movieId, TYPE_OWN, DanmuColumns.COMMENT);
	}

	/** When the film's rows of this type were stored, in ms as text, or null. */
	public static String getUpdateTime(String movieId, int type) {
		// The int type is turned into text because query always passes it as a selection string.
		ArrayList<String> list = query(movieId, "" + type, DanmuColumns.UPGRADE_TIME);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Replaces the server's comments of the film, stamped with the current time. */
	public static void saveDanmakuTotal(String movieId, String joinedComments) {
		// Deleting first leaves a single type 1 row per film; the type 2 rows stay until
		// markUpdated(movieId, 2) drops them.
		markUpdated(movieId, 1);
		addDanmaku(movieId, joinedComments, 1, "" + System.currentTimeMillis());
	}

	/** Drops the film's rows of this type, once the server's comments include them. */
	public static void markUpdated(String movieId, int type) {
		// Deletes every row that matches both film id and type; nothing else in the table is
		// touched.
		resolver().delete(DanmuColumns.CONTENT_URI, DanmuColumns.MOVIE_ID + "=? AND " + DanmuColumns.TYPE + "=?",
				new String[] { movieId, "" + type });
	}

	private static ArrayList<String> query(String movieId, String type, String column) {
		ArrayList<String> list = new ArrayList<String>();
		// Ordering by _ID descending puts the most recently inserted row first, and the
		// single-value getters rely on that.
		Cursor c = resolver().query(DanmuColumns.CONTENT_URI, new String[] { column },
				DanmuColumns.MOVIE_ID + "=? AND " + DanmuColumns.TYPE + "=?", new String[] { movieId, type },
				DanmuColumns._ID + " DESC");
		// A null cursor gives an empty list instead of an exception, which the getters turn into
		// null.
		if (c != null) {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			c.close();
		}
		return list;
	}
}
