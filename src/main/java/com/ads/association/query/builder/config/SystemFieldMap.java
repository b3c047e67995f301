/*
 * Holds a single entry, systemName to SYSTEM_NAME, put in the constructor; every other key returns
 * null from get.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.SystemAssociationQueryConfig;

public class SystemFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final SystemAssociationQueryConfig owner;
	
	public SystemFieldMap(SystemAssociationQueryConfig systemAssociationQueryConfig) {
		this.owner = systemAssociationQueryConfig;
		put("systemName", "SYSTEM_NAME");
	}

}
