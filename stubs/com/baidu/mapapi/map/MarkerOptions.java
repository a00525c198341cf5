// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker: a point and the icon shown there. The setters return this for chaining.
 */
public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
