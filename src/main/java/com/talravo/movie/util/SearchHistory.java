/*
 * Keeps searched words as the keys of their own SharedPreferences file, each mapped to the time in
 * ms it was last searched, and returns them sorted newest first. The single instance is created
 * lazily without locking.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talravo.movie.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

public class SearchHistory {

	private static final String PREFS_NAME = "native_search";
	private static SearchHistory instance = null;
    /**
     * Refilled from the file by each getHistory call, so it serves as scratch space for the sort.
     */
    private Properties properties = new Properties();
    /**
     * Read from MyApplication.appContext when the instance is built, so getInstance must not run
     * before that field is set.
     */
    private Context context = MyApplication.appContext;
    /**
     * The keys of the last getHistory call in sorted order; it is rebuilt every time.
     */
    private String[] keys;

	public static SearchHistory getInstance() {
		if (instance == null) {
			instance = new SearchHistory();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The searched words, newest first; each word is stored with the time it was last searched. */
	public ArrayList<String> getHistory() {
		// Reloading on every call means that words added by addWord show up with no cache to
		// update.
		properties.clear();
		properties.putAll(prefs().getAll());
		keys = properties.keySet().toArray(new String[0]);
		Arrays.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Comparing b to a sorts in descending order, so a word stamped 300 comes before
				// one stamped 100; the cast needs every value in the file to be a Long, as addWord
				// writes them.
				return ((Long) properties.get(b)).compareTo((Long) properties.get(a));
			}
		});
		return new ArrayList<String>(Arrays.asList(keys));
	}

	public void addWord(String word) {
		// Searching the same word again overwrites its time, which moves it to the front instead
		// of adding a duplicate.
		prefs().edit().putLong(word, System.currentTimeMillis()).commit();
	}

	public void clear() {
		prefs().edit().clear().commit();
	}
}
