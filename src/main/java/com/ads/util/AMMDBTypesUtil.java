package com.ads.util;

import com.brivonix.util.ApplicationUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The datatypes configured for each database type: WEB-INF/configuration/properties/dbtypes.properties
 * holds lines "&lt;DATABASE TYPE&gt;.&lt;application datatype&gt;=&lt;datatype of that database&gt;".
 */
public class AMMDBTypesUtil {

	private static final Logger logger = Logger.getLogger(AMMDBTypesUtil.class);

	/** database type (upper case) -> application datatype (upper case) -> datatype of that database */
	private static final Map<String, Map<String, String>> configuredDatatypes = new LinkedHashMap<>();

	public static void loadConfiguredDatatypes() {
		String sep = ApplicationUtil.AMM_FILE_SEPERATOR;
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(ApplicationUtil.APP_PATH + "WEB-INF" + sep + "configuration" + sep + "properties" + sep + "dbtypes.properties")) {
			props.load(in);
		} catch (IOException e) {
			logger.log(Priority.ERROR, "Could not load the configured datatypes: " + e.getMessage());
		}
		synchronized (configuredDatatypes) {
			configuredDatatypes.clear();
			for (String key : props.stringPropertyNames()) {
				int dot = key.indexOf('.');
				if (dot > 0) {
					configuredDatatypes.computeIfAbsent(key.substring(0, dot).trim().toUpperCase(), k -> new LinkedHashMap<>())
							.put(key.substring(dot + 1).trim().toUpperCase(), props.getProperty(key).trim());
				}
			}
		}
	}

	/** The configured datatypes of a database type: application datatype (upper case) -> datatype of that database. */
	public static Map<String, String> getDbTypesByAmmDbTypes(Object databaseType) {
		synchronized (configuredDatatypes) {
			Map<String, String> types = configuredDatatypes.get(String.valueOf(databaseType).toUpperCase());
			return types == null ? new LinkedHashMap<>() : new LinkedHashMap<>(types);
		}
	}
}
