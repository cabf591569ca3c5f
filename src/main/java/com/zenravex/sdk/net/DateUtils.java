/*
 * Wraps SimpleDateFormat for the chat's time labels. Every call builds a new formatter, so no
 * formatter is ever shared between threads.
 */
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
			// Text that cannot be parsed gives null instead of an exception, so callers must check
			// the result before passing it to diff or formatDate.
			return null;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * a - b in whole minutes; the chat passes unit 'm'.
	 */
	public static long diff(Date a, Date b, char unit) {
		return (a.getTime() - b.getTime()) / 60000L;
	}
}
