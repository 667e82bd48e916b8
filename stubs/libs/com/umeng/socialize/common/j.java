// Stand-in for a setting of the UMeng share SDK: the app writes it at start, nothing reads it.
package com.umeng.socialize.common;

public class j {

	public static String u;
}
