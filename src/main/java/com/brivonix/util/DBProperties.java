/*
 * Holds the settings for one database connection: driver, URL, credentials, host, database and
 * schema names, pool sizing and testing, and Oracle SSL options, with defaults set in the field
 * initializers. Three nested enums list the allowed load operations, source database types and
 * pool implementations. Each enum has a case-insensitive lookup by text, and only the pool lookup
 * falls back to a default instead of throwing.
 */
package com.brivonix.util;

import com.ads.mm.db.util.DBHelper;

import java.util.ArrayList;

public class DBProperties {
	private String driverName;
	private String url;
	private String userName;
	private String secretCode;

	public ConnectionPoolType getConnectionPoolType() {
		return connectionPoolType;
	}
	public void setConnectionPoolType(ConnectionPoolType connectionPoolType) {
		this.connectionPoolType = connectionPoolType;
	}
	/**
	 * Returns eRwinModelType, which starts null until setERwinModelType is called.
	 */
	public DBHelper.ModelType getERwinModelType() {
		return eRwinModelType;
	}

	public void setERwinModelType(DBHelper.ModelType eRwinModelType) {
		this.eRwinModelType = eRwinModelType;
	}
	
	/**
	 * Matches the text against each constant's name, ignoring case, so "append" yields APPEND.
	 * Null or unknown text throws IllegalArgumentException with no message, because
	 * equalsIgnoreCase(null) is false for every constant.
	 */
	public static enum Operation {
		FRESH_UPLOAD, APPEND, UPDATE_APPEND, UPDATE_APPEND_INVALIDATE;
		public  static Operation getOperationType(String value) {
			    Operation[] allValues = Operation.values();
			    for (Operation operationType : allValues) {
			        if (operationType.toString().equalsIgnoreCase(value)) {
			            return operationType;
			        }
			    }    
			    throw new IllegalArgumentException();
		 }
	}
	
	/**
	 * Constants built with a string argument display and match by that friendly name instead of
	 * their constant name. The others use their plain name.
	 */
	public static enum DatabaseType {
		ERWIN, 
		ERWIN9, 
		CWM, 
		XMI,
		XSD, 
		DSV,
		JSON,
		EXCEL,
		MSACCESS("MDB"), 
		HSQLDB, 
		SQLSERVER, 
		SQLSERVERWINDOWS, 
		ORACLE, 
		GREENPLUM, 
		VERTICA, 
		SYBASE, 
		PERVASIVE, 
		TERADATA, 
		DB2, 
		MYSQL, 
		NETEZZA, 
		SAP, 
		AMAZON_REDSHIFT("AmazonRedshift"),
		OTHER,
		ODBC,
		BIGDATA_CLOUDERA("Cloudera"),
		BIGDATA_HORTONWORKS("Hortonworks"),
		BIGDATA_MAPR("MapR"),
		SALESFORCE, 
		SNOWFLAKE("Snowflake")
		;
		
		/**
		 * Stays null for constants built with the no-argument constructor, and toString then falls
		 * back to name().
		 */
		private String friendlyName;
		
		private DatabaseType() {
		}
		
		private DatabaseType(String friendlyName) {
			this.friendlyName = friendlyName;
		}
		
		 /**
		  * Matching goes through toString, so a constant with a friendly name matches only that
		  * name. "cloudera" finds BIGDATA_CLOUDERA and "mdb" finds MSACCESS, while
		  * "BIGDATA_CLOUDERA" or "msaccess" throws IllegalArgumentException.
		  */
		 public static DatabaseType getDatabaseType(String value) {
		    	DatabaseType[] allValues = DatabaseType.values();
		    	for (DatabaseType type : allValues) {
			        if (type.toString().equalsIgnoreCase(value)) {
			            return type;
			        }
			    }    
			    throw new IllegalArgumentException();
		    }
		 
		 /**
		  * Being final, this cannot be overridden by a constant body, so display and
		  * getDatabaseType lookup always use the same text.
		  */
		 @Override
		 public final String toString() {
			 if (friendlyName == null) {
				 return name();
			 } else {
				 return friendlyName;
			 }
		 }
		
	}
	
