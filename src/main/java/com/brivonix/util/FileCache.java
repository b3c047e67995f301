/*
 * Reads whole files into strings and keeps them in a static map that lasts as long as the class.
 * Each key is read from disk once, so later changes to the file are not seen. Callers wait on the
 * map's lock.
 */
package com.brivonix.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class FileCache {
	
	private static final Logger log = Logger.getLogger(FileCache.class);
	
	private static final HashMap<String, String> cache = new HashMap<>();
	
	public static String loadFile(String fileName) {
		return loadFile(null, fileName);
	}
	
	public static String loadFile(String key, String fileName) {
		String filestring = "";
		try {
			// A null or blank key falls back to the file name, so loadFile("a.txt") and loadFile("
			// ", "a.txt") share one entry.
			String cacheKey = key == null || key.trim().isEmpty() ? fileName : key;
			synchronized (cache) {
				if (cache.containsKey(cacheKey)) {
					filestring = cache.get(cacheKey);
				} else {
					filestring = FileUtils.readFileToString(new File(fileName));
					cache.put(cacheKey, filestring);
				}
			}
		} catch (IOException ex) {
			// After a read error nothing is cached and an empty string is returned, so the next
			// call retries the read.
			log.log(Priority.ERROR, String.join(" ", "Error while readin the file",fileName,ex.getMessage()), ex);
		}
		return filestring;
	}

	public String loadFile(String fileName, long lastModified) {
		return null;
	}
}
