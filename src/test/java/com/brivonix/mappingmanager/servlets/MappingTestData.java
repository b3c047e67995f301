package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Test data of the mapping and test manager tests: projects through the application, the rest in the repository. */
final class MappingTestData {

	private MappingTestData() {
	}

	/** A new project, created through the project page; returns its id. */
	static String project(AppTestSupport.Client client, String name) {
		String text = client.post("/Projects/saveProject.erwin", "projectName", name, "projectDescription", name,
				"projectETL", "Informatica").body;
		assertTrue(text, text.startsWith("success`"));
		return text.split("`")[1];
	}

	/** A mapping row of the project; returns its id. */
	static String mapping(String projectId, String name) throws Exception {
		return String.valueOf(insert("INSERT INTO MAPPING_DETAILS (PROJECT_ID, SUBJECT_ID, MAP_NAME, MAP_SPEC_VERSION, STATUS, CREATED_BY) "
				+ "VALUES (?, -1, ?, '1.00', 'Active', 'admin')", Integer.valueOf(projectId), name));
	}

	/** A scanned table with its columns in a system environment; returns the table id (STM_ID). */
	static String table(int systemId, String env, String table, String... columns) throws Exception {
		int stmId = insert("INSERT INTO SYSTEM_TABLE_METADATA (SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (?, ?, ?)", systemId, env, table);
		for (String column : columns) {
			insert("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME, COLUMN_NAME, COLUMN_DATATYPE) "
					+ "VALUES (?, ?, ?, ?, ?, 'VARCHAR')", stmId, systemId, env, table, column);
		}
		return String.valueOf(stmId);
	}

	static int insert(String sql, Object... values) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() ? rs.getInt(1) : -1;
			}
		}
	}

	/** The first column of the first row, or null. */
	static String value(String sql, Object... values) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
