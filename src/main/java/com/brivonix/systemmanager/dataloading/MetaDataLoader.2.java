package com.brivonix.systemmanager.dataloading;
import com.zalnorex.mm.util.CryptoLibrary;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.MetadataLoadRequest;
import unnamed.ObjectFilter;
import unnamed.EnvironmentLister;
import unnamed.SqlResourceLoader;
import unnamed.ClusterConfig;

/**
 * Builds connection settings and opens connections for a configured system and environment, and
 * reads its table names. The system row comes from getSystemDetails1, and every public path here
 * depends on that lookup.
 */
public class MetaDataLoader {
	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);

	/**
	 * This method creates a system connection for a specified system id with databaseName as NULL
	 * @param systemId pass the id of the system
	 * @return Connection the object of Connection interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType) {
		//passing databaseName as null
		return getSystemConnection(systemId, enviromentType, null);
	}
	
	/**
	 * This method creates a system connection for a specified system id by using the passing userName and password
	 * @param systemId pass the id of the system
	 * @param userName pass the userName of the database
	 * @param password pass the password of the user
	 * @return Connection the object of Connection interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String userName, String password) {
		//passing databaseName as null.
		return getSystemConnection(systemId, enviromentType, null, userName, password);
	}
	
	/**
	 * This method creates a system connection pool for a specified system id
	 * @param systemId pass the id of the system
	 * @return ClusterConfig the object of ClusterConfig class
	 */
	public ClusterConfig getSystemConnectionPool(String systemId, String environment) {
		DBProperties dbProperties = getSystemConnectionParams(systemId, environment);
		if (dbProperties != null) {
			// The SSL properties are applied before the ClusterConfig is built from these
			// settings. The flag is true only if the option was non-empty and parsed as true.
			if (dbProperties.isOracleEnableSSLConnection()) {
				ApplicationUtil.setOracleSSLSystemProperties(dbProperties.getDatabaseOptions());
			}
			return new ClusterConfig(dbProperties);
		} else {
			return null;
		}
	}

	/**
	 * This method creates a DBProperties object used to create a system connection for a specified system id
	 * @param systemId pass the id of the system
	 * @return DBProperties the object of DBProperties class
	 */
	public DBProperties getSystemConnectionParams(String systemId, String environment) {
		// This returns null when no system row matches, so reading url below then throws
		// NullPointerException.
		ObjectFilter systemDetails = getSystemDetails1(systemId, environment);
		DBProperties dbProperties = new DBProperties();

		// Auto-commit stays off unless the IsAutoCommit option is present and non-empty.
		dbProperties.setAutoCommit(false);
		// Only the all-upper and all-lower spellings of each placeholder are replaced. A null user
		// name, host, port or database name makes String.replace throw NullPointerException. The
		// password is already "" when absent.
		String url = 
			systemDetails.url.replace("%PASSWORD%", systemDetails.password).replace(
				"%password%", systemDetails.password).replace(
					"%USERNAME%", systemDetails.userName).replace(
						"%username%", systemDetails.userName).replace(
							"%PORT%", systemDetails.port).replace(
								"%port%", systemDetails.port).replace(
									"%HOSTNAME%", systemDetails.ipAddress).replace(
										"%hostname%", systemDetails.ipAddress).replace(
											"%DATABASE%", systemDetails.databaseName).replace(
												"%database%", systemDetails.databaseName);
		dbProperties.setUrl(url);

		dbProperties.setDatabaseHost(systemDetails.ipAddress);
		dbProperties.setUserName(systemDetails.userName);
		dbProperties.setSecretCode(systemDetails.password);
		dbProperties.setDriverName(systemDetails.driverName);
		dbProperties.setKerberosPrincipal(systemDetails.kerberosPrincipal);
		dbProperties.setSshPort(systemDetails.sshPort);
		dbProperties.setTestConnectionPeriodically(false);
		dbProperties.setDatabaseType(DBProperties.DatabaseType.getDatabaseType(systemDetails.databaseType));
		dbProperties.setTestConnectionQuery(systemDetails.testConnectionQuery);
		// A stored 0, which is also what getInt returns for a NULL column, counts as unset.
		// Partitions then default to 1, and at the next line the minimum defaults to 3.
		dbProperties.setPartitions(systemDetails.partitions == 0 ? 1 : systemDetails.partitions);
		dbProperties.setMinimumConnectionsPerPartition(systemDetails.minConnections == 0 ? 3 : systemDetails.minConnections);	
		// The per-partition maximum is multiplied by the partition count, so this must run after
		// setPartitions. For example, 2 partitions with MAX_NO_OF_CONNECTIONS unset (0) gives 2 *
		// 5 = 10.
		dbProperties.setMaximumConnectionsPerPartition(dbProperties.getPartitions() * (systemDetails.maxConnections == 0 ? 5 : systemDetails.maxConnections));
		dbProperties.setTransactionIsolation(systemDetails.transactionIsolation);
		dbProperties.setReadOnly(systemDetails.readOnly);
		if (systemDetails.autoCommit != null && !"".equals(systemDetails.autoCommit)) {
			dbProperties.setAutoCommit(ApplicationUtil.parseBoolean(systemDetails.autoCommit, false));
		}
		dbProperties.setConnectionPoolType(DBProperties.ConnectionPoolType.getConnectionPoolType(systemDetails.connectionPoolType));

		if (systemDetails.oracleEnableSSLConnection != null && !"".equals(systemDetails.oracleEnableSSLConnection)) {
			dbProperties.setOracleEnableSSLConnection(ApplicationUtil.parseBoolean(systemDetails.oracleEnableSSLConnection, false));
		}
		dbProperties.setOracleWalletLocation(systemDetails.oracleWalletLocation);
		dbProperties.setOraclePIKProviderPosition(systemDetails.oraclePKIProviderPosition);
		if (systemDetails.oracleSSLServerDNMatch != null && !"".equals(systemDetails.oracleSSLServerDNMatch)) {
			dbProperties.setOracleSSLServerDNMatch(ApplicationUtil.parseBoolean(systemDetails.oracleSSLServerDNMatch, false));
		}
		dbProperties.setDatabaseOptions(systemDetails.databaseOptions);

		if (ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit") != null && !"".equals(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit"))) {
			dbProperties.setSupportAutoCommit(ApplicationUtil.parseBoolean(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit"), true));
		}
		if (systemDetails.hasAccessToDba != null && !"".equals(systemDetails.hasAccessToDba)) {
			dbProperties.setHasAccessToDba(ApplicationUtil.parseBoolean(systemDetails.hasAccessToDba, false));
		}
		
		return dbProperties;
	}
	
	/**
	 * This method creates a system connection for a specified system id and databaseName 
	 * @param systemId pass the id of the system
	 * @param databaseName pass the databaseName
	 * @return Connection the object of Connection Interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String databaseName) {
		Connection connection = null;
		ObjectFilter systemDetails = getSystemDetails1(systemId, enviromentType);
		try {
			if (databaseName ==null){
				Properties props = new Properties();
				props.put("user", systemDetails.userName);
				props.put("password", systemDetails.password);
				// includeSynonyms becomes "true" when the option is absent or empty, so by default
				// the property is sent.
				if (ApplicationUtil.parseStringToBoolean(systemDetails.includeSynonyms)) {
					props.put("includeSynonyms", "true");
				}
				// This reads the raw option with a default of false, so an absent option means no
				// SSL setup here. That differs from systemDetails.oracleEnableSSLConnection, which
				// defaults to "true".
				if (ApplicationUtil.parseBoolean(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "OracleEnableSSLConnection"), false)) {
					ApplicationUtil.setOracleSSLSystemProperties(systemDetails.databaseOptions);
				}
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, props);
				// The reset runs only when the connection call returns normally. If it throws, the
				// SSL properties set above stay in place.
				ApplicationUtil.resetOracleSSLSystemProperties();
			} else {
				// The database name is appended to the stored URL as is, with no separator added.
				// The URL must therefore already end where the name belongs.
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url + databaseName, systemDetails.userName, systemDetails.password);
			}
		} catch(ClassNotFoundException classNotFoundException){
			logger.log(Priority.ERROR,"Error in getSystemConnection " + classNotFoundException);
			throw rethrow(classNotFoundException);
		} catch(Exception exception) {
			logger.log(Priority.ERROR,"Error in getSystemConnection " + exception);
		}
		return connection;
	}

	/**
	 * This method creates a system connection for a specified system id and databaseName using the specified userName and password
	 * @param systemId pass the id of the system
	 * @param databaseName pass the databaseName
	 * @param userName pass the userName
	 * @param password pass the password
	 * @return Connection the object of Connection Interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String databaseName, String userName, String password) {
		Connection connection = null;
		//the system details supply the driver, the url and the synonyms option
		ObjectFilter systemDetails = getSystemDetails1(systemId, enviromentType);
		try {
			if (databaseName ==null){
				Properties props = new Properties();
				// These credentials come from the caller, not from the stored system row. This
				// path does no Oracle SSL setup.
				props.put("user", userName);
				props.put("password", password);
				if(ApplicationUtil.parseStringToBoolean(systemDetails.includeSynonyms)){
					props.put("includeSynonyms", "true");
				}
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, props);
			} else {
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url + databaseName, userName, password);
			}
		} catch(ClassNotFoundException classNotFoundException){
			logger.log(Priority.ERROR,"Error in getSystemConnection " + classNotFoundException);
			throw rethrow(classNotFoundException);
		} catch(Exception exception) {
			logger.log(Priority.ERROR,"Error in getSystemConnection " + exception);
		}
		return connection;
	}
	
	/**
	 * This method will check the connection of the passed system Id with the given environment Type
	 * @param sysTypeId The system Id
	 * @param environmentType The environment type of the system
	 * @return boolean, if the system connection is valid else false
	 */
	public boolean validateConnection(String sysTypeId, String environmentType) {
		Connection connection = null;
		boolean isValidConnection = true;
		ObjectFilter systemDetails = getSystemDetails1(sysTypeId, environmentType);
		try {
			//Validate the SSH Connection via beeline utility if the authentication type is "Beeline" 			
			if (systemDetails != null && "Beeline".equals(systemDetails.authenticationType)) {
				new EnvironmentLister();
				HashMap propertiesMap = new HashMap<>();
					propertiesMap.put("url", systemDetails.url);
					propertiesMap.put("sshPort", systemDetails.sshPort);
					propertiesMap.put("kerberosPrincipal", systemDetails.kerberosPrincipal);
					propertiesMap.put("ipAddress", systemDetails.ipAddress);
					propertiesMap.put("userName", systemDetails.userName);
					propertiesMap.put("password", systemDetails.password);					
					if (EnvironmentLister.testConnection(systemDetails.authenticationType, propertiesMap).contains("true")) {
						return true;
					}				
			}
			// A null systemDetails throws here and is caught, so the method returns false. The
			// result is false only when an exception occurs.
			connection = ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, systemDetails.userName, systemDetails.password);
		} catch(Exception exp) {
			isValidConnection = false;
		} finally {
			try {
				if (connection != null) {
                    // The connection is opened only as a test. It is closed here, and any error
                    // from closing is ignored.
                    connection.close();
                }
			} catch(Exception exp)
			{
				
			}
		}
		return isValidConnection;
	}
	
	/**
	 * This method will return the parameters required to create a connection to the given system
	 * @param sysTypeId  The system Id
	 * @param environmentType  The environment type of the system
	 * @return ObjectFilter, or null if no system is found
	 */
	public static ObjectFilter getSystemDetails1(String sysTypeId, String environmentType) {
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		Connection con = null;
		try {
			CryptoLibrary cyptoLibrary = new CryptoLibrary();
			con = ADSConnectionPool.getConnection();
			String query = SqlResourceLoader.load("com.brivonix.systemmanager.dataloading.metadataloader.sltsysconenvwhrsidname");
			
			preparedStatement = con.prepareStatement(query);
			// A non-numeric id throws NumberFormatException. That is not a SQLException, so it
			// propagates to the caller after the finally block releases resources.
			preparedStatement.setInt(1, Integer.parseInt(sysTypeId));
			preparedStatement.setString(2, environmentType);
			
			rs = preparedStatement.executeQuery();
			ObjectFilter systemDetails = new ObjectFilter();
			if(rs.next()) {
				String ipAddress = rs.getString("IP_ADDRESS");
				String portNumber = rs.getString("PORT");
			    String userName = rs.getString("USER_NAME");
                // A NULL password becomes "" and is not decrypted. That keeps the URL replacement
                // below from failing on it.
                String password = (rs.getString("PASSWORD") != null) ? cyptoLibrary.decrypt(rs.getString("PASSWORD")) : "";
				String databaseType = rs.getString("DATABASE_TYPE");
				String url = rs.getString("DATABASE_URL");
				String driverName = rs.getString("DATABASE_DRIVER");
				String authenticationType = rs.getString("AUTHENTICATION_TYPE");
				String kerberosPrincipal = rs.getString("KERBEROS_PRINCIPAL");
				// getInt returns 0 for NULL. The same holds for the connection counts below, which
				// getSystemConnectionParams treats as unset.
				int sshPort = rs.getInt("SSH_PORT");
				String dbType = rs.getString("DBMS_INSTANCE_SCHEMA");		
				String databaseOptions = rs.getString("DATABASE_OPTIONS");
				String includeSynonyms = ApplicationUtil.getDatabaseOption(databaseOptions, "IncludeSynonyms");
				String databaseConnectionPoolType = rs.getString("DATABASE_POOL_TYPE");
				String dbName = rs.getString("DBMS_NAME");
				
				String oracleEnableSSLConnection = ApplicationUtil.getDatabaseOption(databaseOptions, "OracleEnableSSLConnection");
				// An absent or empty option means SSL is enabled. The DN-match option below
				// defaults the same way.
				oracleEnableSSLConnection = oracleEnableSSLConnection != null && !"".equals(oracleEnableSSLConnection) ? oracleEnableSSLConnection : "true";
				String oracleSSLServerDNMatch = ApplicationUtil.getDatabaseOption(databaseOptions, "OracleSSLServerDNMatch");
				oracleSSLServerDNMatch = oracleSSLServerDNMatch != null && !"".equals(oracleSSLServerDNMatch) ? oracleSSLServerDNMatch : "true";

				url = url.replace("%PASSWORD%", password).replace("%password%", password).
				  replace("%USERNAME%", userName).replace("%username%", userName).
				  replace("%HOSTNAME%", ipAddress).replace("%hostname%", ipAddress).
				  replace("%PORT%", portNumber).replace("%port%", portNumber).
				  replace("%DATABASE%", dbName).replace("%database%", dbName);
				
				systemDetails.ipAddress = ipAddress;
				systemDetails.port = portNumber;
				systemDetails.userName = userName;
				systemDetails.password = password;
				systemDetails.databaseType = databaseType;
				systemDetails.url = url;
				systemDetails.driverName = driverName;
				systemDetails.authenticationType = authenticationType;
				systemDetails.kerberosPrincipal = kerberosPrincipal;
				systemDetails.sshPort = sshPort;
				systemDetails.instanceSchema = dbType;
				systemDetails.systemNumber = rs.getString("SYSTEM_NUMBER");
				systemDetails.destination = rs.getString("DESTINATION");
				systemDetails.client = rs.getString("CLIENT");
				systemDetails.fieldDelimiter = rs.getString("FIELD_DELIMITER");
				systemDetails.rowDelimiter = rs.getString("ROW_DELIMITER");
				systemDetails.sapManualTables = rs.getString("SAP_MANUAL_TABLES");
				systemDetails.maxConnections = rs.getInt("MAX_NO_OF_CONNECTIONS");
				systemDetails.minConnections = rs.getInt("MIN_NO_OF_CONNECTIONS");
				systemDetails.partitions = rs.getInt("NO_OF_PARTITIONS"); 				
				systemDetails.transactionIsolation = ApplicationUtil.getDatabaseOption(databaseOptions, "TransactionIsolation");
				systemDetails.readOnly = ApplicationUtil.getDatabaseOption(databaseOptions, "IsReadOnly");
				systemDetails.autoCommit = ApplicationUtil.getDatabaseOption(databaseOptions, "IsAutoCommit");
				systemDetails.connectionPoolType = databaseConnectionPoolType;
				systemDetails.testConnectionQuery = ApplicationUtil.getDatabaseOption(databaseOptions, "TestConnectionQuery");
				includeSynonyms = includeSynonyms != null && !"".equals(includeSynonyms) ? includeSynonyms : "true";
				systemDetails.includeSynonyms = includeSynonyms;
				systemDetails.databaseName = dbName;
				systemDetails.oracleEnableSSLConnection = oracleEnableSSLConnection;
				systemDetails.oracleWalletLocation = ApplicationUtil.getDatabaseOption(databaseOptions, "oracleWalletLocation");
				systemDetails.oraclePKIProviderPosition = ApplicationUtil.getDatabaseOption(databaseOptions, "OraclePKIProviderPosition");
				systemDetails.oracleSSLServerDNMatch = oracleSSLServerDNMatch;
				systemDetails.hasAccessToDba = ApplicationUtil.getDatabaseOption(databaseOptions, "HasAccessToDBA");
				systemDetails.databaseOptions = databaseOptions;
				// Returning from inside try still runs the finally block, so the statement and
				// connection are released.
				return systemDetails;
			} else {
				return null;
			}
		} catch(SQLException sqlException) {
			sqlException.printStackTrace();
			logger.log(Priority.ERROR,"Exception Occured during querying environments" + sqlException.getMessage(), sqlException);
		} finally {
			ADSConnectionPool.release(rs, preparedStatement, con);
		}
	   // This is reached only after a SQLException has been logged, so the caller sees the same
	   // null as for a missing row.
	   return null;
	}
	
	/**
	 * This method loads the table metadata of the given system
	 * @param sysTypeId The system Id
	 * @param environmentType The environment type of the system
	 * @param schemaName The schema Name for the system
	 * @return true if metadataload is successful else false 
	 */ 
	public boolean loadSystemDetails(String sysTypeId, String environmentType, String schemaName) {
		Connection connection = null;
		MetadataLoadRequest metaDataRequestObject = new MetadataLoadRequest();
		HashMap allTableAttributesMap = new HashMap<>();
		List<String> allTableNames = new ArrayList<String>();
		boolean isConnectionSuccessful = true;

		try {
			// A missing system row gives null, and the dereference below then lands in the catch,
			// so the method returns false.
			ObjectFilter systemDetails = getSystemDetails1(sysTypeId, environmentType);
			// Obtain All Table Names
			connection = getSystemConnection(sysTypeId, environmentType);
			
			//Get all Tables
			//Oracle systems use their own table lookup
			if ((systemDetails.databaseType != null) && systemDetails.databaseType.equalsIgnoreCase("oracle")) {
				allTableNames = getAllTables(connection, systemDetails);
			} else {
				allTableNames = getAllTableNames(connection, systemDetails.databaseType, systemDetails.instanceSchema);
			}
			metaDataRequestObject.connection = connection;
			metaDataRequestObject.tableNames = allTableNames;
			metaDataRequestObject.tableAttributesMap = allTableAttributesMap;
			metaDataRequestObject.systemId = Integer.parseInt(sysTypeId);
			metaDataRequestObject.environmentType = environmentType;
			metaDataRequestObject.schemaName = schemaName;
			
			//Get Table Attributes
			for (int i = 0; i < allTableNames.size(); i++) { 
				getAllTableAttributes(metaDataRequestObject,"TABLE");
			}
		} catch(Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during retrieval of MetaData from the System " + sysTypeId + "SysEnv :" + environmentType + "Exception: " + e);
			// Any failure returns false before checkConnection is reached.
			return false;
		} finally {
			try {
				if (connection != null) {
                    connection.close();
                }
			} catch(Exception exp) {
				//do nothing
			}
		}
		//Check the loaded metadata
		isConnectionSuccessful = checkConnection(metaDataRequestObject);
		return isConnectionSuccessful;
	}

	private static List<String> getAllTableNames(Connection connection, String databaseType, String dbType) {
		List<String> allTableNames = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			// A blank schema becomes "%", the JDBC pattern that matches every schema.
			if (dbType == null || dbType.trim().equalsIgnoreCase("")) {
                dbType = "%";
            }
			String types[] = {"TABLE"};
			// Only Teradata, SQL Server and DB2 are filtered by schema. Other types pass null,
			// which does not narrow by schema.
			if(databaseType.equalsIgnoreCase("teradata") || databaseType.equalsIgnoreCase("sqlserver") || databaseType.equalsIgnoreCase("db2")) {
				rs = databaseMetaData.getTables(null, dbType, "%", types);
			} else {
				rs = databaseMetaData.getTables(null, null, "%", types);
			}
			while (rs.next()) {
				// For these types each name carries its schema, for example "ORDERS (dbo)", and
				// tables in sys and INFORMATION_SCHEMA are skipped. A null TABLE_SCHEM throws
				// NullPointerException, which the SQLException catch does not handle.
				if (databaseType.equalsIgnoreCase("teradata") || databaseType.equalsIgnoreCase("sqlserver") || 
						databaseType.equalsIgnoreCase("db2") || databaseType.equalsIgnoreCase("sybase") || databaseType.equalsIgnoreCase("SqlServerWindows")){ 
						if (!rs.getString("TABLE_SCHEM").equalsIgnoreCase("sys") && !rs.getString("TABLE_SCHEM").equalsIgnoreCase("INFORMATION_SCHEMA")){  
							allTableNames.add(rs.getString("TABLE_NAME") +" (" + rs.getString("TABLE_SCHEM") + ")");
						} 
					} else {
						allTableNames.add(rs.getString("TABLE_NAME"));
					}
			}
		} catch (SQLException sqlException) {
			// On a metadata error the names collected so far are still returned.
			logger.log(Priority.ERROR, "Exception occured during getAllTables ", sqlException);
		} finally {
			// Only the result set is released. The connection belongs to the caller.
			ADSConnectionPool.release(rs);
		}
		return allTableNames;
	}	
}
