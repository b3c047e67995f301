/*
 * Reads the structure of an MS Access file into a DBEnvironment. It opens the file through a quick
 * pool connection with an in-memory UCanAccess URL and lists every table and view. For each table
 * it then reads the primary key columns and the columns themselves, and hands the finished table
 * to EnvironmentFileLoader.add. Any failure surfaces as an IllegalArgumentException, and the
 * connection is released in every case.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads the tables and views of an MS Access file through its JDBC driver (UCanAccess), with
 * their columns and primary keys.
 */
public class MdbEnvironmentLoader {

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, boolean deferScan, List selectedOrExisting,
			ObjectFilter request) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, DBEnvironment.DatabaseType.Access);
		// One timestamp is shared by every table and column created in this load.
		Calendar now = Calendar.getInstance();
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getQuickConnection("net.ucanaccess.jdbc.UcanaccessDriver", "jdbc:ucanaccess://" + filePath + ";memory=true");
			DatabaseMetaData meta = connection.getMetaData();
			List<DBTable> tables = new ArrayList<DBTable>();
			// All table names are collected before any column query runs, so only one metadata
			// result set is open on the connection at a time.
			try (ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE", "VIEW" })) {
				while (rs.next()) {
					DBTable table = EnvironmentFileLoader.table(rs.getString("TABLE_NAME"), userId, now);
					table.setTableType("VIEW".equalsIgnoreCase(rs.getString("TABLE_TYPE")) ? DBTable.TableType.VIEW : DBTable.TableType.TABLE);
					tables.add(table);
				}
			}
			for (DBTable table : tables) {
				// The key names are gathered before the columns so each column can be flagged by a
				// name lookup; a table without a primary key leaves the list empty and flags no
				// column.
				List<String> keys = new ArrayList<String>();
				try (ResultSet rs = meta.getPrimaryKeys(null, null, table.getTableName())) {
					while (rs.next())
						keys.add(rs.getString("COLUMN_NAME"));
				}
				try (ResultSet rs = meta.getColumns(null, null, table.getTableName(), "%")) {
					while (rs.next()) {
						DBColumn column = EnvironmentFileLoader.column(table, rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), userId, now);
						column.setLength(rs.getString("COLUMN_SIZE"));
						column.setScale(rs.getString("DECIMAL_DIGITS"));
						// Only columnNoNulls counts as not nullable, so columnNullableUnknown is
						// treated as nullable.
						column.setNullableFlag(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
						column.setPrimaryKeyFlag(keys.contains(column.getColumnName()));
					}
				}
				// A table reaches the environment only after all its columns have been read;
				// deferScan and selectedOrExisting are passed through unchanged.
				EnvironmentFileLoader.add(environment, table, deferScan, selectedOrExisting);
			}
		} catch (Throwable e) {
			// Catching Throwable also wraps errors, and the message carries the cause's text for
			// the caller.
			throw new IllegalArgumentException("Could not read the Access file: " + e.getMessage(), e);
		} finally {
			// The connection is still null here when opening the file failed.
			ADSConnectionPool.releaseQuickConnection(connection);
		}
		return environment;
	}
}
