/*
 * Collects the parameters sent with every request: user id, channel, app version and, when known,
 * city. build supplies ApiRequest's signed map. getCommonParams gives the same values as a query
 * string for URLs built elsewhere.
 */
package com.talravo.movie.api;

import android.content.Context;
import android.net.Uri;

import com.talravo.movie.BuildConfig;
import com.talravo.movie.MyApplication;
import com.talravo.movie.util.ChannelInfo;
import com.talravo.movie.util.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 每个请求都带的参数：用户、渠道、版本、城市
 */
public class CommonParams {

	/** k=v&k=v，不带开头的 ? 或 & */
	public static String getCommonParams() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : build(MyApplication.appContext).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded, so keys must stay plain URL-safe names.
			sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
		}
		return sb.toString();
	}

	public static String getChannel() {
		return ChannelInfo.getChannel(MyApplication.appContext, "10001");
	}

	/**
	 * A LinkedHashMap keeps the order uid, channel, version, cityid. When the logged-in user has
	 * no uid, or an empty one, the uid stored in UserSession is used. A null context falls back to
	 * the application context.
	 */
	static LinkedHashMap<String, String> build(Context context) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String uid = MyApplication.userInfo == null ? null : MyApplication.userInfo.uid;
		if (uid == null || uid.equals("")) {
			uid = (String) UserSession.getUserMap().get("uid");
		}
		params.put("uid", uid);
		params.put("channel", ChannelInfo.getChannel(context != null ? context : MyApplication.appContext, "10001"));
		params.put("version", String.valueOf(BuildConfig.VERSION_CODE));
		// cityid is left out, not sent empty, until a city is chosen.
		if (MyApplication.cityId != null) {
			params.put("cityid", MyApplication.cityId);
		}
		return params;
	}
}
