// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Initialises the map SDK; must run before a MapView is built.
 */
public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
