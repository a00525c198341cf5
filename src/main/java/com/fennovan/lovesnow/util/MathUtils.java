package com.fennovan.lovesnow.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers.
 */
public class MathUtils {

	private MathUtils() {
	}

	/**
	 * A price for display, rounded to cents without trailing zeros: 350f gives "350", 50.5f gives
	 * "50.5", 12.345f gives "12.35".
	 */
	public static String displayPrice(float price) {
		BigDecimal value = new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP);
		if (value.signum() == 0) {
			return "0";
		}
		return value.stripTrailingZeros().toPlainString();
	}
}
