// Stand-in for the UMeng push SDK: one agent per process that takes the alias, the switch and the
// app's message service, and registers nothing with any server, so no push ever arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setAlias(String alias, String type) {
	}

	public void enable() {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}
}
