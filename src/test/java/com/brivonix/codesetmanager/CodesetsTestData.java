package com.brivonix.codesetmanager;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import lombok.SneakyThrows;

/** Rows the codesets tests put into (and read from) the repository. */
public class CodesetsTestData {

	/** Runs an insert and answers the key the database generated. */
	@SneakyThrows
	public static int insert(String sql, Object... params) {
		try (Connection con = AppTestSupport.db(); PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(ps, params).executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() && rs.getObject(1) instanceof Number ? rs.getInt(1) : -1;
			}
		}
	}

	/** The first column of the first row, or null. */
	@SneakyThrows
	public static String value(String sql, Object... params) {
		try (Connection con = AppTestSupport.db(); PreparedStatement ps = con.prepareStatement(sql)) {
			try (ResultSet rs = bind(ps, params).executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@SneakyThrows
	private static PreparedStatement bind(PreparedStatement ps, Object... params) {
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/** A codeset of a new category, with codes of the names given (value = name + "_V"); answers {category, codeset, code ids...}. */
	public static int[] codeset(String name, String... codes) {
		int[] ids = new int[codes.length + 2];
		ids[0] = insert("INSERT INTO CSM_CATEGORY (CATEGORY_NAME) VALUES (?)", name + "_CAT");
		ids[1] = insert("INSERT INTO CSM_CODESET (CATEGORY_ID, CODESET_NAME) VALUES (?, ?)", ids[0], name);
		for (int i = 0; i < codes.length; i++) {
			ids[i + 2] = insert("INSERT INTO CSM_CODE_VALUE (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", ids[1], codes[i], codes[i] + "_V");
		}
		return ids;
	}

	/** A code map of a new code-map category mapping source code to target code; answers {category, map}. */
	public static int[] codeMap(String name, int sourceCodeId, int targetCodeId) {
		int category = insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES (?)", name + "_MAPCAT");
		int map = insert("INSERT INTO CSM_CODESET_MAP (MAP_NAME, CATEGORY_ID) VALUES (?, ?)", name, category);
		insert("INSERT INTO CSM_MAP_SPEC (MAP_ID, SRC_CODE_ID, TGT_CODE_ID, SRC_CODE_VALUE, TGT_CODE_VALUE) VALUES (?, ?, ?, 'S', 'T')", map, sourceCodeId,
				targetCodeId);
		return new int[] { category, map };
	}

	/** Text as written by ESAPI's JavaScript encoder, decoded (\\xHH and \\uHHHH escapes). */
	public static String unescapeJs(String text) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\(?:x([0-9A-Fa-f]{2})|u([0-9A-Fa-f]{4}))").matcher(text.trim());
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16))));
		}
		return m.appendTail(out).toString();
	}
}
