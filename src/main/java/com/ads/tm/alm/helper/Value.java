/*
 * Holds the "value" string read from a JSON object, ignoring any other properties, and exposes it
 * through getValue.
 */
package com.ads.tm.alm.helper;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Value {

	@JsonProperty("value")
	private String value;

	@JsonIgnore
	public String getValue() {
		return value;
	}

}
