/*
 * Each load method opens a connection through MetaDataLoader, using the given user name and
 * password when supplied, and hands it with the SQL to read, which runs the query and always
 * releases the connection. The loadRecords overloads and loadRecordsByQuery Base64-decode the
 * query they receive before running it. The filter forms are the exception: they run SQL exactly
 * as buildFilter produced it. No state is kept between calls except the shared error-message field
 * that read writes on failure.
 */
package unnamed;

import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the first rows of a table, or of a query, from the source database of a system
 * environment. The result's first row holds the column names, the second the column type names,
 * and each further row the values as text. A failure gives an empty list and leaves its message
 * in ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE.
 */
public class PreviewDataLoader {

	private static final Logger logger = Logger.getLogger(PreviewDataLoader.class);

	public List<ArrayList<String>> loadPreviewData(String systemId, String sysEnvName, String tableName, int recordCount, String dbType) {
		// The table forms select every column of tableName, and the name is placed into the SQL
		// exactly as given.
		return read(new MetaDataLoader().getSystemConnection(systemId, sysEnvName), "SELECT * FROM " + tableName, recordCount);
	}

	public List<ArrayList<String>> loadPreviewDataWithCredentials(String systemId, String sysEnvName, String tableName, int recordCount, String dbType, String userName, String password) {
		return read(new MetaDataLoader().getSystemConnection(systemId, sysEnvName, userName, password), "SELECT * FROM " + tableName, recordCount);
	}

	public List<ArrayList<String>> loadQueryPreviewData(String systemId, String sysEnvName, String tableName, String queryString, int recordCount) {
		return read(new MetaDataLoader().getSystemConnection(systemId, sysEnvName), queryString, recordCount);
	}

	public List<ArrayList<String>> loadQueryPreviewDataWithCredentials(String systemId, String sysEnvName, String tableName, String queryString, int recordCount, String userName, String password) {
		return read(new MetaDataLoader().getSystemConnection(systemId, sysEnvName, userName, password), queryString, recordCount);
	}

	/**
	 * setMaxRows caps the value rows at recordCount, while the two header rows are always added on
	 * top. Under JDBC a cap of 0 means no limit. A query that matches nothing still returns the
	 * two header rows.
	 */
	private List<ArrayList<String>> read(Connection connection, String query, int recordCount) {
		List<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			// Turning a null connection into an exception sends it through the same catch path, so
			// it is reported like any other failure.
			if (connection == null)
				throw new IllegalStateException("Could not connect to the environment's database");
			statement = connection.createStatement();
			statement.setMaxRows(recordCount);
			resultSet = statement.executeQuery(query);
			ResultSetMetaData metaData = resultSet.getMetaData();
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> types = new ArrayList<String>();
			// JDBC column indexes start at 1. getColumnLabel returns an AS alias when the query
			// has one, so the header shows what the query named each column.
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				names.add(metaData.getColumnLabel(i));
				types.add(metaData.getColumnTypeName(i));
			}
			rows.add(names);
			rows.add(types);
			while (resultSet.next()) {
				ArrayList<String> row = new ArrayList<String>();
				// The bound names.size() equals the column count. getString returns null for SQL
				// NULL, so a value row may contain null entries.
				for (int i = 1; i <= names.size(); i++)
					row.add(resultSet.getString(i));
				rows.add(row);
			}
		} catch (Exception e) {
			logger.error("Preview failed: " + e.getMessage(), e);
			// Clearing drops any header or value rows already added, so callers never see a
			// partial grid. Because a successful query always leaves at least the two header rows,
			// an empty list means failure.
			rows.clear();
			// String.valueOf turns a null message into the text "null". The field is static and is
			// not reset by a later success, so read it only right after getting an empty result.
			ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE = String.valueOf(e.getMessage());
		} finally {
			// This runs after both success and failure, passing whichever of the result set,
			// statement and connection were opened; the others are passed as null.
			ADSConnectionPool.releaseQuickConnection(resultSet, statement, connection);
		}
		return rows;
	}

	// ---- MappingServlet's data preview (same rows: names, types, values); its
	// Advanced query comes Base64-encoded, as the system manager's preview query does

	private static String decode(String query) {
		// Base64 decoding runs first, so the escape replacement works on the decoded query text.
		return com.brivonix.util.ApplicationUtil.replaceHTMLEscapeCharacters(com.Ostermiller.util.Base64.decode(query));
	}

	/** The query's rows (columns picked by the user: the query is already limited to them). */
	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, String query, boolean all, boolean selected, int recordCount) {
		return loadQueryPreviewData(systemId, sysEnvName, tableName, decode(query), recordCount);
	}

	/** The query's rows. */
	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, String query, int recordCount) {
		return loadQueryPreviewData(systemId, sysEnvName, tableName, decode(query), recordCount);
	}

	/** The rows of a column filter (a SELECT of buildFilter). */
	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, String filter, boolean all, int recordCount) {
		// The filter is run without decoding because buildFilter produces plain SQL.
		return loadQueryPreviewData(systemId, sysEnvName, tableName, filter, recordCount);
	}

	/** The table's rows. */
	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, int recordCount, String dbType) {
		return loadPreviewData(systemId, sysEnvName, tableName, recordCount, dbType);
	}

	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, String query, int recordCount, String userName, String password) {
		return loadQueryPreviewDataWithCredentials(systemId, sysEnvName, tableName, decode(query), recordCount, userName, password);
	}

	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, String filter, boolean all, int recordCount, String userName,
			String password) {
		return loadQueryPreviewDataWithCredentials(systemId, sysEnvName, tableName, filter, recordCount, userName, password);
	}

	public List<ArrayList<String>> loadRecords(String systemId, String sysEnvName, String tableName, int recordCount, String dbType, String userName, String password) {
		return loadPreviewDataWithCredentials(systemId, sysEnvName, tableName, recordCount, dbType, userName, password);
	}

	public static List<ArrayList<String>> loadRecordsByQuery(String systemId, String sysEnvName, String query, boolean selected, int recordCount, String userName,
			String password) {
		// This static entry creates a new loader for each call and passes null as the table name.
		return new PreviewDataLoader().loadQueryPreviewDataWithCredentials(systemId, sysEnvName, null, decode(query), recordCount, userName, password);
	}

	/** SELECT of the chosen columns of the table. */
	public static String buildFilter(String tableName, List selectedColumns) {
		StringBuilder sb = new StringBuilder();
		for (Object column : selectedColumns) {
			// The separator goes only before the second and later columns. For example, columns
			// [ID, NAME] and table T give "SELECT ID, NAME FROM T".
			sb.append(sb.length() == 0 ? "" : ", ").append(column);
		}
		// An empty column list falls back to "*", giving "SELECT * FROM T". A null list throws in
		// the for-each loop before this line is reached.
		return "SELECT " + (sb.length() == 0 ? "*" : sb) + " FROM " + tableName;
	}
}
