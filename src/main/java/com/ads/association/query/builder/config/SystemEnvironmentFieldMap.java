/*
 * Maps environmentName to SYSTEM_ENVIRONMENT_NAME and systemName to SYSTEM_NAME in the
 * constructor; environmentName here differs from the SYSTEM_ENV_NAME used by the table and column
 * maps.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.SystemEnvironmentAssociationQueryConfig;

public class SystemEnvironmentFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final SystemEnvironmentAssociationQueryConfig owner;
	
	public SystemEnvironmentFieldMap(SystemEnvironmentAssociationQueryConfig systemEnvironmentAssociationQueryConfig) {
		this.owner = systemEnvironmentAssociationQueryConfig;
		put("environmentName", "SYSTEM_ENVIRONMENT_NAME");
		put("systemName", "SYSTEM_NAME");
	}

}
