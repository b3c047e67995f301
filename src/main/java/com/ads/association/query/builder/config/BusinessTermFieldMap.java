/*
 * Translates business term fields to uppercase names, filled in the constructor; unlike the policy
 * and rule maps, the name field termName maps to BUS_TERM_NAME rather than NAME.
 */
package com.ads.association.query.builder.config;

import java.util.HashMap;

import unnamed.BusinessTermAssociationQueryConfig;

public class BusinessTermFieldMap extends HashMap<String, String>{

	@SuppressWarnings("unused")
	final BusinessTermAssociationQueryConfig owner;
	
	public BusinessTermFieldMap(BusinessTermAssociationQueryConfig businessTermAssociationQueryConfig) {
		this.owner = businessTermAssociationQueryConfig;
		put("termName", "BUS_TERM_NAME");
		put("description", "DESCRIPTION");
		put("definition", "DEFINITION");
	}

}
