/*
 * Keeps metadata.properties in one static LinkedProperties shared by every caller. loadProperties
 * reads the file from WEB-INF/configuration/properties under the given root into that object, and
 * the getters hand out the same object and a list of its keys. A later load adds to the entries
 * already present instead of starting from empty.
 */
package com.brivonix.systemmanager.util;

import com.brivonix.util.ApplicationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MetadataPropertiesReader {

	private static LinkedProperties metadataProperties = new LinkedProperties();
	
	private static Logger logger = Logger.getLogger(MetadataPropertiesReader.class);
	
	// Load metadata.properties from WEB-INF/configuration/properties under the given path
	public static void loadProperties(String path){
		
		String rpsPath = "";
		
		try{

			rpsPath = path+ApplicationUtil.AMM_FILE_SEPERATOR+"WEB-INF"+ApplicationUtil.AMM_FILE_SEPERATOR+"configuration"+ApplicationUtil.AMM_FILE_SEPERATOR+"properties";
			logger.debug(rpsPath);
			// try-with-resources closes the stream whether or not load succeeds.
			try (FileInputStream in = new FileInputStream(new File(rpsPath+ApplicationUtil.AMM_FILE_SEPERATOR+"metadata.properties"))) {
				metadataProperties.load(in);
			}
			
		} catch (IOException e) {
			// an unreadable file is ignored and the properties stay as they were
		}		
	}

	public static Properties getMetadataProperties() {
		return metadataProperties;
	}
	
	/**
	 * Builds a new list on each call, in whatever order LinkedProperties.keys() enumerates them.
	 */
	public static ArrayList getOrderedKeys(){
		
		Enumeration e = metadataProperties.keys(); 
		ArrayList metadataPropKeys = new ArrayList();
		
		while (e.hasMoreElements()){
			metadataPropKeys.add(e.nextElement());
		}
	
		return metadataPropKeys;
		
	}
}
