package com.fennovan.lovesnow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates travel as "yyyy-MM-dd" text (for example "2026-12-16") and are shown as
 * "yyyy.MM.dd".
 */
public class DateUtils {

	private static final String PATTERN_DASH = "yyyy-MM-dd";
	private static final String PATTERN_DOT = "yyyy.MM.dd";

	private DateUtils() {
	}

	/**
	 * The date as "yyyy-MM-dd", e.g. "2026-12-16".
	 */
	public static String convertDateToString(Date date) {
		return new SimpleDateFormat(PATTERN_DASH, Locale.US).format(date);
	}

	/**
	 * The date as "yyyy.MM.dd", e.g. "2026.12.16".
	 */
	public static String convertDateToDotString(Date date) {
		return new SimpleDateFormat(PATTERN_DOT, Locale.US).format(date);
	}

	/**
	 * Parses "yyyy-MM-dd" (midnight, local time). Returns null for null or text that does not
	 * parse.
	 */
	public static Date convertStringToDate(String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_DASH, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The later of the two dates; a null one yields the other.
	 */
	public static Date getMaxDate(Date first, Date second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		return first.after(second) ? first : second;
	}

	/**
	 * Full years from a "yyyy-MM-dd" birthday to today: born 1984-06-01, on 2026-05-31 this is 41
	 * and from 2026-06-01 on 42. A future birthday gives 0.
	 *
	 * @throws IllegalArgumentException if the birthday is not a "yyyy-MM-dd" date
	 */
	public static int getAge(String birthday) {
		Date birth = convertStringToDate(birthday);
		if (birth == null) {
			throw new IllegalArgumentException("Not a yyyy-MM-dd birthday: " + birthday);
		}
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}
}
