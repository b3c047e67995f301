/*
 * Stores a key, a float width and height, an svgstr string, nodeStates text and an exporttype,
 * each through a plain getter and setter.
 */
package com.ads.forms;

/**
 * This class holds the data of the lineage form.
 */
public class LineageForm {

	private String key = "";
	/**
	 * Width and height start at 0.0 and the String fields start as empty strings, so a form that
	 * was never set yields no nulls.
	 */
	private float width = 0.0f;
	private float height = 0.0f;
	private String svgstr = "";
	private String nodeStates = "";
	private String exporttype = "";

	public float getHeight() {
		return this.height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getNodeStates() {
		return this.nodeStates;
	}

	public void setNodeStates(String nodeStates) {
		this.nodeStates = nodeStates;
	}

	public String getSvgstr() {
		return this.svgstr;
	}

	public void setSvgstr(String svgstr) {
		this.svgstr = svgstr;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public String getExporttype() {
		return this.exporttype;
	}

	public void setExporttype(String exporttype) {
		this.exporttype = exporttype;
	}
}
