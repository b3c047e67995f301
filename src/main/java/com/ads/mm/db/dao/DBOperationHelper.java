package com.ads.mm.db.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Outcome of an operation on a metadata object: a success flag (true until something fails),
 * a message, and the validation failures recorded per field.
 */
public class DBOperationHelper {

	private boolean successful = true;

	private String message;

	private Map<String, Map<DataValidationType, JSONObject>> validationResults = new LinkedHashMap<String, Map<DataValidationType, JSONObject>>();

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Records the outcome of a rule on a field; the success flag and message are set apart.
	 */
	public void setValidationResult(String fieldName, DataValidationType validationType, JSONObject validationsData) {
		validationResults.computeIfAbsent(fieldName, k -> new LinkedHashMap<DataValidationType, JSONObject>()).put(validationType, validationsData);
	}
}
