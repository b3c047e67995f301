/*
 * Groups one schema's tables by table name, in the order they were added. The schema name is fixed
 * when the object is built.
 */
package com.ads.api.beans.sm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import lombok.Getter;

/** A schema of an environment: its tables by name. */
@Getter
public class SMSchema {
	private final String schemaName;
	private final Map<String, SMTable> tableMap = new LinkedHashMap<>();

	public SMSchema(String schemaName) {
		this.schemaName = schemaName;
	}

	public void addTable(SMTable table) {
		// A table whose name is already present replaces the earlier table but keeps its place in
		// the order.
		tableMap.put(table.getTableName(), table);
	}

	public SMTable getTable(String tableName) {
		return tableMap.get(tableName);
	}

	/**
	 * Returns a copy of the table list, so changes to the list do not change the map.
	 */
	public List<SMTable> getAllTables() {
		return new ArrayList<>(tableMap.values());
	}
}
