/*
 * Part of the stand-in for the phone that hosts the app (see AppStart): each run of the app on it
 * finds the API stand-in server listening before Robolectric creates the application, whose start
 * asks it for the user. Robolectric keeps the app's static fields from one run to the next, where a
 * phone starts a new process: after each run they go back to what a new process has.
 */
package com.talravo.movie.host;

import com.talravo.movie.MyApplication;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.server.ApiServer;
import com.talravo.movie.util.ClickUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void endProcess() {
		MyApplication.userInfo = new UserInfo();
		MyApplication.loggedIn = false;
		MyApplication.cityId = null;
		ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
	}
}
