package com.zenravex.sdk.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing, formatting and differences for the chat's time labels.
 */
public class DateUtils {
	private static final String TAG = DateUtils.class.getSimpleName();

	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			Logger.log(TAG, "unparsable date " + text);
			return null;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * a - b in whole units: 'd' days, 'h' hours, 'm' minutes, 's' seconds, anything else millis.
	 */
	public static long diff(Date a, Date b, char unit) {
		long millis = a.getTime() - b.getTime();
		switch (unit) {
		case 'd':
			return millis / 86400000L;
		case 'h':
			return millis / 3600000L;
		case 'm':
			return millis / 60000L;
		case 's':
			return millis / 1000L;
		default:
			return millis;
		}
	}
}
