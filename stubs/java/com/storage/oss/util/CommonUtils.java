// Stand-in for the object-storage client library: string and date helpers.
package com.storage.oss.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String currentDate() {
		return formatDate(new Date());
	}

	/**
	 * RFC 1123 in GMT, e.g. "Wed, 16 Dec 2026 12:00:00 GMT"; null for a null date.
	 */
	public static String formatDate(Date date) {
		if (date == null)
			return null;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
