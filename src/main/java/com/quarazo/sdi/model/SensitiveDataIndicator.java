package com.quarazo.sdi.model;

/**
 * The sensitive data indicator of an object: the flag (Y/N), the classification (SDI_CLASSIFICATIONS id and
 * name) and a description.
 */
public class SensitiveDataIndicator {

	private String sdiFlag = "N";
	private int sdiClassId = -1;
	private String sdiClassName;
	private String sdiDescription;

	public String getSdiFlag() {
		return sdiFlag;
	}

	public void setSdiFlag(String sdiFlag) {
		this.sdiFlag = sdiFlag;
	}

	public int getSdiClassId() {
		return sdiClassId;
	}

	public void setSdiClassId(int sdiClassId) {
		this.sdiClassId = sdiClassId;
	}

	public String getSdiClassName() {
		return sdiClassName;
	}

	public void setSdiClassName(String sdiClassName) {
		this.sdiClassName = sdiClassName;
	}

	public String getSdiDescription() {
		return sdiDescription;
	}

	public void setSdiDescription(String sdiDescription) {
		this.sdiDescription = sdiDescription;
	}
}