	public static enum ConnectionPoolType {
		HIKARI, 
		BONECP, 
		C3P0;

		/**
		 * Unlike the other two lookups, this one returns HIKARI for null or unmatched text instead
		 * of throwing. For example, "c3p0" gives C3P0 and "dbcp" gives HIKARI.
		 */
		public static ConnectionPoolType getConnectionPoolType(String value) {
			ConnectionPoolType[] allValues = ConnectionPoolType.values();
			for (ConnectionPoolType type : allValues) {
				if (type.toString().equalsIgnoreCase(value)) {
					return type;
				}
			}
			return HIKARI;
		}
	}
	
	/**
	 * Used when setDatabaseType is never called.
	 */
	private DatabaseType databaseType = DatabaseType.SQLSERVER;
	
	/**
	 * One partition by default, with the minimum and maximum per partition both 5 (set below), so
	 * the default pool size does not vary.
	 */
	private int partitions = 1;
	
	private int minimumConnectionsPerPartition = 5;
	
	private int maximumConnectionsPerPartition = 5;
	
	private boolean testConnectionPeriodically = true;
	
	/**
	 * Defaults to an empty query, not null.
	 */
	private String testConnectionQuery = "";
	
	private boolean autoCommit = true;
	
	private String domain;
	
	private String databaseHost;
	
	private String databaseName;
	
	/**
	 * Starts as an empty list, not null. getSchemas returns this same list object, so callers that
	 * add to it change this instance. setSchemas swaps in the caller's list.
	 */
	private ArrayList<String> schemas = new ArrayList<String>();
	
	private DBHelper.ModelType eRwinModelType;
	
	private ConnectionPoolType connectionPoolType = ConnectionPoolType.HIKARI;
	
	private String transactionIsolation;
	
	/**
	 * Kept as a String, and its getter isReadOnly returns that String, which may be null.
	 */
	private String readOnly;
	
	private String kerberosPrincipal;
	
	/**
	 * Defaults to 22, the standard SSH port.
	 */
	private int sshPort = 22;

	private boolean oracleEnableSSLConnection;
	private String oracleWalletLocation;
	private String oraclePIKProviderPosition;
	private boolean oracleSSLServerDNMatch;

	private String databaseOptions;
	
	private boolean supportAutoCommit = true;
	
	private boolean hasAccessToDba = false;
	
	/**
	 * The default check-out query is an Oracle ALTER SESSION statement that sets the decimal and
	 * group separators to '.' and ','. It is stored whatever databaseType is, and
	 * testConnectionOnCheckout defaults to false.
	 */
	private String testConnectionQueryOnCheckOut = "alter session set NLS_NUMERIC_CHARACTERS='.,'";
	
	private boolean testConnectionOnCheckout = false;
	
	public boolean isTestConnectionOnCheckout() {
		return testConnectionOnCheckout;
	}

	public void setTestConnectionOnCheckout(boolean testConnectionOnCheckout) {
		this.testConnectionOnCheckout = testConnectionOnCheckout;
	}

	public String getTestConnectionQueryOnCheckOut() {
		return testConnectionQueryOnCheckOut;
	}

