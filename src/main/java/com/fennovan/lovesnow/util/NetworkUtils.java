package com.fennovan.lovesnow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * True when the device has an active, connected network.
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
