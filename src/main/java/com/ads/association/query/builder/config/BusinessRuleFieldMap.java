/*
 * Translates the business rule fields ruleName, description and definition to NAME, DESCRIPTION
 * and DEFINITION; the entries are put in the constructor, and any other key returns null from get.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.BusinessRuleAssociationQueryConfig;

public class BusinessRuleFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final BusinessRuleAssociationQueryConfig owner;
	
	public BusinessRuleFieldMap(BusinessRuleAssociationQueryConfig businessRuleAssociationQueryConfig) {
		this.owner = businessRuleAssociationQueryConfig;
		put("ruleName", "NAME");
		put("description", "DESCRIPTION");
		put("definition", "DEFINITION");
	}

}
