/*
 * A plain holder of public mutable fields with no logic: the connection profile of an environment
 * and the working state of one metadata load, set and read directly by other code.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Connection details of a system environment (read from its stored profile) and the state of a
 * metadata load from it: the selected objects, their column attributes and the connection in use.
 */
public class ObjectFilter {

	// connection profile
	public String ipAddress;
	public String port;
	public String userName;
	public String password;
	public String databaseType;
	public String url;
	public String driverName;
	public String authenticationType;
	public String kerberosPrincipal;
	public int sshPort;
	public String instanceSchema;
	public String systemNumber;
	public String destination;
	public String client;
	public String fieldDelimiter;
	public String rowDelimiter;
	public String sapManualTables;
	/**
	 * Pool sizes are plain ints; when unset they stay 0, as every int field here does.
	 */
	public int maxConnections;
	public int minConnections;
	public int partitions;
	public String transactionIsolation;
	/**
	 * Flags such as readOnly and autoCommit are kept as text rather than booleans, so the values
	 * they accept are decided wherever they are read.
	 */
	public String readOnly;
	public String autoCommit;
	public String connectionPoolType;
	public String testConnectionQuery;
	public String includeSynonyms;
	public String databaseName;
	public String oracleEnableSSLConnection;
	public String oracleWalletLocation;
	public String oraclePKIProviderPosition;
	public String oracleSSLServerDNMatch;
	public String hasAccessToDba;
	public String databaseOptions;

	// load request
	public String environmentName;
	public String systemName;
	public String userId;
	public boolean freshImport;
	public String filePath;
	/**
	 * A live JDBC connection held by reference; nothing in this class opens or closes it.
	 */
	public Connection connection;
	public int systemId;
	public String schemaName;
	public String systemEnvName;
	public String environmentType;
	public String owner;
	public String tableName;
	public String modifiedBy;
	public String dbType;
	public boolean purgeExisting;
	public boolean objectRefs;
	public boolean withComments;
	public boolean synonymsIncluded;
	public boolean synonymExists;
	public String currentObjectName;
	/**
	 * Raw List and Map types: the compiler does not check element and key types, so readers cast
	 * whatever they take out.
	 */
	public List tables;
	public List views;
	public List synonyms;
	public List tableNames;
	public List viewNames;
	public Map tableAttributes;
	public Map viewAttributes;
	public Map synonymAttributes;
	public Map tableAttributesMap;
	public Map tableMetaData;
	public Map viewMetaData;
	public Map synonymMetaData;
}
