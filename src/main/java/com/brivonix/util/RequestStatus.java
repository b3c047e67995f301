package com.brivonix.util;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import unnamed.ErrorCode;
import unnamed.ErrorCodes;
import unnamed.ErrorMessage;

/**
 * The Class RequestStatus.
 *
 * @param <T> the generic type
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestStatus<T> {
	/** The Constant FAILURE. */
	public static final RequestStatus FAILURE = new RequestStatus(false, "Operation Failed");

	/** The Constant SUCCESS. */
	public static final RequestStatus SUCCESS = new RequestStatus(true, "Operation Success");

	/** The request success. */
	private boolean requestSuccess;

	/** The status message. */
	private String statusMessage;

	/** The status description. */
	private String statusDescription;

	/** The status number. */
	private int statusNumber;

	/** The user object. */
	private T userObject;

	/** The id. */
	private String id;

	/**
	 * Instantiates a new request status.
	 */
	public RequestStatus() {
		this(false);
	}

	/**
	 * Instantiates a new request status.
	 *
	 * @param requestSuccess the request success
	 */
	public RequestStatus(boolean requestSuccess) {
		this(requestSuccess, "");
	}

	/**
	 * Instantiates a new request status.
	 *
	 * @param requestSuccess the request success
	 * @param statusMessage  the status message
	 */
	public RequestStatus(boolean requestSuccess, String statusMessage) {
		this(requestSuccess, statusMessage, "");
	}

	/**
	 * Instantiates a new request status.
	 *
	 * @param requestSuccess    the request success
	 * @param statusMessage     the status message
	 * @param statusDescription the status description
	 */
	public RequestStatus(boolean requestSuccess, String statusMessage, String statusDescription) {
		this.requestSuccess = requestSuccess;
		this.statusMessage = statusMessage;
		this.statusDescription = statusDescription;
	}

	/**
	 * Instantiates a new request status.
	 *
	 * @param statusNumber  the status number
	 * @param statusMessage the status message
	 */
	public RequestStatus(int statusNumber, String statusMessage) {
		populateRequestStatus(statusNumber, statusMessage);
	}

	public RequestStatus(ErrorCode code, String messageKey) {
		populateRequestStatus(code, messageKey);
	}

	public final void populateRequestStatus(int statusNumber, String statusMessage) {
		populateRequestStatus(ErrorCodes.fromValue(statusNumber), statusMessage);
	}

	public final void populateRequestStatus(ErrorCode code, String messageKey) {
		this.id = new StringBuilder().append(code.code).toString();
		this.statusNumber = code.code;
		ErrorMessage message = (ErrorMessage) code.messages.get(messageKey);
		if (message != null) {
			this.statusMessage = message.message;
			this.statusDescription = message.description;
		}
	}

	/**
	 * Checks if is request success.
	 *
	 * @return true, if is request success
	 */
	public boolean isRequestSuccess() {
		return this.requestSuccess;
	}

	/**
	 * Sets the request success.
	 *
	 * @param newRequestSuccess the new request success
	 */
	public void setRequestSuccess(boolean newRequestSuccess) {
		this.requestSuccess = newRequestSuccess;
	}

	/**
	 * Adds the status message.
	 *
	 * @param newStatusMessage the new status message
	 */
	public void addStatusMessage(String newStatusMessage) {
		this.statusMessage += newStatusMessage;
	}

	/**
	 * Gets the status message.
	 *
	 * @return the status message
	 */
	public String getStatusMessage() {
		return this.statusMessage;
	}

	/**
	 * Sets the status message.
	 *
	 * @param newStatusMessage the new status message
	 */
	public void setStatusMessage(String newStatusMessage) {
		this.statusMessage = newStatusMessage;
	}

	/**
	 * Gets the status description.
	 *
	 * @return the status description
	 */
	public String getStatusDescription() {
		return this.statusDescription;
	}

	/**
	 * Sets the status description.
	 *
	 * @param newStatusDescription the new status description
	 */
	public void setStatusDescription(String newStatusDescription) {
		this.statusDescription = newStatusDescription;
	}

	/**
	 * Gets the status number.
	 *
	 * @return the status number
	 */
	public int getStatusNumber() {
		return this.statusNumber;
	}

	/**
	 * Sets the status number.
	 *
	 * @param newStatusNumber the new status number
	 */
	public void setStatusNumber(int newStatusNumber) {
		this.statusNumber = newStatusNumber;
	}

	/**
	 * Gets the user object.
	 *
	 * @return the user object
	 */
	public T getUserObject() {
		return this.userObject;
	}

	/**
	 * Sets the user object.
	 *
	 * @param newUserObject the new user object
	 */
	public void setUserObject(T newUserObject) {
		this.userObject = newUserObject;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Sets the id.
	 *
	 * @param newId the new id
	 */
	public void setId(String newId) {
		this.id = newId;
	}
}
