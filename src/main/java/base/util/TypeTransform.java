/*
 * Converts between strings and Long, Integer, Boolean and Date values, reformats date strings,
 * rewrites identifiers between camelCase, PascalCase and UPPER_SNAKE forms, and maps Java type
 * names to DB2 or XSD type names. Within this class each parse or format clones one of the shared
 * SimpleDateFormat constants first, so concurrent calls do not share one formatter's mutable
 * state. The name-based overloads resolve a class through getClassByName before dispatching.
 * PascalToUpperCase and UpperCaseToPascal are built by chaining the camel and first-letter
 * converters, so they inherit those rules.
 */
package base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Title: Type transform class
 * </p>
 *
 * <p>
 * Description: support type between java.lang.Long,java.lang.Integer,java.lang.Boolean,java.util.Date and String
 * </p>
 *
 */
public class TypeTransform {

	// Internal Format
	//Format a date into a date-time string
	public final static SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// format a date into a date string
	public final static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	// format a date into a time string
	public final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat(
			"HH:mm:ss");

	// format a date into a month string
	public final static SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat(
			"yyyy-MM");
	// format a date into a date-minute string
	public final static SimpleDateFormat FORMAT_DATE_MINUTE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	// format a date into a date string suitable for use in file names
	public final static SimpleDateFormat FORMAT_DATE_FILENAME = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	// format a date into a date-Millisecond string
	public final static SimpleDateFormat FORMAT_DATE_MILLISECOND = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");


	/**
	 * Parses dateStr with fromDateFmt and renders it with toDateFmt; for example, going from
	 * FORMAT_DATE_FILENAME to FORMAT_DATE drops the time part. A null input, or any exception
	 * during parse or format (a null formatter included), yields an empty string rather than null.
	 */
	public static String dateStrFomater(String dateStr,
			SimpleDateFormat fromDateFmt, SimpleDateFormat toDateFmt) {
		String rtnDateStr = "";
		if (dateStr != null) {
			try {
				// Cloning leaves the shared formatter untouched, since SimpleDateFormat keeps
				// mutable state while parsing.
				Date fromDate = ((SimpleDateFormat) fromDateFmt.clone()).parse(dateStr);
				rtnDateStr = ((SimpleDateFormat) toDateFmt.clone()).format(fromDate);
			} catch (Exception e) {
				rtnDateStr = "";
			}
		}
		return rtnDateStr;
	}

	/**
	 * Dispatches on the exact wrapper class. String.class and any other class fall through to
	 * null, as does a value that the chosen parser rejects.
	 */
	public static Object String2Object(Class clazz, String value) {
		if (Long.class.equals(clazz))
			return String2Long(value);
		else if (Integer.class.equals(clazz))
			return String2Integer(value);
		else if (Date.class.equals(clazz))
			return String2Date(value);
		else if (Boolean.class.equals(clazz))
			return String2Boolean(value);
		return null;
	}

	public static Object String2Object(String classType, String value) {
		// The simple type name is resolved first, so an unrecognised name such as "java.lang.Long"
		// returns null before any parsing.
		Class clazz = getClassByName(classType);
		if (clazz == null)
			return null;
		if (Long.class.equals(clazz))
			return String2Long(value);
		else if (Integer.class.equals(clazz))
			return String2Integer(value);
		else if (Date.class.equals(clazz))
			return String2Date(value);
		else if (Boolean.class.equals(clazz))
			return String2Boolean(value);
		return null;
	}

	/**
	 * Only Date gets special formatting, with the FORMAT_DATE_TIME pattern; everything else goes
	 * through String.valueOf. A null class or object gives an empty string, unlike Date2String,
	 * which returns null.
	 */
	public static String Object2String(Class clazz, Object obj) {
		if (clazz == null || obj == null)
			return "";
		if (Date.class.equals(clazz))
			return Date2String((Date) obj);
		else
			return String.valueOf(obj);
	}

	public static String Object2String(String classType, Object obj) {
		if (classType == null || obj == null)
			return "";
		// An unknown name makes getClassByName return null, which fails the Date test and falls
		// through to String.valueOf.
		if (Date.class.equals(getClassByName(classType)))
			return Date2String((Date) obj);
		else
			return String.valueOf(obj);
	}

