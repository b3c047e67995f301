/*
 * Holds one environment's connection, file and SAP settings, version data and scan options. It
 * also holds the environment's tables, grouped into SMSchema objects by schema name. addTable puts
 * each table into its schema, creating the schema when needed, and links the table back to this
 * environment.
 */
package com.ads.api.beans.sm;

import com.ads.api.beans.common.AuditHistory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

/**
 * An environment (connection profile) of a system in the system manager, with its schemas and
 * tables, as the API and the export/import package see it.
 */
@Getter
@Setter
public class SMEnvironment {
	private int systemId;
	private String systemName = "";
	private int environmentId;
	private int systemEnvironmentId;
	private String systemEnvironmentName = "";
	private String systemEnvironmentType = "";
	/**
	 * A new environment's type is DatabaseType.None until a caller sets it.
	 */
	private com.ads.mm.db.dao.DBEnvironment.DatabaseType environmentType = com.ads.mm.db.dao.DBEnvironment.DatabaseType.None;
	private String databaseType = "";
	private String databaseDriver = "";
	private String databaseURL = "";
	private String databaseIPAddress = "";
	private String databasePort = "";
	private String databaseName = "";
	private String databaseDomain = "";
	private String databaseInstanceSchema = "";
	private String databaseUserName = "";
	private String databasePassword = "";
	/**
	 * A flag that marks whether databasePassword holds encrypted text. Nothing in this class
	 * encrypts or decrypts the password.
	 */
	private boolean passwordEncrypted;
	private String dataStewardName = "";
	private boolean dataStewardChecked;
	private String intendedUseDescription = "";
	private String environmentNotes = "";
	private String serverPlatform = "";
	private String serverOSVersion = "";
	private String fileLocation = "";
	private String fileManagementSystemType = "";
	private String specialApprovalContvyInstructions = "";
	private String fieldDelimiter = "";
	private String rowDelimiter = "";
	private String sapClient = "";
	private String sapDestination = "";
	private String sapScanTables = "";
	private String systemNumber = "";
	private String productionSystemId = "";
	private String productionSystemName = "";
	private String productionEnvironmentName = "";
	private String modelFile = "";
	private String modelFileName = "";
	private String dataFileName = "";
	private String userId = "";
	private String status = "";
	/**
	 * The version is text, and a new environment starts at "1.00".
	 */
	private String version = "1.00";
	private String versionLabel = "";
	private String changeDescription = "";
	/**
	 * All three scan display options start true.
	 */
	private boolean displayTablesInScan = true;
	private boolean displayViewsInScan = true;
	private boolean displaySynonymsInScan = true;
	private int noOfPartitions;
	private int minimumNoOfConnectionsPerPartition;
	private int maximumNoOfConnectionsPerPartition;
	private AuditHistory auditHistory;
	/**
	 * Keyed by schema name, in the order schemas are first added. Lombok's getter exposes this
	 * live map.
	 */
	private Map<String, SMSchema> schemaMap = new LinkedHashMap<>();

	/**
	 * Returns a new list, in insertion order, so changes to the list do not change the map.
	 */
	public List<SMSchema> getSchemas() {
		return new ArrayList<>(schemaMap.values());
	}

	public SMSchema getSchema(String schemaName) {
		// A null name is looked up as "". An unknown name gives null.
		return schemaMap.get(schemaName == null ? "" : schemaName);
	}

	/** Adds the table to the schema it names, creating the schema on first use. */
	public void addTable(SMTable table) {
		// When the table has no schema name, SMTable.parseSchemaName works one out from the table
		// name. For example, a table with schema "HR" goes under "HR" whatever its table name is.
		String schemaName = table.getSchemaName() == null || table.getSchemaName().isEmpty() ? SMTable.parseSchemaName(table.getTableName())
				: table.getSchemaName();
		// The schema name is the map key, and computeIfAbsent creates the schema once and then
		// reuses it. A later table with the same name in that schema replaces the earlier one.
		schemaMap.computeIfAbsent(schemaName, SMSchema::new).addTable(table);
		// The table is linked back to this environment after it has been placed in its schema.
		table.setEnvironment(this);
	}
}
