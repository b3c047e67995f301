/*
 * Translates the business policy fields policyName, description and definition to NAME,
 * DESCRIPTION and DEFINITION; the constructor fills the map, so get on any other key returns null.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.BusinessPolicyAssociationQueryConfig;

public class BusinessPolicyFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final BusinessPolicyAssociationQueryConfig owner;
	
	public BusinessPolicyFieldMap(BusinessPolicyAssociationQueryConfig businessPolicyAssociationQueryConfig) {
		this.owner = businessPolicyAssociationQueryConfig;
		put("policyName", "NAME");
		put("description", "DESCRIPTION");
		put("definition", "DEFINITION");
	}

}
