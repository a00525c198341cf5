// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: its type, the overlays added to it and its status (centre).
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatus mapStatus;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	/** Adds an overlay, such as a marker, to the map. */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	/** The overlays added so far, in order. */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}

	/** Moves the map to the status of the update. */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.getMapStatus();
		view.invalidate();
	}

	/** The current status, or null before setMapStatus. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
