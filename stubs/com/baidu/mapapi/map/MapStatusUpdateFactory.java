// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

/**
 * Makes MapStatusUpdates.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
