// Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: a plain map that
// draws no tiles and keeps the markers and the centre it is given, for the app and tests to read.
package com.baidu.mapapi.map;

/**
 * Base of what can be added to a map with BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {
}
