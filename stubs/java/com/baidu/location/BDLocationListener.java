/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (not on Maven
 * Central): told each position that LocationClient receives.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
