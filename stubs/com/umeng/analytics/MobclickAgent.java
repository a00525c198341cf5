// Stand-in for the Umeng analytics and online-config SDK (com.umeng.analytics.MobclickAgent),
// which cannot be had here. It sends nothing anywhere: page, session and event calls record nothing,
// and online-config values are empty unless a run or a test sets them.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics entry points the app calls, plus the online-config values (key to string).
 */
public class MobclickAgent {

	private static final Map<String, String> configParams = new HashMap<String, String>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	/** The real SDK fetches the online config from Umeng; here the values come from setConfigParams. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The online-config value for the key, or "" when none has been set. */
	public static String getConfigParams(Context context, String key) {
		synchronized (configParams) {
			String value = configParams.get(key);
			return value == null ? "" : value;
		}
	}

	/** For runs and tests only: sets the online-config value of the key (null removes it). */
	public static void setConfigParams(String key, String value) {
		synchronized (configParams) {
			if (value == null) {
				configParams.remove(key);
			} else {
				configParams.put(key, value);
			}
		}
	}
}
