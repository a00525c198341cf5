// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

/**
 * A change of a map's status, applied with BaiduMap.setMapStatus.
 */
public final class MapStatusUpdate {

	private final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	/** The status the map moves to. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
