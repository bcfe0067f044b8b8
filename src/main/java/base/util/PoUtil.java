/*
 * Detects files that start with the encryption header and builds zip downloads of selected files
 * and folders. IsRichECloudEncryFile reads only the first eight bytes of a file and compares them
 * with ENCRYPT_MAGIC. getIsRichECloudEncryFile walks the selection through collectEncryFiles,
 * skipping ".rtcache" entries, and joins the absolute paths that match with commas. ZipFiles
 * places every existing selected item under a top folder zipName through addEntry, which recurses
 * into folders and streams each file, or the decrypted copy that pathMap names for it, into its
 * own entry.
 */
package base.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 下载打包与加密文件识别。
 * 加密文件头共 512 字节：0-7 ENCRYPT_MAGIC (ASCII)，8-15 原文件大小 (long LE)，
 * 16-23 原文件 FILETIME (long LE)，其余补 0；原文件的密文紧随其后。
 */
public class PoUtil {

	/**
	 * Eight ASCII bytes that open every encrypted file; their count also sets how many bytes are
	 * read back for the check.
	 */
	public static final String ENCRYPT_MAGIC = "RCENC001";

	public static final int ENCRYPT_HEADER_SIZE = 512;

	/**
	 * 是否为带加密文件头的文件
	 */
	public static boolean IsRichECloudEncryFile(String path) {
		File file = new File(path);
		// A file shorter than the 512-byte header cannot hold one, so it is rejected without being
		// opened.
		if (!file.isFile() || file.length() < ENCRYPT_HEADER_SIZE) {
			return false;
		}
		byte[] magic = new byte[ENCRYPT_MAGIC.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(magic);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		// Only the magic is compared; the size and FILETIME fields of the header are not checked.
		return Arrays.equals(magic, ENCRYPT_MAGIC.getBytes());
	}

	/**
	 * 所选文件（含目录下所有文件）中加密文件的路径，以逗号分隔
	 */
	public String getIsRichECloudEncryFile(File[] files) {
		StringBuilder sb = new StringBuilder();
		collectEncryFiles(files, sb);
		return sb.toString();
	}

	private void collectEncryFiles(File[] files, StringBuilder sb) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file == null || ".rtcache".equals(file.getName())) {
				continue;
			}
			if (file.isDirectory()) {
				collectEncryFiles(file.listFiles(), sb);
			} else if (IsRichECloudEncryFile(file.getAbsolutePath())) {
				// The comma goes only before the second and later paths, giving "a,b" rather than
				// ",a,b".
				sb.append(sb.length() > 0 ? "," : "").append(file.getAbsolutePath());
			}
		}
	}

	/**
	 * 打包所选文件和目录，条目放在 zipName 目录下；
	 * pathMap 的键为 "父目录名/文件名"，值为该文件解密后的副本，打包时以副本代替原文件
	 */
	public void ZipFiles(File zip, String zipName, Map<String, String> pathMap, File[] files) throws IOException {
		if (zip.getParentFile() != null) {
			zip.getParentFile().mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			for (File file : files) {
				if (file != null && file.exists()) {
					addEntry(out, zipName + "/", file, pathMap);
				}
			}
		} finally {
			out.close();
		}
	}

	private void addEntry(ZipOutputStream out, String parent, File file, Map<String, String> pathMap) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			// A folder entry ends with "/" so that empty folders still appear in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!".rtcache".equals(child.getName())) {
						addEntry(out, name + "/", child, pathMap);
					}
				}
			}
			return;
		}
		// The key is the parent folder's name plus the file name, e.g. /x/docs/a.txt looks up
		// "docs/a.txt"; with no match the original file is packed.
		String decrypted = pathMap == null ? null
				: pathMap.get(file.getAbsoluteFile().getParentFile().getName() + "/" + file.getName());
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(decrypted != null ? new File(decrypted) : file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
