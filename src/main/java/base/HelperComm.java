package base;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import base.util.FileUtil;

public class HelperComm {

	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	/** Name of the file, inside the AUTHORIZE ServerPath folder, that holds the web port. */
	private static final String PORT_FILE = "webport.txt";

	/** Milliseconds between 1601-01-01 and 1970-01-01 (UTC). */
	private static final long FILETIME_EPOCH_MS = 11644473600000L;

	private static final SecureRandom random = new SecureRandom();

	/** Icon names by extension; the first entry of a row is the icon. */
	private static final String[][] ICONS = { { "doc", "doc", "docx", "wps", "rtf" },
			{ "xls", "xls", "xlsx", "et", "csv" }, { "ppt", "ppt", "pptx", "dps" }, { "pdf", "pdf" },
			{ "txt", "txt", "log" }, { "img", "jpg", "jpeg", "png", "gif", "bmp" },
			{ "zip", "zip", "rar", "7z", "gz", "tar" }, { "audio", "mp3", "wav", "wma" },
			{ "video", "mp4", "avi", "rmvb", "mkv", "wmv", "mov" } };

	/** True on a Windows server. */
	public static boolean getServerVersion() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static String getSymbolByServer() {
		return getServerVersion() ? "\\" : "/";
	}

	/** The user name part of a principal's composite "name&&&&&&sessionId&&&&&&isLdap". */
	public static String getLoginName(String loginName) {
		int pos = loginName.indexOf("&&&&&&");
		return pos < 0 ? loginName : loginName.substring(0, pos);
	}

	/** Owner login name of a name shown as "loginName(nickname)". */
	public static String getLoginNamePath(String shownName) {
		int pos = shownName.indexOf("(");
		return pos > 0 && shownName.endsWith(")") ? shownName.substring(0, pos) : shownName;
	}

	public static String getIpByClient(String remoteAddr) {
		if ("0:0:0:0:0:0:0:1".equals(remoteAddr) || "::1".equals(remoteAddr)) {
			return "127.0.0.1";
		}
		return remoteAddr;
	}

	/** Address of the client of the current request, "" outside a request. */
	public static String getClientIp() {
		ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attrs == null ? "" : getIpByClient(attrs.getRequest().getRemoteAddr());
	}

	/** Dotted IPv4 as an int (first part in the high byte); 0 when not an IPv4 address. */
	public static int Ip2Int(String ip) {
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		int value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return 0;
				}
				value = (value << 8) | n;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return value;
	}

	/** UTF-16LE text in a zero-filled field of width bytes, keeping a NUL terminator. */
	public static byte[] StringToByte(String str, int width) {
		byte[] out = new byte[width];
		byte[] b = str.getBytes(UTF16LE);
		System.arraycopy(b, 0, out, 0, Math.min(b.length, (width / 2 - 1) * 2));
		return out;
	}

	/** UTF-16LE byte pairs to chars. */
	public static char[] byte2Char(byte[] b) {
		char[] c = new char[b.length / 2];
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) ((b[2 * i] & 0xff) | (b[2 * i + 1] & 0xff) << 8);
		}
		return c;
	}

	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Unsigned little-endian value of the bytes. */
	public static int toInt(byte[] b) {
		int value = 0;
		for (int i = b.length - 1; i >= 0; i--) {
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	/** Windows FILETIME (100 ns since 1601-01-01 UTC) as local "yyyy-MM-dd HH:mm:ss"; "" for 0. */
	public static String LongToDateString(long fileTime) {
		if (fileTime == 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fileTime / 10000 - FILETIME_EPOCH_MS));
	}

	/** Size shown in a listing: "" for a folder (fileType 0). */
	public static String CalcSpace(long size, int fileType) {
		return fileType == 0 ? "" : FileUtil.long2Str(size);
	}

	/** Icon of a listing entry, relative to the /pan pages. */
	public static String getFileIcon(String name, int fileType) {
		String icon = "file";
		if (fileType == 0) {
			icon = "folder";
		} else {
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			for (String[] row : ICONS) {
				for (int i = 1; i < row.length; i++) {
					if (row[i].equals(ext)) {
						icon = row[0];
					}
				}
			}
		}
		return "../images/zh/" + icon + ".png";
	}

	/** Random code of len digits and lower-case letters (link fetch code). */
	public static String getRandStr(int len) {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** Random number of exactly ten digits (link address). */
	public static long getRandByTen() {
		return 1000000000L + (long) (random.nextDouble() * 9000000000L);
	}

	/** True when the port cannot be bound, i.e. another program uses it. */
	public static boolean CheckPortUsed(Integer port) {
		try {
			new ServerSocket(port).close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** Path of the web port file in the ServerPath folder; "" when that folder is not set or missing. */
	public static String getServerPath(String serverPath) {
		if (serverPath == null || !new File(serverPath).isDirectory()) {
			return "";
		}
		return new File(serverPath, PORT_FILE).getPath();
	}

	/** The port stored in the port file; "" when the file is missing. */
	public static String getPort(String portPath) {
		try {
			return new String(Files.readAllBytes(new File(portPath).toPath()), "UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean EditPort(String portPath, String port) {
		try {
			Files.write(new File(portPath).toPath(), port.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
