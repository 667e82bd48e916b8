// Stand-in for the UMeng analytics SDK's second entry class (global switches): it takes the
// calls the app makes and sends nothing.
package com.umeng.a;

public class g {

	public static void d(boolean enabled) {
	}

	public static void e(boolean enabled) {
	}
}
