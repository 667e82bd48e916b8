// Stand-in for the UMeng social-share SDK (WeChat, WeChat moments, Sina Weibo, QQ, QZone), which
// can't be had: it reaches no network and no platform app. It keeps each share it is handed,
// newest last, and returns it, so a run can see what the app shared.
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ShareClient {

	public static final String WEIXIN = "weixin";
	public static final String WEIXIN_CIRCLE = "weixin_circle";
	public static final String SINA = "sina";
	public static final String QQ = "qq";
	public static final String QZONE = "qzone";

	private static final List<Share> shares = new ArrayList<Share>();

	public Share share(Activity activity, String platform, String title, String text, String url, String imageUrl, Bitmap image) {
		Share share = new Share(platform, title, text, url, imageUrl, image);
		synchronized (shares) {
			shares.add(share);
		}
		return share;
	}

	/** The shares made so far in this process, oldest first. */
	public static List<Share> getShares() {
		synchronized (shares) {
			return new ArrayList<Share>(shares);
		}
	}

	public static class Share {

		public final String platform;
		public final String title;
		public final String text;
		public final String url;
		public final String imageUrl;
		public final Bitmap image;

		Share(String platform, String title, String text, String url, String imageUrl, Bitmap image) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
			this.image = image;
		}
	}
}
