package com.ads.api.beans.common;

/**
 * Data Flow POJO to store the Lineage Edge within the Lineage (Data
 * Flow)
 * 
 * This Class has following members/properties
 * <ul>
 * <li>source {@link Node}
 * <li>target {@link Node}
 * <li>userData {@link Object}
 * </ul>
 * 
 * 
 *
 */
public class LineageEdge {
	/**
	 * Source, target and userData are all null until set.
	 */
	private Node source;
	private Node target;
	/**
	 * Untyped, so readers must cast it back to whatever type the writer stored.
	 */
	private Object userData;

	public LineageEdge() {
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public Object getUserData() {
		return userData;
	}

	public void setSource(Node source) {
		this.source = source;
	}

	public void setTarget(Node target) {
		this.target = target;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

}
