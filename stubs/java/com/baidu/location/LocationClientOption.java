/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not on Maven
 * Central): the settings LocationClient hands on to Android's LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Positions come as the host's LocationManager gives them; no other system is made. */
	public void setCoorType(String coorType) {
	}

	/** Interval between updates in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** The host gives no addresses (see BDLocation.getAddrStr). */
	public void setAddrType(String addrType) {
	}
}
