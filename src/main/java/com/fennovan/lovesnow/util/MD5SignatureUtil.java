package com.fennovan.lovesnow.util;

import java.util.UUID;

/**
 * Trace ids for the API envelope.
 */
public class MD5SignatureUtil {

	private MD5SignatureUtil() {
	}

	/**
	 * A fresh trace id for one request: the MD5 (32 lower-case hex digits) of a random UUID and
	 * the current time.
	 */
	public static String getTraceId() {
		return StringUtils.getMd5(UUID.randomUUID().toString() + System.currentTimeMillis());
	}
}
