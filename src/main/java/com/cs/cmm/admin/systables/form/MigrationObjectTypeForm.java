/*
 * Holds a list of MigrationObjectType records with the id, name and description of one migration
 * object type, kept through plain getters and setters that do no checking.
 */
package com.cs.cmm.admin.systables.form;

import java.util.ArrayList;

public class MigrationObjectTypeForm {
	/**
	 * Null until set; getMigrationObjectTypes returns this same list rather than a copy, so
	 * callers that change it change the form's list.
	 */
	private ArrayList<MigrationObjectType> migrationObjectTypes;
	private int migrationObjectTypeId;
	private String migrationObjectTypeName;
	private String description;

	public ArrayList<MigrationObjectType> getMigrationObjectTypes() {
		return migrationObjectTypes;
	}

	public void setMigrationObjectTypes(
			ArrayList<MigrationObjectType> migrationObjectTypes) {
		this.migrationObjectTypes = migrationObjectTypes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMigrationObjectTypeName() {
		return migrationObjectTypeName;
	}

	public void setMigrationObjectTypeName(String migrationObjectTypeName) {
		this.migrationObjectTypeName = migrationObjectTypeName;
	}

	public int getMigrationObjectTypeId() {
		return migrationObjectTypeId;
	}

	public void setMigrationObjectTypeId(int migrationObjectTypeId) {
		this.migrationObjectTypeId = migrationObjectTypeId;
	}

}
