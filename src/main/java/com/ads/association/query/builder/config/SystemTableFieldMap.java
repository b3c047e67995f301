/*
 * Maps environmentName to SYSTEM_ENV_NAME and tableName to TABLE_NAME in the constructor; these
 * are the column map's entries without columnName.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.SystemTableAssociationQueryConfig;

public class SystemTableFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final SystemTableAssociationQueryConfig owner;
	
	public SystemTableFieldMap(SystemTableAssociationQueryConfig systemTableAssociationQueryConfig) {
		this.owner = systemTableAssociationQueryConfig;
		put("environmentName", "SYSTEM_ENV_NAME");
		put("tableName", "TABLE_NAME");
	}

}
