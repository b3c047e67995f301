/*
 * Carries a system id, an environment, the last loading time and the updating user, all as strings
 * filled through setters; the time is kept as unparsed text.
 */
package com.brivonix.systemmanager.dataloading;

/**
 * When an environment was last loaded and by whom.
 */
public class SystemLoad {

	private String systemId;

	private String systemEnv;

	private String lastLoadingTime;

	private String updatedUser;

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setSystemEnv(String systemEnv) {
		this.systemEnv = systemEnv;
	}

	public void setLastLoadingTime(String lastLoadingTime) {
		this.lastLoadingTime = lastLoadingTime;
	}

	public void setUpdatedUser(String updatedUser) {
		this.updatedUser = updatedUser;
	}
}
