package unnamed;

import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Runs the repository SQL of the test case, transformation and mapping services by key
 * (SqlResourceLoader), binding the given values in order. Rows come back as maps from upper-case
 * column label to text (null stays null).
 */
public class RepositorySql {

	private RepositorySql() {
	}

	@SneakyThrows
	public static List<Map<String, String>> rows(String key, Object... params) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, String>> rows = new ArrayList<>();
		try {
			con = ADSConnectionPool.getConnection();
			ps = prepare(con, key, false, params);
			rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
				}
				rows.add(row);
			}
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return rows;
	}

	/** The first row, or null. */
	public static Map<String, String> row(String key, Object... params) {
		List<Map<String, String>> rows = rows(key, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, or null. */
	public static String value(String key, Object... params) {
		Map<String, String> row = row(key, params);
		return row == null ? null : row.values().iterator().next();
	}

	@SneakyThrows
	public static int update(String key, Object... params) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = prepare(con, key, false, params);
			return ps.executeUpdate();
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}

	/** Inserts a row and returns the key the database generated for it. */
	@SneakyThrows
	public static int insert(String key, Object... params) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = prepare(con, key, true, params);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			return rs.next() ? rs.getInt(1) : -1;
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	private static PreparedStatement prepare(Connection con, String key, boolean keys, Object... params)
			throws java.sql.SQLException {
		String sql = SqlResourceLoader.resolveQuery(key);
		PreparedStatement ps = keys ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
