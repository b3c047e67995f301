/*
 * Holds one index of a table as plain get/set properties: its own id, the id of its table, owner,
 * name, type, uniqueness, sort order and column position. Each instance carries its own
 * DBOperationHelper, where operations record success, a message and per-field validation failures.
 */
package com.ads.mm.db.dao;

/**
 * An index of a table as scanned or uploaded: owner, name, type, uniqueness, sort order and the
 * position of the column in it.
 */
public class DBIndex {

	private int id;

	private int tableId;

	private String owner;

	private String name;

	private String type;

	private String uniqueness;

	private String sortOrder;

	private int ordinalPosition;

	/**
	 * Created with the object and never replaced. The getter hands out this same instance, so
	 * results recorded through it stay with this index.
	 */
	private DBOperationHelper dbOperationHelper = new DBOperationHelper();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getOrdinalPosition() {
		return ordinalPosition;
	}

	public void setOrdinalPosition(int ordinalPosition) {
		this.ordinalPosition = ordinalPosition;
	}

	public DBOperationHelper getDBOperationHelper() {
		return dbOperationHelper;
	}
}
