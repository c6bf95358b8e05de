/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (not on Maven Central).
 * The app only uses LatLng and DistanceUtil from the map SDK, which need no set-up, so there is
 * nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
