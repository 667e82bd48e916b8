/*
 * Gathers device and process facts through system services reached via a context: a cached device
 * identifier, the foreground state, the current process name, a package lookup and opening a store
 * page.
 */
package com.talravo.movie.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talravo.movie.MyApplication;

/**
 * Facts about the device, this process and the installed apps.
 */
public class AppUtils {

	private static String imei = null;

	/** Reads the device id once, for getImei. */
	public static void init() {
		Context context = MyApplication.appContext;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// Newer systems refuse the device id to apps; the Android id stands in for it.
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The empty string ends the chain, so imei is never null after init, and getImei runs init
		// at most once.
		if (imei == null) {
			imei = "";
		}
	}

	public static String getImei() {
		if (imei == null) {
			init();
		}
		return imei;
	}

	/** True while this app's process is in the foreground. */
	public static boolean isActive() {
		ActivityManager am = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// The process is found by pid among the running processes; if it is not found, it counts
		// as not in the foreground.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static String getCurrentProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.processName;
			}
		}
		// Returns empty when this process is not in the list.
		return "";
	}

	/** The installed package, or null when it is not installed. */
	public static PackageInfo findInstalledPackage(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic package record; any failure, such as a missing package,
			// yields null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens the app store's page of the package. */
	public static void openAppMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// The flag lets an application context start the activity. A device with no store app
		// throws, which is caught and logged.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
