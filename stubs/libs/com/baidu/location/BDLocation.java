// Stand-in for the Baidu location SDK's fix: city, address, coordinates and the kind of fix, with
// the kind codes the vendor documents. LocationClient makes it from its setting.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeOffLineLocationFail = 67;
	public static final int TypeOffLineLocationNetworkFail = 68;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final String city;
	private final String address;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, String city, String address, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The device has no places around the fix to describe, so this is the address. */
	public String getLocationDescribe() {
		return address;
	}
}
