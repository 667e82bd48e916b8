// Stand-in for the UMeng analytics SDK's settings (app key, channel, a switch): it keeps nothing,
// since the analytics stand-ins send nothing.
package com.umeng.a;

public class a_2 {

	public static void a(String appKey) {
	}

	public static void b(String channel) {
	}

	public static void a(boolean enabled) {
	}
}
