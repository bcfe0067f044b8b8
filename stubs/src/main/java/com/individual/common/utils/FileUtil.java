// Stands in for the common utils library, which no registry serves; written from its callers.
package com.individual.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

public class FileUtil {
	private static Logger logger = Logger.getLogger(FileUtil.class);

	/** Appends line plus CRLF to the file in the given charset, creating the file and its folders if missing. */
	public static void append(String file, String line, String charset) {
		File f = new File(file);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(f, true), charset)) {
			out.write(line + "\r\n");
		} catch (IOException e) {
			logger.error("append to " + file + " failed", e);
		}
	}

	public static void deleteFile(String file) {
		new File(file).delete();
	}
}
