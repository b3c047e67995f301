/*
 * Inserts repository rows straight into the application database through AppTestSupport.db and
 * reads values back, so tests can set up systems, environments, tables, columns and mappings
 * without the server. Each query helper opens its own connection, binds params by position and
 * closes the connection with the statement. The builders chain by returned ids: system gives the
 * SYSTEM_ID that environment takes, environment gives the SCE_ID that table takes, and table gives
 * the STM_ID that column takes. mapping works by names only.
 */
package com.brivonix.systemmanager.util;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Repository rows for the system manager tests: systems, environments, tables and columns as
 * a metadata load leaves them, and small query helpers.
 */
final class SmFixture {

	/**
	 * Counter appended to every unique name, so two calls in the same nanosecond still differ.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	private SmFixture() {
	}

	/** A name not used before in this run. */
	static String unique(String prefix) {
		// Takes nanoTime modulo one billion in base 36, upper-cased, then appends the counter. For
		// example, a remainder of 35 with counter 1 gives prefix_Z1.
		return prefix + "_" + Long.toString(System.nanoTime() % 1_000_000_000L, 36).toUpperCase() + SEQ.incrementAndGet();
	}

	static int insert(String sql, Object... params) throws Exception {
		// RETURN_GENERATED_KEYS lets the new row's key be read. The first key column is returned,
		// or 0 when the insert yields no key, as when an INSERT ... SELECT matches no row.
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
	}

	static int update(String sql, Object... params) throws Exception {
		// Binds params in order to the placeholders and returns the number of rows changed.
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** The first column of the rows of the query, as text. */
	static List<String> column(String sql, Object... params) throws Exception {
		// SQL nulls come back as null entries, and a query with no rows gives an empty list.
		List<String> values = new ArrayList<>();
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getString(1));
				}
			}
		}
		return values;
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no rows.
	 */
	static String value(String sql, Object... params) throws Exception {
		List<String> values = column(sql, params);
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Meant for COUNT(*) queries. A query with no rows gives null, which parseInt rejects with a
	 * NumberFormatException.
	 */
	static int count(String sql, Object... params) throws Exception {
		return Integer.parseInt(value(sql, params));
	}

	/**
	 * Returns the generated SYSTEM_ID that environment and table take.
	 */
	static int system(String name) throws Exception {
		return insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, SYSTEM_DESCR, CREATED_BY) VALUES (?, 'test system', 'admin')", name);
	}

	/** An active environment of the system, connected (H2) to the given URL when not null. */
	static int environment(int systemId, String name, String url) throws Exception {
		// Always stores type H2 with the H2 driver, user sa, an empty password, schema PUBLIC,
		// status Active and version 1.00. Tests that need another type or state update the row
		// afterwards. A null url stores a null DATABASE_URL.
		return insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, DATABASE_DRIVER, "
				+ "USER_NAME, PASSWORD, DBMS_NAME, DBMS_INSTANCE_SCHEMA, STATUS, VERSION, CREATED_BY) "
				+ "VALUES (?, ?, 'H2', ?, 'org.h2.Driver', 'sa', '', 'source', 'PUBLIC', 'Active', '1.00', 'admin')", systemId, name, url);
	}

	static int table(int systemId, int sceId, String environmentName, String tableName) throws Exception {
		// The schema is always PUBLIC, and the declaration path is PUBLIC. plus the given name, so
		// PUBLIC.ORDERS yields PUBLIC.PUBLIC.ORDERS. TABLE_NAME and ACTUAL_TABLE_NAME both take
		// the name as given.
		return insert("INSERT INTO SYSTEM_TABLE_METADATA (SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, SCHEMA_NAME, TABLE_NAME, ACTUAL_TABLE_NAME, "
				+ "DECLARATION_PATH, TABLE_TYPE, CREATED_BY) VALUES (?, ?, ?, 'PUBLIC', ?, ?, ?, 'TABLE', 'admin')", sceId, systemId, environmentName,
				tableName, tableName, "PUBLIC." + tableName);
	}

	/** A column of the table: name, data type, length, nullable (Y/N), primary key (Y/N). */
	static int column(int stmId, String columnName, String datatype, String length, String nullable, String primaryKey) throws Exception {
		// Copies SCE_ID, SYSTEM_ID, environment and table name from the table row. INSERT_ORDER is
		// set to the number of the table's columns so far: 0 for the first column, 1 for the
		// second. An unknown stmId inserts nothing and returns 0.
		return insert("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME, COLUMN_NAME, "
				+ "COLUMN_DATATYPE, COLUMN_LENGTH, NULLABLE_FLAG, PRIMARY_KEY_FLAG, INSERT_ORDER, CREATED_BY) "
				+ "SELECT T.STM_ID, T.SCE_ID, T.SYSTEM_ID, T.SYSTEM_ENV_NAME, T.TABLE_NAME, ?, ?, ?, ?, ?, "
				+ "(SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA X WHERE X.STM_ID = T.STM_ID), 'admin' "
				+ "FROM SYSTEM_TABLE_METADATA T WHERE T.STM_ID = ?", columnName, datatype, length, nullable, primaryKey, stmId);
	}

	/** A mapping of a project with one row: source column -> target column (system/environment/table/column each). */
	static int mapping(String mapName, String[] source, String[] target) throws Exception {
		// The map belongs to project 1. The arrays hold system, environment, table and column in
		// that order, and the single specification row links source to target by these names.
		int mapId = insert("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME, CREATED_BY) VALUES (1, ?, 'admin')", mapName);
		insert("INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, "
				+ "TGT_SYSTEM_NAME, TGT_SYSTEM_ENVIRONMENT_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, CREATED_BY) VALUES (?, 1, ?, ?, ?, ?, ?, ?, ?, ?, 'admin')",
				mapId, source[0], source[1], source[2], source[3], target[0], target[1], target[2], target[3]);
		return mapId;
	}

	/** Text of a JavaScript-encoded string (ESAPI encodeForJavaScript: \xHH and \\uHHHH escapes). */
	static String decodeJs(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 3 < text.length() && text.charAt(i + 1) == 'x') {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 4), 16));
				i += 3;
			} else if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '\\' && i + 1 < text.length()) {
				out.append(text.charAt(++i));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
