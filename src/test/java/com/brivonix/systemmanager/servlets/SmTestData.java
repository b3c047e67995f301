package com.brivonix.systemmanager.servlets;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Test data of the system manager tests: a second H2 database (in memory, in this JVM) as the
 * source to scan and preview, and systems/environments pointing at it in the repository.
 */
final class SmTestData {

	static final String SOURCE_URL = "jdbc:h2:mem:system_source;DB_CLOSE_DELAY=-1";

	private SmTestData() {
	}

	static synchronized void createSource() throws Exception {
		try (Connection c = DriverManager.getConnection(SOURCE_URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL)");
			s.execute("CREATE TABLE IF NOT EXISTS ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMERS(ID), AMOUNT DECIMAL(10,2))");
			s.execute("MERGE INTO CUSTOMERS KEY (ID) VALUES (1, 'Ada'), (2, 'Grace')");
		}
	}

	/** A system row and one environment of it on the source database; returns the system id. */
	static int createSystemWithEnvironment(String systemName, String environmentName) throws Exception {
		createSource();
		try (Connection c = AppTestSupport.db()) {
			int systemId;
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, CREATED_BY) VALUES (?, 'admin')",
					Statement.RETURN_GENERATED_KEYS)) {
				ps.setString(1, systemName);
				ps.executeUpdate();
				try (ResultSet rs = ps.getGeneratedKeys()) {
					rs.next();
					systemId = rs.getInt(1);
				}
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, "
					+ "DATABASE_URL, DATABASE_DRIVER, USER_NAME, IP_ADDRESS, PORT, DBMS_NAME, DBMS_INSTANCE_SCHEMA, CREATED_BY) "
					+ "VALUES (?, ?, 'H2', ?, 'org.h2.Driver', 'sa', 'localhost', '0', 'system_source', 'PUBLIC', 'admin')")) {
				ps.setInt(1, systemId);
				ps.setString(2, environmentName);
				ps.setString(3, SOURCE_URL);
				ps.executeUpdate();
			}
			return systemId;
		}
	}

	/** A system and environment whose CUSTOMERS and ORDERS are scanned through the program; returns the system id. */
	static int scanned(AppTestSupport.Client client, String systemName, String environmentName) throws Exception {
		int systemId = createSystemWithEnvironment(systemName, environmentName), sce = sceId(systemId, environmentName);
		client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", "" + systemId,
				"systemName", systemName, "sysEnvironmentName", environmentName, "sce_id", "" + sce, "dataBaseType", "H2",
				"selectedMetadataList", "CUSTOMERS (PUBLIC),ORDERS (PUBLIC)", "importAction", "deleteAndReload", "importComments", "0");
		return systemId;
	}

	static int sceId(int systemId, String environmentName) throws Exception {
		try (Connection c = AppTestSupport.db();
				PreparedStatement ps = c.prepareStatement("SELECT SCE_ID FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = ?")) {
			ps.setInt(1, systemId);
			ps.setString(2, environmentName);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/** Integer result of a query on the repository (e.g. a count). */
	static int count(String sql, Object... params) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
