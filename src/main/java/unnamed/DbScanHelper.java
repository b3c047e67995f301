package unnamed;

import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.CryptoLibrary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Runs test SQL against a scanned database: the connection of a system environment (its stored
 * driver, URL, user and password) or one given on the page; tests connections, validates queries
 * and fetches the header and rows of a query result for the result grid.
 */
public class DbScanHelper {

	private static final Logger logger = Logger.getLogger(DbScanHelper.class);

	static final String INVALID_SQL = "Please enter a valid SQL statement. Only single SELECT statements are supported.";

	/** "Connection successful", or null when the database can't be reached. */
	public String testConnection(String driver, String url, String user, String password) {
		Connection con = null;
		try {
			con = ADSConnectionPool.getQuickConnection(driver, url, user, password);
			return "Connection successful";
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Connection test failed for " + url, e);
			return null;
		} finally {
			ADSConnectionPool.releaseQuickConnection(con);
		}
	}

	/**
	 * Checks that the SQL is a single SELECT and that the database runs it: with the connection given,
	 * or else with the stored connection of the system environment (environment name envId).
	 * Answers "true`Query is valid" or "false`reason".
	 */
	public String validateQuery(String sql, String driver, String user, String password, String url, String envId,
			String systemId) {
		if (driver == null && url == null) {
			Map<String, String> details = getConnectionDetails(systemId, envId);
			if (details.isEmpty()) {
				return "false`Environment not found";
			}
			driver = details.get("DB_SCAN_DB_DRIVER_NAME");
			url = details.get("DB_SCAN_DB_URL");
			user = details.get("DB_SCAN_DB_USER_NAME");
			password = details.get("DB_SCAN_DB_PASSWORD");
		}
		return validate(sql, driver, url, user, password);
	}

	/** As validateQuery with the environment's stored connection but the user name and password given. */
	public String validateQueryWithCredentials(String sql, String user, String password, String envId, String systemId) {
		Map<String, String> details = getConnectionDetails(systemId, envId);
		if (details.isEmpty()) {
			return "false`Environment not found";
		}
		return validate(sql, details.get("DB_SCAN_DB_DRIVER_NAME"), details.get("DB_SCAN_DB_URL"), user, password);
	}

	private static String validate(String sql, String driver, String url, String user, String password) {
		if (sql == null || !ApplicationUtil.validateForSelectQuery(sql.trim())) {
			return "false`" + INVALID_SQL;
		}
		Connection con = null;
		Statement st = null;
		try {
			con = ADSConnectionPool.getQuickConnection(driver, url, user, password);
			st = con.createStatement();
			st.setMaxRows(1);
			st.executeQuery(sql).close();
			return "true`Query is valid";
		} catch (Exception e) {
			return "false`" + e.getMessage();
		} finally {
			ADSConnectionPool.releaseQuickConnection(null, st, con);
		}
	}

	/**
	 * The stored connection of the system environment (by environment name, or SCE_ID): driver, URL,
	 * user and (decrypted) password under the DB_SCAN_DB_* keys; empty when there is none.
	 */
	public HashMap<String, String> getConnectionDetails(String systemId, String environment) {
		HashMap<String, String> details = new HashMap<>();
		Map<String, String> row = RepositorySql.row("com.brivonix.testmanager.dbscanhelper.connection",
				ApplicationUtil.parseInt(systemId), environment, environment);
		if (row != null) {
			details.put("DB_SCAN_DB_DRIVER_NAME", row.get("DATABASE_DRIVER"));
			details.put("DB_SCAN_DB_URL", row.get("DATABASE_URL"));
			details.put("DB_SCAN_DB_USER_NAME", row.get("USER_NAME"));
			details.put("DB_SCAN_DB_PASSWORD", row.get("PASSWORD") == null ? "" : new CryptoLibrary().decrypt(row.get("PASSWORD")));
		}
		return details;
	}

	/** The result header of the query (names, grid types, widths, alignments), or null when it fails. */
	public HashMap<String, Object> getQueryMetadata(String driver, String url, String user, String password, String sql) {
		if (sql == null || !ApplicationUtil.validateForSelectQuery(sql.trim())) {
			return null;
		}
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getQuickConnection(driver, url, user, password);
			st = con.createStatement();
			st.setMaxRows(1);
			rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			List<String> names = new ArrayList<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				names.add(md.getColumnLabel(i));
			}
			HashMap<String, Object> header = new HashMap<>();
			header.put("DB_SCAN_HEADER", String.join(",", names));
			header.put("DB_SCAN_COL_TYPE", String.join(",", Collections.nCopies(names.size(), "ro")));
			header.put("DB_SCAN_COL_WIDTH", String.join(",", Collections.nCopies(names.size(), "120")));
			header.put("DB_SCAN_COL_ALIGN", String.join(",", Collections.nCopies(names.size(), "left")));
			header.put("DB_SCAN_COL_VALIGN", String.join(",", Collections.nCopies(names.size(), "top")));
			header.put("DB_SCAN_HEADER_LENGTH", String.valueOf(names.size()));
			return header;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Query failed: " + sql, e);
			return null;
		} finally {
			ADSConnectionPool.releaseQuickConnection(rs, st, con);
		}
	}

	/** Up to limit rows of the query result, each row's values joined by an arrow. */
	public static List<String> getQueryData(String driver, String url, String user, String password, String sql, int limit) {
		List<String> rows = new ArrayList<>();
		if (sql == null || !ApplicationUtil.validateForSelectQuery(sql.trim())) {
			return rows;
		}
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getQuickConnection(driver, url, user, password);
			st = con.createStatement();
			st.setMaxRows(limit);
			rs = st.executeQuery(sql);
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				List<String> values = new ArrayList<>();
				for (int i = 1; i <= columns; i++) {
					values.add(rs.getString(i) == null ? "" : rs.getString(i));
				}
				rows.add(String.join("\u2192", values));
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Query failed: " + sql, e);
		} finally {
			ADSConnectionPool.releaseQuickConnection(rs, st, con);
		}
		return rows;
	}

	// ---- the names the reference data manager (ReferenceColumnAction) calls these by

	public HashMap<String, String> getDbScanDetails(String systemId, String environment) {
		return getConnectionDetails(systemId, environment);
	}

	public String testDbConnection(String driver, String url, String user, String password) {
		return testConnection(driver, url, user, password);
	}

	public String runValidateQuery(String sql, String driver, String user, String password, String url, String envId, String systemId) {
		return validateQuery(sql, driver, user, password, url, envId, systemId);
	}

	public HashMap<String, Object> getDbScanHeaders(String driver, String url, String user, String password, String sql) {
		return getQueryMetadata(driver, url, user, password, sql);
	}

	/** Every row of the query result, each row's values joined by an arrow. */
	public List<String> fetchDbScanData(String driver, String url, String user, String password, String sql) {
		return getQueryData(driver, url, user, password, sql, 0);
	}
}
