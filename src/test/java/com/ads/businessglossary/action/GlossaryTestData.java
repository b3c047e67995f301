package com.ads.businessglossary.action;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

/** Repository look-ups and the set-up (catalogs, terms, metadata) of the glossary tests. */
public class GlossaryTestData {

	/** A name no other test uses. */
	public static String unique(String prefix) {
		return prefix + " " + UUID.randomUUID().toString().substring(0, 8);
	}

	/** The first column of the first row as text (null for no row). */
	public static String value(String sql, Object... params) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public static int count(String sql, Object... params) throws Exception {
		return Integer.parseInt(value(sql, params));
	}

	/** Runs an insert and returns the generated key. */
	public static int insert(String sql, Object... params) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/** A catalog through the catalog screen (parent -1: a root catalog of the catalog type). */
	public static int catalog(AppTestSupport.Client client, String name, int parentId, int catalogTypeId) {
		String text = client.post("/BGMCategoryAction/saveBGMCategory.erwin", "categoryName", name, "categoryDescription", name + " catalog",
				"parentCategoryId", String.valueOf(parentId), "catalogTypeId", String.valueOf(catalogTypeId)).body;
		if (!text.startsWith("success`")) {
			throw new IllegalStateException(text);
		}
		return Integer.parseInt(text.substring(8).trim());
	}

	/** A business term through the term screen. */
	public static int term(AppTestSupport.Client client, int catalogId, String name, String definition) {
		String text = client.post("/businessterm/saveBusinessTerm.erwin", "categoryId", String.valueOf(catalogId), "dataGovernance", "[]",
				"businessTermName", name, "definition", definition, "status", "Draft").body;
		if (!text.startsWith("Business Term Added Successfully:")) {
			throw new IllegalStateException(text);
		}
		return Integer.parseInt(text.split(":")[1]);
	}

	/** A system with an environment, a table and a column; returns {systemId, environmentId, tableId, columnId}. */
	public static int[] metadata(String system, String table, String column) throws Exception {
		int systemId = insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES (?)", system);
		int envId = insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME) VALUES (?, ?)", systemId, "DEV");
		int tableId = insert("INSERT INTO SYSTEM_TABLE_METADATA (SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (?, ?, 'DEV', ?)",
				envId, systemId, table);
		int columnId = insert("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME, COLUMN_NAME)"
				+ " VALUES (?, ?, ?, 'DEV', ?, ?)", tableId, envId, systemId, table, column);
		return new int[] { systemId, envId, tableId, columnId };
	}
}
