/*
 * Reads an ad-blocking script and injects it into WebViews. The constructor reads the app's
 * private file adblock.dat, decrypts it with CryptoUtil, and joins its non-empty, non-comment
 * lines into one string. injectAdblock hands that string to WebView.loadUrl. getInstance keeps one
 * shared instance built with the first caller's context, so through it the rules are read once.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 广告屏蔽器
 */
public class AdBlocker {

	/**
	 * Stays null if reading or decrypting fails, and injectAdblock then does nothing.
	 */
	private String adblockScript = null;
	/**
	 * True reads the encrypted private file; false reads the plain asset adsweep.
	 */
	private boolean loadFromStorage = true;
	private static AdBlocker instance = null;
	
	public static AdBlocker getInstance(Context context){
		if(instance == null){
			instance = new AdBlocker(context);
		}
		return instance;
	}
	
	/**
	 * 构造
	 */
	public AdBlocker(Context context){
		loadRules(context);
	}
	
	/**
	 * 加载规则
	 */
	private void loadRules(Context context){
		try{
			BufferedReader br = null;
			if (loadFromStorage) {
				InputStream is = context.openFileInput("adblock.dat");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = -1;
				while((len = is.read(b))!=-1){
					os.write(b,0,len);
				}
				os.close();
				is.close();
				// 解密本地规则文件
				byte[] decryptData = CryptoUtil.decrypt(os.toByteArray(), CryptoUtil.getKey().getBytes(), false);
				br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decryptData),"UTF-8"));
			} else {
				InputStream is = context.getResources().getAssets().open("adsweep");
				br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			}
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				if(line.length()>0&&!line.startsWith("//")){
					sb.append(line).append("\n\t");
				}
			}
			br.close();
			adblockScript = sb.toString();
			// Cuts the text right after the last "();", which drops the trailing separator. For
			// example, the lines a();, a blank line, // note and b(); become a(); and b(); joined
			// by a newline and tab.
			adblockScript = adblockScript.substring(0,adblockScript.lastIndexOf("();")+3);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 向页面注入广告屏蔽脚本
	 * @param webView
	 */
	public void injectAdblock(WebView webView){
		if(webView!=null&&adblockScript!=null){
			try {
				webView.loadUrl(adblockScript);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
