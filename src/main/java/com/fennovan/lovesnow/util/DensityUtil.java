package com.fennovan.lovesnow.util;

import android.content.Context;

/**
 * Unit conversion for screen sizes.
 */
public class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * Converts dp to whole pixels for this screen's density, rounding to nearest.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
