// Stands in for the common utils library, which no registry serves; written from its callers.
package com.individual.common.utils;

import javax.servlet.http.HttpServletRequest;

public class ParamUtils {

	/** Trimmed request parameter, or def when it is missing or empty. */
	public static String getParameter(HttpServletRequest request, String name, String def) {
		String value = request.getParameter(name);
		if (value == null || value.trim().length() == 0)
			return def;
		return value.trim();
	}

	/** Request attribute as a String, or null when it is not set. */
	public static String getAttribute(HttpServletRequest request, String name) {
		Object value = request.getAttribute(name);
		return value == null ? null : value.toString();
	}
}
