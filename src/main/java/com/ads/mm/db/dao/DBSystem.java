package com.ads.mm.db.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A system of the system manager with the environments loaded under it.
 */
public class DBSystem extends DBComponent {

	private int systemId;

	private String systemName;

	private List<DBEnvironment> environments = new ArrayList<DBEnvironment>();

	public DBSystem() {
	}

	public DBSystem(int systemId) {
		this.systemId = systemId;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * Adds the environment and makes this system its parent.
	 */
	public void addEnvironment(DBEnvironment environment) {
		environment.setSystem(this);
		environments.add(environment);
	}

	public List<DBEnvironment> getEnvironments() {
		return environments;
	}
}
