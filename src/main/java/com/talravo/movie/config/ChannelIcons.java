/*
 * Picks a mipmap resource id that matches the app's current channel code, as returned by
 * CommonParams.getChannel(), from a fixed table of eight code strings.
 */
package com.talravo.movie.config;

import com.talravo.movie.R;
import com.talravo.movie.api.CommonParams;

public class ChannelIcons {
	
	private static final String BAIDU_CHANNEL = "10007";
	private static final String QIHU360_CHANNEL = "10010";
	private static final String YINGYONGBAO_CHANNEL = "10009";
	private static final String SOGOU_CHANNEL = "10018";
	private static final String MI_CHANNEL = "10056";
	private static final String PP_CHANNEL = "10012";
	private static final String HUAWEI_CHANNEL = "10017";
	private static final String LETV_CHANNEL = "10051";
	
	/**
	 * Compares the channel against each constant in turn and returns the mipmap of the first equal
	 * one, so "10009" yields R.mipmap.yingyongbao_shoufa. getChannel() is called again for every
	 * comparison and must not return null.
	 */
	public static int getIconRes() {
		if(CommonParams.getChannel().equals(BAIDU_CHANNEL)) {
			return R.mipmap.baidu_app_search_icon;
		} else if (CommonParams.getChannel().equals(QIHU360_CHANNEL)) {
			return R.mipmap.qihu360_app_search_icon;
		} else if (CommonParams.getChannel().equals(YINGYONGBAO_CHANNEL)) {
			return R.mipmap.yingyongbao_shoufa;
		} else if (CommonParams.getChannel().equals(SOGOU_CHANNEL)) {
			return R.mipmap.sougou_shoufa;
		} else if (CommonParams.getChannel().equals(MI_CHANNEL)) {
			return R.mipmap.mi_shoufa;
		} else if (CommonParams.getChannel().equals(PP_CHANNEL)) {
			return R.mipmap.pp_market;
		} else if (CommonParams.getChannel().equals(HUAWEI_CHANNEL)) {
			return R.mipmap.huawei_app_search_icon;
		} else if (CommonParams.getChannel().equals(LETV_CHANNEL)) {
			return R.mipmap.market_letv;
		}
		// Any other channel gets -1, which callers must check for before using the value as a
		// resource.
		return -1;
	}

}
