/*
 * Carries no location, only a signal; LocationHelper calls it once per location result for each
 * added callback.
 */
package com.talravo.movie.util;

/**
 * Told when the current location has been taken in, after the listeners of a fix have run.
 */
public interface LocationListenerCallback {

	void onLocationUpdated();
}
