/*
 * Holds a list of Environment records together with the id, name, description, color and type of
 * one environment, all set and read through plain getters and setters with no checks or
 * conversion.
 */
package com.cs.cmm.admin.systables.form;

import java.util.ArrayList;

public class EnvironmentForm {
	/**
	 * Stays null until setEnvironments is called; the getter hands back the stored list itself, so
	 * changes made through it show in this form.
	 */
	private ArrayList<Environment> environments;
	private int environmentId;
	private String environmentName;
	private String description;
	private String environmentColor;
	private String environmentType;

	public ArrayList<Environment> getEnvironments() {
		return environments;
	}

	public void setEnvironments(ArrayList<Environment> environments) {
		this.environments = environments;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public int getEnvironmentId() {
		return environmentId;
	}

	public void setEnvironmentId(int environmentId) {
		this.environmentId = environmentId;
	}

	public String getEnvironmentColor() {
		return environmentColor;
	}

	public void setEnvironmentColor(String environmentColor) {
		this.environmentColor = environmentColor;
	}

	public String getEnvironmentType() {
		return environmentType;
	}

	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}

}
