/*
 * Wraps a single location client in a lazily created singleton that receives every location result
 * itself and passes it on. Callers ask for a location through requestLocation or startLocation,
 * which also start the client. stop() halts the client but leaves both lists as they are, so the
 * listeners are still registered when it is started again.
 */
package com.talravo.movie.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * One location client for the whole app. A listener stays registered until it is removed, and
 * gets every fix that arrives meanwhile, whoever asked for it; the callbacks are told after the
 * listeners.
 */
public class LocationHelper implements BDLocationListener {

	private static LocationHelper instance;

	private final LocationClient client = new LocationClient();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<LocationListenerCallback> callbacks = new ArrayList<LocationListenerCallback>();

	/**
	 * Registering here means the client reports to this instance from its very first start.
	 */
	private LocationHelper() {
		client.registerLocationListener(this);
	}

	/**
	 * Synchronized so that two threads cannot each build an instance, which would give two
	 * clients.
	 */
	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

	public void addCallback(LocationListenerCallback callback) {
		// A callback added twice is kept once, so it is told only once per location result.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/**
	 * Registers the listener, when it is not null, and asks the client for a fix.
	 */
	public void requestLocation(BDLocationListener listener) {
		// A null listener still triggers a request, and the result then reaches only the listeners
		// already registered and the callbacks.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		// The client is started on every request, so a request also works after stop().
		client.start();
		client.requestLocation();
	}

	/**
	 * The form the main screen calls 5 s after start, with no listener of its own; the flag
	 * changes nothing here.
	 */
	public void startLocation(boolean flag, BDLocationListener listener) {
		requestLocation(listener);
	}

	/**
	 * Called by a listener that has what it needs, or whose screen is closing: it gets no more
	 * fixes.
	 */
	public void removeListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Iterating over a copy lets a listener call removeListener or requestLocation from inside
		// its callback without a ConcurrentModificationException.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		// The callbacks are copied for the same reason, and they run only after every listener has
		// run.
		for (LocationListenerCallback callback : new ArrayList<LocationListenerCallback>(callbacks)) {
			callback.onLocationUpdated();
		}
	}
}