	public void setTestConnectionQueryOnCheckOut(
			String testConnectionQueryOnCheckOut) {
		this.testConnectionQueryOnCheckOut = testConnectionQueryOnCheckOut;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public ArrayList<String> getSchemas() {
		return schemas;
	}

	public void setSchemas(ArrayList<String> schemas) {
		this.schemas = schemas;
	}

	public String getUrl() {
		return url;
	}

	public String getUserName() {
		return userName;
	}

	public String getSecretCode() {
		return secretCode;
	}

	public String getDriverName() {
		return driverName;
	}

	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	public void setDatabaseType(DatabaseType databaseType) {
		this.databaseType = databaseType;
	}

	public int getPartitions() {
		return partitions;
	}

	public void setPartitions(int partitions) {
		this.partitions = partitions;
	}
	
	public int getMinimumConnectionsPerPartition() {
		return minimumConnectionsPerPartition;
	}

	public void setMinimumConnectionsPerPartition(
			int minimumConnectionsPerPartition) {
		this.minimumConnectionsPerPartition = minimumConnectionsPerPartition;
	}

	public int getMaximumConnectionsPerPartition() {
		return maximumConnectionsPerPartition;
	}

	public void setMaximumConnectionsPerPartition(
			int maximumConnectionsPerPartition) {
		this.maximumConnectionsPerPartition = maximumConnectionsPerPartition;
	}

	public boolean isTestConnectionPeriodically() {
		return testConnectionPeriodically;
	}

	public void setTestConnectionPeriodically(boolean testConnectionPeriodically) {
		this.testConnectionPeriodically = testConnectionPeriodically;
	}

	public String getTestConnectionQuery() {
		return testConnectionQuery;
	}

	public void setTestConnectionQuery(String testConnectionQuery) {
		this.testConnectionQuery = testConnectionQuery;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Prints AmazonRedshift, SQLSERVER and Cloudera. The lookup of "does-not-exist" then throws
	 * IllegalArgumentException, so the last println never runs.
	 */
	public static void main(String[] args) {
		DatabaseType databaseType = DatabaseType.AMAZON_REDSHIFT;
		System.out.println(databaseType);
		DatabaseType databaseType1 = DatabaseType.SQLSERVER;
		System.out.println(databaseType1);
		DatabaseType databaseType2 = DatabaseType.getDatabaseType("cloudera");
		System.out.println(databaseType2);
		DatabaseType databaseType3 = DatabaseType.getDatabaseType("does-not-exist");
		System.out.println(databaseType3);
	}

	public String getDatabaseHost() {
		return databaseHost;
	}

	public void setDatabaseHost(String databaseHost) {
		this.databaseHost = databaseHost;
	}

	public String getTransactionIsolation() {
		return transactionIsolation;
	}

	public void setTransactionIsolation(String transactionIsolation) {
		this.transactionIsolation = transactionIsolation;
	}

	public String isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getKerberosPrincipal() {
		return kerberosPrincipal;
	}

	public void setKerberosPrincipal(String kerberosPrincipal) {
		this.kerberosPrincipal = kerberosPrincipal;
	}

	public int getSshPort() {
		return sshPort;
	}

	public void setSshPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public boolean isOracleEnableSSLConnection() {
		return oracleEnableSSLConnection;
	}

	public void setOracleEnableSSLConnection(final boolean oracleEnableSSLConnection) {
		this.oracleEnableSSLConnection = oracleEnableSSLConnection;
	}

	public String getOracleWalletLocation() {
		return oracleWalletLocation;
	}

	public void setOracleWalletLocation(final String oracleWalletLocation) {
		this.oracleWalletLocation = oracleWalletLocation;
	}

	public String getOraclePIKProviderPosition() {
		return oraclePIKProviderPosition;
	}

	public void setOraclePIKProviderPosition(final String oraclePIKProviderPosition) {
		this.oraclePIKProviderPosition = oraclePIKProviderPosition;
	}

	public boolean isOracleSSLServerDNMatch() {
		return oracleSSLServerDNMatch;
	}

	public void setOracleSSLServerDNMatch(boolean oracleSSLServerDNMatch) {
		this.oracleSSLServerDNMatch = oracleSSLServerDNMatch;
	}
	
	public String getDatabaseOptions() {
		return databaseOptions;
	}

	public void setDatabaseOptions(String databaseOptions) {
		this.databaseOptions = databaseOptions;
	}

	public boolean isSupportAutoCommit() {
		return supportAutoCommit;
	}

	public void setSupportAutoCommit(boolean supportAutoCommit) {
		this.supportAutoCommit = supportAutoCommit;
	}

	public boolean isHasAccessToDba() {
		return hasAccessToDba;
	}

	public void setHasAccessToDba(boolean hasAccessToDba) {
		this.hasAccessToDba = hasAccessToDba;
	}
	
	
}
