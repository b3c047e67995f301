/*
 * Holds one component's fields as a mutable bean: every accessor reads or writes its field
 * directly, with no checks, so null strings and zero ids pass through unchanged.
 */
package com.brivonix.cat.form;

public class CFXComponentForm {

	private int componentId;
	private String name;
	private String description;
	/**
	 * An int here, while CATTabDetails and CATForm keep the tab id as a String, so copying between
	 * them needs a conversion; unset, it reads as 0.
	 */
	private int catTabId;
	private String catTabName;
	private String runOnStartUp;
	private String runOnShutDown;
	private String installScript;
	/**
	 * Its accessors are getUninstallScript and setUninstallScript, spelled differently from the
	 * getUnInstallScript pair on CATForm, so matching properties by exact name between the two
	 * classes would not pair them.
	 */
	private String uninstallScript;
	private String userName;
	private String uploadFlag;

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCatTabId() {
		return catTabId;
	}

	public void setCatTabId(int catTabId) {
		this.catTabId = catTabId;
	}

	public String getCatTabName() {
		return catTabName;
	}

	public void setCatTabName(String catTabName) {
		this.catTabName = catTabName;
	}

	public String getRunOnStartUp() {
		return runOnStartUp;
	}

	public void setRunOnStartUp(String runOnStartUp) {
		this.runOnStartUp = runOnStartUp;
	}

	public String getRunOnShutDown() {
		return runOnShutDown;
	}

	public void setRunOnShutDown(String runOnShutDown) {
		this.runOnShutDown = runOnShutDown;
	}

	public String getInstallScript() {
		return installScript;
	}

	public void setInstallScript(String installScript) {
		this.installScript = installScript;
	}

	public String getUninstallScript() {
		return uninstallScript;
	}

	public void setUninstallScript(String uninstallScript) {
		this.uninstallScript = uninstallScript;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
}
