package base;

public class CommonUtil {

	/**
	 * Highlights a name inside a log detail. The markup holds no comma, because LogAspect splits
	 * targets on commas.
	 */
	public static String changeColor(String str) {
		return "<font color='#FF6600'>" + str + "</font>";
	}

	/**
	 * The first len characters followed by "..." when the text is longer.
	 */
	public static String replaceWithPoint(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + "...";
	}
}
