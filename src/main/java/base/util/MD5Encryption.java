package base.util;

import java.security.MessageDigest;

public class MD5Encryption {

	/**
	 * MD5 of the UTF-8 bytes as 32 upper-case hex digits (the form stored in USER.PASSWORD).
	 */
	public static String encryptMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
