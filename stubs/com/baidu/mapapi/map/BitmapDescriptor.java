// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

/**
 * An image for the map, named by its drawable resource id.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
