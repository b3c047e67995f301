/*
 * Carries a custom view's numeric id together with its name, description, icon, color and criteria
 * text, each through a plain getter and setter.
 */
package com.ads.forms;

/**
 * This class is used for custom views form.
 */
public class CustomViewsForm {

	/**
	 * id is a primitive int, so an unset form reports 0 rather than null; the String fields start
	 * as empty strings.
	 */
	private int id;
	private String name = "";
	private String description = "";
	private String icon = "";
	private String color = "";
	private String criteria = "";

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCriteria() {
		return this.criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}
}
