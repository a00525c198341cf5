package com.fennovan.lovesnow.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String helpers: phone number check, stream reading, MD5, and filters for input text.
 */
public class StringUtils {

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private StringUtils() {
	}

	/**
	 * True for an 11-digit mobile number such as "13812345678"; false for null or anything else.
	 */
	public static boolean isMobileNum(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * Reads the whole stream as UTF-8 text. The stream is not closed here (callers close it). A
	 * read error returns the text read so far; a null stream returns null.
	 */
	public static String convertStreamToString(InputStream stream) {
		if (stream == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			while ((len = stream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}

	/**
	 * The MD5 digest of the UTF-8 text as 32 lower-case hex digits; "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String getMd5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keeps only the digits: "010-6123 4567" gives "01061234567". Null gives "".
	 */
	public static String filterNumber(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^0-9]", "");
	}

	/**
	 * Keeps letters, digits, Chinese characters and underscores, dropping punctuation, spaces and
	 * symbols such as emoji: "雪 友!_01" gives "雪友_01". Null gives "".
	 */
	public static String filterString(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^a-zA-Z0-9_\u4e00-\u9fa5]", "");
	}

	/**
	 * Two digits for numbers under ten: 5 gives "05", 12 gives "12".
	 */
	public static String formatUnderTen(int number) {
		if (number < 10) {
			return "0" + number;
		}
		return String.valueOf(number);
	}
}
