/*
 * Every platform method funnels into one private share call, which reads the shared fields from
 * the params map and hands them to a ShareClient. init must run before any share, because the
 * client is null until then and share would throw NullPointerException. The instance is created
 * lazily under a lock.
 */
package com.talravo.movie.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareClient;

import java.util.HashMap;

/**
 * Shares to the social platforms through the share SDK. The params hold all that is shared:
 * title, text, the link (target_url or url) and the picture (bitmap or img_url); the type only
 * names the kind of content (2 a movie or comment, 3 an order, 4 the app).
 */
public class ShareHelper {

	private static ShareHelper instance;

	private ShareClient client;

	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * Each call makes a new ShareClient, which replaces any earlier one.
	 */
	public void init(Context context) {
		client = new ShareClient();
	}

	public void shareToWeixin(Activity activity, int type, HashMap<String, Object> params) {
		share(activity, ShareClient.WEIXIN, params);
	}

	public void shareToWeixinCircle(Activity activity, int type, HashMap<String, Object> params) {
		share(activity, ShareClient.WEIXIN_CIRCLE, params);
	}

	public void shareToSina(Activity activity, int type, HashMap<String, Object> params) {
		share(activity, ShareClient.SINA, params);
	}

	public void shareToQQ(Activity activity, int type, HashMap<String, Object> params) {
		share(activity, ShareClient.QQ, params);
	}

	public void shareToQZone(Activity activity, int type, HashMap<String, Object> params) {
		share(activity, ShareClient.QZONE, params);
	}

	private void share(Activity activity, String platform, HashMap<String, Object> params) {
		// target_url wins over url whenever that key is present, even with a null value, because
		// the check is on the key and not on the value.
		Object url = params.containsKey("target_url") ? params.get("target_url") : params.get("url");
		// The casts require String values and a Bitmap, and any other type throws
		// ClassCastException; a missing key passes null.
		client.share(activity, platform, (String) params.get("title"), (String) params.get("text"), (String) url,
				(String) params.get("img_url"), (Bitmap) params.get("bitmap"));
	}
}
