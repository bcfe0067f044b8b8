// Stands in for the common utils library, which no registry serves; written from its callers.
package com.individual.common.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** True when the text is made of digits only. */
	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	/** The number in the text, or null when it is empty or not a number. */
	public static Integer stringToInt(String str) {
		if (isEmpty(str))
			return null;
		try {
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Integer stringToInt(String str, int def) {
		Integer value = stringToInt(str);
		return value == null ? def : value;
	}
}
