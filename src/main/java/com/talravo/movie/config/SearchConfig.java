package com.talravo.movie.config;

import android.content.Context;

import com.talravo.movie.MyApplication;

import java.util.Properties;

public class SearchConfig {

	private static final String PREFS_NAME = "native_search";
	private static SearchConfig instance = null;
    private Properties properties = new Properties();
    /**
     * Read from MyApplication.appContext when the instance is built, so getInstance must not run
     * before that field is set.
     */
    private Context context = MyApplication.appContext;
    private String[] keys;

	public static SearchConfig getInstance() {
		if (instance == null) {
			instance = new SearchConfig();
		}
		return instance;
	}
}
