// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

/**
 * Makes BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
