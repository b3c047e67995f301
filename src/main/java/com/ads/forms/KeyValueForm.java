/*
 * Holds three String ids, keyValueId, keyId and valueId, each starting empty, with one plain
 * getter and setter for each.
 */
package com.ads.forms;

public class KeyValueForm {
	private String keyValueId = "";
	private String keyId = "";
	private String valueId = "";

	public String getKeyValueId() {
		return this.keyValueId;
	}

	public void setKeyValueId(String keyValueId) {
		this.keyValueId = keyValueId;
	}

	public String getKeyId() {
		return this.keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getValueId() {
		return this.valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
}
