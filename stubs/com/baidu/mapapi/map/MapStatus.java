// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What a map shows: here, its centre.
 */
public final class MapStatus {

	/** The centre of the map. */
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}

	public static final class Builder {

		private LatLng target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target);
		}
	}
}
