// Stand-in for the Baidu location SDK's listener: it receives each fix of the stand-in device
// (LocationClient), on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
