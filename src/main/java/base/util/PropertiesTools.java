package base.util;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesTools {

	private static final Logger logger = Logger.getLogger(PropertiesTools.class);

	/** Loaded classpath files by name, read once. */
	private static final Map<String, Properties> cache = new HashMap<String, Properties>();

	private static synchronized Properties load(String name) {
		Properties props = cache.get(name);
		if (props == null) {
			props = new Properties();
			InputStream in = PropertiesTools.class.getClassLoader().getResourceAsStream(name);
			if (in == null) {
				logger.error("missing classpath file " + name);
			} else {
				try {
					props.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				} catch (Exception e) {
					logger.error("cannot read " + name, e);
				}
			}
			cache.put(name, props);
		}
		return props;
	}

	/**
	 * A value of config.properties; null when the key is missing.
	 */
	public static String getConfigProperties(String key) {
		return load("config.properties").getProperty(key);
	}

	/**
	 * A label of lang_<langType>.properties; the key itself when it is missing, never null.
	 */
	public static String getLangProperties(String key, String langType) {
		return load("lang_" + langType + ".properties").getProperty(key, key);
	}

	/**
	 * Absolute folder named by a path-valued config key (a relative value is taken from the
	 * working directory); the folder is created if missing.
	 */
	public static String getPathTypeByConfigProperties(String key) {
		File dir = new File(getConfigProperties(key)).getAbsoluteFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * Charset of console output of the given operating system.
	 */
	public static String codingBySystem(String osName) {
		return osName != null && osName.startsWith("Windows") ? "GBK" : "UTF-8";
	}
}
