package com.ads.mm.db.dao;

import com.ads.mm.db.dao.DBTable.TableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A schema of an environment: its tables, views and synonyms, each kind kept apart and keyed by
 * declaration path ("/" plus the name for a top-level table).
 */
public class DBSchema extends DBComponent {

	private String schemaName;

	private DBEnvironment environment;

	private Map<String, DBTable> tableMap = new LinkedHashMap<String, DBTable>();

	private Map<String, DBTable> viewMap = new LinkedHashMap<String, DBTable>();

	private Map<String, DBTable> synonymMap = new LinkedHashMap<String, DBTable>();

	public DBSchema() {
	}

	public DBSchema(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public DBEnvironment getEnvironment() {
		return environment;
	}

	public void setEnvironment(DBEnvironment environment) {
		this.environment = environment;
	}

	private static String key(DBTable table) {
		String path = table.getDeclarationPath();
		return path == null || path.isEmpty() ? "/" + table.getTableName() : path;
	}

	private Map<String, DBTable> mapOf(TableType type) {
		if (type == TableType.VIEW)
			return viewMap;
		if (type == TableType.SYNONYM)
			return synonymMap;
		return tableMap;
	}

	/**
	 * Adds the table to the collection of its type; the same path replaces the earlier one.
	 */
	public void addTable(DBTable table) {
		if (table == null)
			return;
		if (table.getSchemaName() == null)
			table.setSchemaName(schemaName);
		mapOf(table.getTableType()).put(key(table), table);
	}

	/**
	 * Adds the table under its reference id, for environments matched by reference id.
	 */
	public void addTableByReferenceId(DBTable table) {
		if (table.getSchemaName() == null)
			table.setSchemaName(schemaName);
		mapOf(table.getTableType()).put(table.getReferenceId(), table);
	}

	/**
	 * Null lists and entries are skipped.
	 */
	public void addTables(List<DBTable> tables) {
		if (tables == null)
			return;
		for (DBTable table : tables)
			addTable(table);
	}

	public DBTable getTable(TableType type, String declarationPath) {
		return mapOf(type).get(declarationPath);
	}

	public DBTable getTable(String declarationPath) {
		return tableMap.get(declarationPath);
	}

	public DBTable getView(String declarationPath) {
		return viewMap.get(declarationPath);
	}

	public DBTable getSynonym(String declarationPath) {
		return synonymMap.get(declarationPath);
	}

	/**
	 * Tables of the given types, in the order of the types.
	 */
	public DBTable[] getTables(TableType... types) {
		List<DBTable> list = new ArrayList<DBTable>();
		for (TableType type : types)
			list.addAll(mapOf(type).values());
		return list.toArray(new DBTable[0]);
	}

	/**
	 * Each table type with the list of its tables.
	 */
	public HashMap<TableType, List<DBTable>> getAllLists() {
		HashMap<TableType, List<DBTable>> lists = new HashMap<TableType, List<DBTable>>();
		for (TableType type : TableType.values())
			lists.put(type, new ArrayList<DBTable>(mapOf(type).values()));
		return lists;
	}

	public Map<String, DBTable> getTableMap() {
		return tableMap;
	}

	public Map<String, DBTable> getViewMap() {
		return viewMap;
	}

	public Map<String, DBTable> getSynonymMap() {
		return synonymMap;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(String.valueOf(schemaName));
		for (DBTable table : getTables(TableType.values()))
			builder.append("\n\t").append(table.getTableType().getActualName()).append(" ").append(table.getDeclarationPath());
		return builder.toString();
	}
}
