package base.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Comparator;

public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it; a missing path is ignored.
	 */
	public static void delDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delDir(child);
			}
		}
		file.delete();
	}

	/**
	 * Used when a user is deleted but the user's files are kept: the folder and the files stay,
	 * only the file server's working caches (".rtcache", hidden from listings) are removed.
	 */
	public static void delPublicFile(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (".rtcache".equals(child.getName())) {
					delDir(child);
				} else if (child.isDirectory()) {
					delPublicFile(child);
				}
			}
		}
	}

	/**
	 * Human-readable size, e.g. 512B, 1.5KB, 2.25MB.
	 */
	public static String long2Str(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new DecimalFormat("0.##").format(value) + units[i];
	}

	/**
	 * Newest first: history versions are listed from the latest change back.
	 */
	public static class CompratorByLastModified implements Comparator<File> {
		public int compare(File f1, File f2) {
			return Long.compare(f2.lastModified(), f1.lastModified());
		}
	}
}
