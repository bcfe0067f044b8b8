/*
 * Static date helpers that format and parse with SimpleDateFormat, shift the current time by days
 * or months through Calendar, and list each day of a week or month as formatted strings. The
 * methods here use the shared formatter constants only through clones, and helpers that take a
 * pattern string build a new formatter per call, so no call changes a shared formatter. Month
 * lengths and weekday names come from parsing text with DateUtil.parseDateString and then asking
 * Calendar.
 */
package base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {

	/**
	 * These formatters are shared static instances; SimpleDateFormat keeps mutable state, so the
	 * methods below work on a copy of the formatter they are given.
	 */
	public final static SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat FORMAT_DATE_TIME2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
	public final static SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat("yyyy-MM");

	/**
	 * A null date gives an empty string rather than null, and the given formatter is cloned so the
	 * caller's instance keeps no state from this call.
	 */
	public static String date2Str(Date date, SimpleDateFormat dateFmt) {
		if (date == null)
			return "";
		return ((SimpleDateFormat) dateFmt.clone()).format(date);
	}

	/**
	 * Returns null both for a null string and for text the pattern cannot parse, so callers cannot
	 * tell the two apart.
	 */
	public static Date str2Date(String dateStr, SimpleDateFormat dateFmt) {
		if (dateStr != null) {
			try {
				return ((SimpleDateFormat) dateFmt.clone()).parse(dateStr);
			} catch (ParseException e) {
				// 无法解析时返回 null
			}
		}
		return null;
	}

	/**
	 * Parses with one pattern and reformats with another, e.g. text in FORMAT_DATE_TIME
	 * reformatted with FORMAT_DATE keeps only the date part; null input or any exception,
	 * including a parse failure, yields an empty string.
	 */
	public static String dateStrFomater(String dateStr, SimpleDateFormat fromDateFmt, SimpleDateFormat toDateFmt) {
		if (dateStr != null) {
			try {
				return ((SimpleDateFormat) toDateFmt.clone()).format(((SimpleDateFormat) fromDateFmt.clone()).parse(dateStr));
			} catch (Exception e) {
				// 无法转换时返回空串
			}
		}
		return "";
	}

	/**
	 * Unlike date2Str, a null date returns null here rather than an empty string; output always
	 * uses the full date-time pattern.
	 */
	public static String Date2String(Date date) {
		if (date == null)
			return null;
		return ((SimpleDateFormat) FORMAT_DATE_TIME.clone()).format(date);
	}

	public static Date String2Date(String dateStr) {
		return str2Date(dateStr, FORMAT_DATE_TIME);
	}

	/**
	 * Formats the current time moved back by day days as yyyy-MM-dd: 1 gives yesterday, 0 today
	 * and a negative value a future day.
	 */
	public static String getFmtTime(int day) {
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -day);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * Same shift as above but with a caller-supplied pattern, built fresh for each call.
	 */
	public static String getFmtTime(int day, String fmt) {
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -day);
		return new SimpleDateFormat(fmt).format(cal.getTime());
	}

	/**
	 * 时间换算
	 * @param day
	 * @param fmt
	 * @return
	 */
	public static String getTime(int day, String fmt) {
		// Gives the same result as getFmtTime(int, String).
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -day);
		return new SimpleDateFormat(fmt).format(cal.getTime());
	}

	/**
	 * 根据几月判断，当月一共有多少天
	 * @param dateStr
	 * @param fmt
	 * @return
	 */
	public static int getMonthToNumDay(String dateStr, String fmt) {
		Calendar cal = Calendar.getInstance();
		Date date = DateUtil.parseDateString(dateStr, fmt);
		cal.setTime(date);
		// getActualMaximum gives the length of the parsed month, so a February yields 29 in a leap
		// year and 28 otherwise.
		int dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return dateOfMonth;
	}

	/**
	 * 根据几月判断，当月一共有多少天
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getMonthToNumDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// The month is appended without zero padding, so for March the text is the year followed
		// by a single 3 before it is parsed with yyyyMM.
		Date date = DateUtil.parseDateString(year + "" + month, "yyyyMM");
		cal.setTime(date);
		int dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return dateOfMonth;
	}

	/**
	 * 根据时间返回星期几
	 */
	public static String getWeek(String dateStr, String fmt) {
		Date date = DateUtil.parseDateString(dateStr, fmt);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// EEEE yields the full weekday name in the JVM's default locale.
		return new SimpleDateFormat("EEEE").format(c.getTime());
	}

	/**
	 * 往前推 num 个月的日期
	 * @param date
	 * @param num
	 * @param fmt
	 * @return
	 */
	public static String getLastMonth(Date date, int num, String fmt) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar keeps the day inside the target month, so the 31st moved back one month into a
		// 30-day month becomes the 30th; a negative num moves forward.
		cal.add(Calendar.MONTH, -num);
		return new SimpleDateFormat(fmt).format(cal.getTime());
	}

	/**
	 * 上周开始时间到结束时间 每天循环
	 * @param fmt
	 * @param num
	 * @return
	 */
	public static String[] getLastWeekToEveryDay(final String fmt, final int num) {
		SimpleDateFormat sf = new SimpleDateFormat(fmt);
		Calendar cal = Calendar.getInstance();
		StringBuffer str = new StringBuffer("");
		// Shifts by num weeks first: 0 keeps the current week and -1 gives the previous one.
		cal.add(Calendar.WEEK_OF_MONTH, num);
		for (int i = 0; i < 7; i++) {
			// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so at i=0 the offset lands on Monday
			// (a Sunday start moves one day forward to the next Monday); on each later pass the
			// day-of-week is i+1, so the offset is +1 and the loop walks Monday through Sunday.
			cal.add(Calendar.DATE, -1 * cal.get(Calendar.DAY_OF_WEEK) + 2 + i);// 上周n设置
			str.append(sf.format(cal.getTime()) + ",");
		}
		// Entries are joined with commas and split again, so the pattern's output must contain no
		// comma; the trailing comma adds no empty entry because split drops trailing empty
		// strings.
		return str.toString().split(",");
	}

	/**
	 * 上月开始时间到结束时间 每天循环
	 * @param fmt
	 * @param num
	 * @return
	 */
	public static String[] getLastMonthToEveryDay(final String fmt, final int num) {
		StringBuffer str = new StringBuffer("");
		SimpleDateFormat sf = new SimpleDateFormat(fmt);
		Calendar cal = Calendar.getInstance();
		String lastDay = "";
		String aDay = "";
		int i = 1;

		cal = Calendar.getInstance();
		// Moves to the first day of the current month, keeping the time of day, before shifting by
		// num months.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);// 这个月的第一天
		cal.add(Calendar.MONTH, num);
		// One day before the first of the shifted month is the last day of the month before it, so
		// num 1 targets the current month and num 0 the previous month.
		cal.add(Calendar.DATE, -1);// 目标月份最后一天
		lastDay = sf.format(cal.getTime());
		i = 1;
		// Sets day i of the target month until the formatted text equals that of the last day;
		// with a pattern holding no day field the first entry already matches, so one entry is
		// returned.
		while (!lastDay.equals(aDay)) {
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i);
			aDay = sf.format(cal.getTime());
			str.append(sf.format(cal.getTime()) + ",");
			i++;
		}
		return str.toString().split(",");
	}

	/**
	 * Prints the first day listed for the current month and the month thirteen months back.
	 */
	public static void main(String[] args) {
		System.out.println(getLastMonthToEveryDay("yyyy-MM-dd", 1)[0]);
		System.out.print(getLastMonth(new Date(), 13, "yyyy-MM"));
	}
}
