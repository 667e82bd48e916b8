/*
 * Defines the binder type that MainService hands out. It is usable only inside the app's own
 * process, because asInterface returns the service only when the binder is the local object
 * itself.
 */
package com.talravo.movie.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The interface MainService gives the components bound to it.
 */
public interface IMainService extends IInterface {

	class MainServiceStub extends Binder implements IMainService {

		/** The service behind a binder that MainService returned, or null for any other binder. */
		public static IMainService asInterface(IBinder binder) {
			return binder instanceof IMainService ? (IMainService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
