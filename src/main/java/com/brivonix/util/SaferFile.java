package com.brivonix.util;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A File that compares the given path, without a trailing separator, with its
 * canonical path. A mismatch is detected but not acted upon.
 */

public class SaferFile extends File {

	static Logger logger = Logger.getLogger(SaferFile.class.getName());
	
	public SaferFile(String pathName) {
		super(pathName);
		String path = pathName;
		try {

			path = StringUtils.isBlank(path) ? path : (!"/".equals(path.substring(path.length() - 1, path.length()))
					&& !"\\".equals(path.substring(path.length() - 1, path.length()))) ? path
							: path.substring(0, path.length() - 1);

			if (StringUtils.isBlank(path)) {
			} else if (!path.equalsIgnoreCase(this.getCanonicalPath())) {
				throw new Exception("Path not allowed did not match canonical:");
			}
		} catch (Exception e) {
		}

	}

}