	/**
	 * The match is case-insensitive, so "TRUE" and "False" are accepted, but padded text, "1" or
	 * "yes" give null, making the result three-valued.
	 */
	public static Boolean String2Boolean(String value) {
		if (value == null)
			return null;
		if ("true".equalsIgnoreCase(value))
			return true;
		else if ("false".equalsIgnoreCase(value))
			return false;
		else
			return null;
	}

	public static String Date2String(Date date) {
		if (date == null)
			return null;
		return ((SimpleDateFormat) FORMAT_DATE_TIME.clone()).format(date);
	}

	/**
	 * Like the one-argument form it returns null for a null date, and it clones the caller's
	 * formatter so that formatter is left unmodified.
	 */
	public static String Date2String(Date date, SimpleDateFormat dateFmt) {
		if (date == null)
			return null;
		return ((SimpleDateFormat) dateFmt.clone()).format(date);
	}

	/**
	 * Expects the yyyy-MM-dd HH:mm:ss pattern; a date-only string makes parse throw
	 * ParseException, which becomes null.
	 */
	public static Date String2Date(String value) {
		try {
			if (value != null) {
				return ((SimpleDateFormat) FORMAT_DATE_TIME.clone()).parse(value);
			} else {
				return null;
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Same rule with a caller-chosen pattern; only ParseException is turned into null here.
	 */
	public static Date String2Date(String value, SimpleDateFormat dateFmt) {
		try {
			if (value != null) {
				return ((SimpleDateFormat) dateFmt.clone()).parse(value);
			} else {
				return null;
			}
		} catch (ParseException e) {
			return null;
		}
	}

	public static String Integer2String(Integer number) {
		if (number == null)
			return null;
		return String.valueOf(number);
	}

	/**
	 * Trims before parsing, so " 42 " gives 42. Non-numeric text, or a value beyond int range such
	 * as "3000000000", throws NumberFormatException, which is swallowed and leaves null.
	 */
	public static Integer String2Integer(String value) {
		if (value == null)
			return null;
		Integer result = null;
		try {
			result = Integer.parseInt(value.trim());
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Returns defaultValue for null or unparsable input, so the result is never null.
	 */
	public static Integer String2Integer(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		Integer result = defaultValue;
		try {
			result = Integer.parseInt(value.trim());
		} catch (Exception e) {
		}
		return result;
	}

	public static String Long2String(Long l) {
		if (l == null)
			return null;
		return String.valueOf(l);
	}

	/**
	 * Follows the same trim-then-swallow-to-null rule as String2Integer, but over the long range.
	 */
	public static Long String2Long(String value) {
		if (value == null)
			return null;
		Long result = null;
		try {
			result = Long.parseLong(value.trim());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Change Camel like fooBar to upper case like FOO_BAR.
	 * 
	 * @param camel
	 *            Camel format String
	 * @return Upper case format String
	 */
	public static String CamelToUpperCase(String camel) {
		if (camel == null)
			return "";
		// Strings of length 0 or 1 are uppercased directly, and null gives "" rather than null.
		if (camel.length() <= 1)
			return camel.toUpperCase();
		// Trace for "fooBar": at i=3, 'B' writes '_' at index 3 and 'B' at index 4, and shift
		// becomes 1. 'a' and 'r' land at 5 and 6, so the String takes 6+1 chars, "foo_Bar", which
		// is uppercased to "FOO_BAR".
		char[] chars = camel.toCharArray();
		// each character may be preceded by an inserted '_'
		char[] buffer = new char[chars.length * 2];
		int shift = 0;
		for (int i = 0; i < chars.length; i++) {
			// Only ASCII A-Z triggers a split, and never at index 0. So "FooBar" also gives
			// "FOO_BAR", and each capital in a run gets its own underscore: "fooURL" becomes
			// "FOO_U_R_L".
			if ((chars[i] >= 'A') && (chars[i] <= 'Z') && (i != 0)) {
				buffer[i + shift] = '_';
				buffer[i + shift + 1] = chars[i];
				shift++;
			} else {
				buffer[i + shift] = chars[i];
			}
		}
		return new String(buffer, 0, chars.length + shift).toUpperCase();
	}

	/**
	 * Same to CamelToUpperCase.
	 */
	public static String PascalToUpperCase(String pascal) {
		return CamelToUpperCase(PascalToCamel(pascal));
	}

	/**
	 * "FOO_BAR" first becomes "fooBar", then gets its first letter capitalised to "FooBar".
	 */
	public static String UpperCaseToPascal(String upperCase) {
		return CamelToPascal(UpperCaseToCamel(upperCase));
	}

	/**
	 * Change upper case like FOO_BAR to Camel like fooBar.
	 * 
	 * @param columnName
	 *            Upper case format String
	 * @return Camel format String
	 */
	public static String UpperCaseToCamel(String columnName) {
		if (columnName == null)
			return "";
		if (columnName.length() <= 1)
			return columnName.toLowerCase();
		// Everything is lowercased first, so only letters that follow an underscore come back
		// uppercase.
		char[] chars = columnName.toLowerCase().toCharArray();
		char[] buffer = new char[chars.length];
		int shift = 0;
		char pre = ' ';
		for (int i = 0; i < chars.length; i++) {
			// Each underscore after index 0 is skipped by decrementing shift, which pulls later
			// characters left; a leading underscore is kept. Trace for "foo_bar": i=3 sets shift
			// to -1, and 'b' at i=4 follows '_', so it is written uppercase at index 3. The result
			// has 7-1=6 chars, "fooBar".
			if ((chars[i] == '_') && (i != 0)) {
				shift--;
			} else {
				// pre holds the raw previous character, so in "A__B" only the 'b' after the second
				// '_' is uppercased, giving "aB".
				if (pre == '_') {
					buffer[i + shift] = Character.toUpperCase(chars[i]);
				} else {
					buffer[i + shift] = chars[i];
				}
			}
			pre = chars[i];
		}
		return new String(buffer, 0, chars.length + shift);
	}

	/**
	 * Upper case first letter.
	 */
	public static String CamelToPascal(String value) {
		// Only the first character changes. Null gives "", and a string of length 0 or 1 is wholly
		// uppercased.
		if (value == null)
			return "";
		if (value.length() <= 1)
			return value.toUpperCase();
		char[] chars = value.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * Uppercase first letter to lower.
	 */
	public static String PascalToCamel(String pascal) {
		// Mirror of CamelToPascal: null gives "", and a string of length 0 or 1 is wholly
		// lowercased.
		if (pascal == null)
			return "";
		if (pascal.length() <= 1)
			return pascal.toLowerCase();
		char[] chars = pascal.toCharArray();
		chars[0] = Character.toLowerCase(chars[0]);
		return new String(chars);
	}

	/**
	 * Transform java data type to other data type such as DB2 or XSD
	 * datatype. type=DB2 type=XSD
	 */
	public static String JavaTypeToOtherType(String type, String javaType,
			int len) {
		String result = "";
		// type and javaType are matched case-sensitively. Any other type returns "", while an
		// unlisted javaType falls back to INTEGER or xs:int.
		if ("DB2".equals(type)) {
			// For String, a len above 2000 picks a CLOB: len 4000 gives "CLOB(4000)" and len 2000
			// gives "VARCHAR(2000)". len is ignored for every other type.
			if ("Integer".equals(javaType))
				result = "INTEGER";
			else if ("Long".equals(javaType))
				result = "BIGINT";
			else if ("Date".equals(javaType))
				result = "TIMESTAMP";
			else if ("String".equals(javaType))
				if (len > 2000)
					result = "CLOB(" + len + ")";
				else
					result = "VARCHAR(" + len + ")";
			else
				result = "INTEGER";
		} else if ("XSD".equals(type)) {
			// Date maps to xs:string here, and Long maps to xs:integer rather than xs:long.
			if ("Integer".equals(javaType))
				result = "xs:int";
			else if ("Long".equals(javaType))
				result = "xs:integer";
			else if ("Date".equals(javaType))
				result = "xs:string";
			else if ("String".equals(javaType))
				result = "xs:string";
			else
				result = "xs:int";
		}
		return result;
	}

	/**
	 * Get class by java data type.
	 */
	public static Class getClassByName(String name) {
		// Only these exact simple names are accepted; "int", "java.lang.Integer" or lowercase
		// variants return null, which the String2Object and Object2String overloads treat as an
		// unknown type.
		if ("Integer".equals(name))
			return Integer.class;
		else if ("Long".equals(name))
			return Long.class;
		else if ("Date".equals(name))
			return Date.class;
		else if ("String".equals(name))
			return String.class;
		else if ("Boolean".equals(name))
			return Boolean.class;
		else
			return null;
	}
}
