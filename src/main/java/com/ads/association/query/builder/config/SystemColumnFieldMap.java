/*
 * Translates environmentName, tableName and columnName to SYSTEM_ENV_NAME, TABLE_NAME and
 * COLUMN_NAME, filled in the constructor; keys outside these three return null from get.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.SystemColumnAssociationQueryConfig;

public class SystemColumnFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final SystemColumnAssociationQueryConfig owner;
	
	public SystemColumnFieldMap(SystemColumnAssociationQueryConfig systemColumnAssociationQueryConfig) {
		this.owner = systemColumnAssociationQueryConfig;
		put("environmentName", "SYSTEM_ENV_NAME");
		put("tableName", "TABLE_NAME");
		put("columnName", "COLUMN_NAME");
	}

}
