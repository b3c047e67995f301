/*
 * Holds two entries, name to NAME and description to DESCRIPTION, put in the constructor; unlike
 * the business maps, it has no definition entry.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.CustomAssociationQueryConfig;

public class CustomFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final CustomAssociationQueryConfig owner;
	
	public CustomFieldMap(CustomAssociationQueryConfig customAssociationQueryConfig) {
		this.owner = customAssociationQueryConfig;
		put("name", "NAME");
		put("description", "DESCRIPTION");
	}

}
