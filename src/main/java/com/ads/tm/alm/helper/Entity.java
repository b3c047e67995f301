/*
 * Binds one element of the entities array, mapping its "Fields" array to Field objects, ignoring
 * other properties and defaulting to an empty list.
 */
package com.ads.tm.alm.helper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Entity {

	@JsonProperty("Fields")
	private List<Field> fields = new ArrayList<>();

	public List<Field> getFields() {
		return fields;
	}

}
