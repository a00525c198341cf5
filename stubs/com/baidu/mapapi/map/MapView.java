// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view of a layout; its BaiduMap holds what is shown on it.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The activity's lifecycle, handed on as the SDK asks; this map holds nothing to start or stop. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
