/*
 * Jackson binding target whose "entities" JSON array becomes Entity objects; other properties are
 * ignored, and a payload without the key leaves an empty list.
 */
package com.ads.tm.alm.helper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Entities {

	@JsonProperty("entities")
	private List<Entity> entities = new ArrayList<>();

	public List<Entity> getEntities() {
		return entities;
	}

}
