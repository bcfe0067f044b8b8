package base.util;

public class StringUtils {

	/**
	 * Null, blank and the text "null" count as empty: callers test values such as
	 * isEmpty(someInteger + "").
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Null when the text is empty or not an integer.
	 */
	public static Integer stringToInt(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int stringToInt(String str, int def) {
		Integer value = stringToInt(str);
		return value == null ? def : value;
	}

	/**
	 * Upper-case ASCII key of the text for USER.PinYin. No pinyin table is available, so ASCII
	 * letters and digits are upper-cased and other characters are kept as they are.
	 */
	public static String chineseFormatPinyin(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(c < 128 ? Character.toUpperCase(c) : c);
		}
		return sb.toString();
	}
}
