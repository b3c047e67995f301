/*
 * Carries a result as a bean: an error text, a success flag, a max-length flag, a list of record
 * strings and nested MessageVo entries. Because of the nesting, one result can hold the results of
 * its parts as a tree.
 */
package com.brivonix.mappingmanager.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a mapping-specification upload: success flag, error text, the sheet rows it concerns, and the messages of each mapping.
 */
public class MessageVo {
	private String errorMessage;
	private List<String> noOfRecords;
	private List<MessageVo> messageVos;
	private boolean maxLengthReachedFlag;
	private boolean flag;
	public boolean getFlag() { return flag; }

	/**
	 * Starts both lists empty rather than null, so callers can add to them at once. Only passing
	 * null to a setter makes a getter return null.
	 */
	public MessageVo() {
		noOfRecords = new ArrayList<String>();
		messageVos = new ArrayList<MessageVo>();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<String> getNoOfRecords() {
		return noOfRecords;
	}

	public void setNoOfRecords(List<String> noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

	public List<MessageVo> getMessageVos() {
		return messageVos;
	}

	public void setMessageVos(List<MessageVo> messageVos) {
		this.messageVos = messageVos;
	}

	public boolean isMaxLengthReachedFlag() {
		return maxLengthReachedFlag;
	}

	public void setMaxLengthReachedFlag(boolean maxLengthReachedFlag) {
		this.maxLengthReachedFlag = maxLengthReachedFlag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
