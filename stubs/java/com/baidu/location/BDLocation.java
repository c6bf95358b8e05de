/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not on Maven Central):
 * a position handed on from Android's LocationManager.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** The host's LocationManager gives no address; there is none to tell. */
	public String getAddrStr() {
		return null;
	}

	@Override
	public String toString() {
		return String.valueOf(location);
	}
}
