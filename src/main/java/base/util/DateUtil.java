package base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * "" for a null date; java.sql.Date and Timestamp values use this overload too.
	 */
	public static String formatDate(Date date, String fmt) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(fmt).format(date);
	}

	/**
	 * Null when the text is null or does not match the format.
	 */
	public static Date parseDateString(String dateStr, String fmt) {
		if (dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(fmt).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The millisecond time cut to the precision of the format (e.g. whole seconds).
	 */
	public static Date parseFormatLongToDate(long millis, String fmt) {
		return parseDateString(parseFormatLongToStr(millis, fmt), fmt);
	}

	public static String parseFormatLongToStr(long millis, String fmt) {
		return formatDate(new Date(millis), fmt);
	}
}
