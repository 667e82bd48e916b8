// Stand-in for the Baidu location SDK's client, i.e. for the phone's location device. It has no
// GPS or network: its one fix is a GPS fix (type 61) read from ONE setting, the system property
// "location.fix" in the form "city,latitude,longitude,address". The default is
//   北京,39.9087,116.3975,北京市东城区东长安街
// (a city of assets/citylist.json and of the API stand-in's data); a run that wants to stand
// elsewhere sets e.g. -Dlocation.fix=上海,31.2304,121.4737,上海市黄浦区人民大道 to a city the app has.
// After start(), each requestLocation() delivers the fix to the registered listener on the main
// thread, as a device does.
package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	static final String DEFAULT_FIX = "北京,39.9087,116.3975,北京市东城区东长安街";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private boolean started;

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started || listener == null) {
			return;
		}
		// The property is read again on every request. A malformed value throws here, where the
		// SDK reports failures through the fix's type code.
		String[] parts = System.getProperty("location.fix", DEFAULT_FIX).split(",", 4);
		final BDLocation fix = new BDLocation(BDLocation.TypeGpsLocation, parts[0], parts[3],
				Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		final BDLocationListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onReceiveLocation(fix);
			}
		});
	}
}
