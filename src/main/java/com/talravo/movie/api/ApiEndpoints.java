/*
 * Builds every server URL from one base read from the movie.api system property on each call, so a
 * changed property applies to the next request. Ids and format arguments are appended as given,
 * without URL encoding.
 */
package com.talravo.movie.api;

/**
 * 接口地址。唯一的设置是系统属性 movie.api（默认 http://127.0.0.1:8765/，指向本机），
 * 应用与 stubs/server 的接口替身服务器读的是同一个值。
 */
public class ApiEndpoints {

	public static final String DEFAULT_URL = "http://127.0.0.1:8765/";

	/** 以 / 结尾 */
	public static String getBaseUrl() {
		return System.getProperty("movie.api", DEFAULT_URL);
	}

	/** 影片分享页，已带 ? */
	public static String getMovieDetailUrl(String movieId) {
		return getBaseUrl() + "movie/share?movieid=" + movieId;
	}

	/** 团购页，两个 %s：影院id、团购id */
	public static String getGrouponFormat() {
		return getBaseUrl() + "groupon?cinemaid=%s&grouponid=%s";
	}
}
