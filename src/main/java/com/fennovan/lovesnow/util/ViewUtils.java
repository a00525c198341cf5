package com.fennovan.lovesnow.util;

import android.content.Context;
import android.widget.Toast;

/**
 * View helpers.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Shows the message as a short toast. Call it on the main thread.
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
