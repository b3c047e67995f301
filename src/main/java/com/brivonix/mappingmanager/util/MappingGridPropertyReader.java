/*
 * Loads the grid settings file below the webapp root into one static Properties object shared by
 * the whole class. Each call reads the file again into that same object, so keys are added or
 * overwritten but never removed.
 */
package com.brivonix.mappingmanager.util;

import com.brivonix.util.ApplicationUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Reads the mapping grid settings, WEB-INF/configuration/properties/mappinggrid.properties.
 */
public class MappingGridPropertyReader {

	private static final Logger logger = Logger.getLogger(MappingGridPropertyReader.class);

	private static final Properties mappingGridProperties = new Properties();

	/** @param path the webapp root, ending in a separator */
	public static void loadProperties(String path) {
		String sep = ApplicationUtil.AMM_FILE_SEPERATOR;
		try (FileInputStream in = new FileInputStream(path + "WEB-INF" + sep + "configuration" + sep + "properties" + sep + "mappinggrid.properties")) {
			mappingGridProperties.load(in);
		} catch (IOException e) {
			// A missing or unreadable file is only logged, and the properties keep whatever they
			// already held.
			logger.log(Priority.ERROR, "Could not load the mapping grid properties: " + e.getMessage());
		}
	}
}
