package unnamed;

import com.ads.users.permissions.AppSecurity;
import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.referencedataset.dto.ReferenceValidation;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.map.ObjectMapper;

import lombok.SneakyThrows;

/**
 * Reference tables. A table (RDM_REFERENCE_TABLE) has columns (RDM_COLUMN) and cell values
 * (RDM_COLUMN_VALUE, one per column and row order). A new version is a copy of the active table
 * under the same name; the version it replaces is archived. To validate, publish or compare, a
 * table is written out as a database table with a ROW_ORDER column and one text column per
 * column (names in upper case, other characters as "_"): a validation rule is a single SELECT
 * naming that table {TABLE} and answering the ROW_ORDER of each wrong row; publishing writes the
 * table into the schema of each chosen publish environment under the table's name.
 */
public class ReferenceDatasetServiceImpl implements ReferenceDatasetService {

	private static final Logger logger = Logger.getLogger(ReferenceDatasetServiceImpl.class);

	private static final String DETAILS = "rdm.table.byId";

	// ------------------------------------------------------------------ tables

	/** Creates the table (version 1.00 unless given); the status carries its id. */
	public RequestStatus create(ReferenceDataset dataset) {
		try {
			RequestStatus status = new RequestStatus(true, "Reference table created");
			status.setId(String.valueOf(insertTable(dataset, dataset.getReferenceTableVersion(), dataset.getReferenceTableParentId())));
			return status;
		} catch (Exception e) {
			logger.error("Reference table not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	private static int insertTable(ReferenceDataset dataset, String version, int parentId) {
		return RepositorySql.insert("rdm.table.insert", dataset.getReferenceTableName(), dataset.getReferenceTableCategoryId(), dataset.getReferenceTableDesc(),
				dataset.getReferenceTableOwner(), dataset.getReferenceTableDataSteward(), parentId, version == null || version.isEmpty() ? "1.00" : version,
				dataset.getReferenceTableVersionDesc(), dataset.getReferenceTableVersionLable(), dataset.getUserDefined1(), dataset.getUserDefined2(), dataset.getUserDefined3(),
				dataset.getUserDefined4(), dataset.getUserDefined5(), dataset.getUserDefined6(), dataset.getUserDefined7(), dataset.getUserDefined8(), dataset.getUserDefined9(),
				dataset.getUserDefined10(), dataset.getCreatedBy(), dataset.getCreatedBy());
	}

	public boolean edit(ReferenceDataset dataset) {
		return RepositorySql.update("rdm.table.update", dataset.getReferenceTableName(), dataset.getReferenceTableDesc(), dataset.getReferenceTableOwner(),
				dataset.getReferenceTableDataSteward(), dataset.getModifiedBy(), dataset.getReferenceTableId()) == 1;
	}

	public RequestStatus updateUserDefinedFields(ReferenceDataset dataset) {
		return new RequestStatus(RepositorySql.update("rdm.table.updateUdf", dataset.getUserDefined1(), dataset.getUserDefined2(), dataset.getUserDefined3(),
				dataset.getUserDefined4(), dataset.getUserDefined5(), dataset.getUserDefined6(), dataset.getUserDefined7(), dataset.getUserDefined8(), dataset.getUserDefined9(),
				dataset.getUserDefined10(), dataset.getModifiedBy(), dataset.getReferenceTableId()) == 1);
	}

	/** Deletes the table with its columns, values, users, rules and publications. */
	public boolean delete(ReferenceDataset dataset) {
		unpublish(dataset);
		for (String key : new String[] { "rdm.value.deleteByTable", "rdm.column.deleteByTable", "rdm.tableusers.delete",
				"rdm.tablerules.deleteByTable", "rdm.errors.deleteByTable" }) {
			RepositorySql.update(key, dataset.getReferenceTableId());
		}
		return RepositorySql.update("rdm.table.delete", dataset.getReferenceTableId()) == 1;
	}

	/** The active tables of the folder; with archived, the archived versions (of the name, when given). */
	public List<ReferenceDataset> getDatasetsByCategory(int categoryId, boolean archived, String tableName) {
		return archived ? ColumnIndexResolver.beans(ReferenceDataset.class, "rdm.table.archivedByFolder", categoryId, tableName, tableName)
				: ColumnIndexResolver.beans(ReferenceDataset.class, "rdm.table.activeByFolder", categoryId);
	}

	public List<ReferenceDataset> getReferenceDatasets(int categoryId, boolean archived, String tableName) {
		return getDatasetsByCategory(categoryId, archived, tableName);
	}

	public List<ReferenceDataset> getDatasetList(ReferenceDataset dataset) {
		return getDatasetsByCategory(dataset.getReferenceTableCategoryId(), false, null);
	}

	public List getArchiveList(String categoryId) {
		return getDatasetsByCategory(ColumnIndexResolver.toInt(categoryId), true, null);
	}

	/** Whether no table of the folder has the name (ignoring case). */
	public boolean validateName(ReferenceDataset dataset) {
		return RepositorySql.value("rdm.table.sameName", dataset.getReferenceTableCategoryId(), dataset.getReferenceTableName()) == null;
	}

	public boolean validateNameEdit(ReferenceDataset dataset, String oldName) {
		return dataset.getReferenceTableName() != null && dataset.getReferenceTableName().equalsIgnoreCase(oldName) || validateName(dataset);
	}

	/** Locks the table for the user (referenceTableLockedBy), or unlocks it when that user holds the lock; false when another user holds it. */
	public boolean toggleLock(ReferenceDataset dataset) {
		ReferenceDataset table = getDatasetDetails(dataset);
		if (table.isReferenceTableLocked()) {
			return dataset.getReferenceTableLockedBy() != null && dataset.getReferenceTableLockedBy().equals(table.getReferenceTableLockedBy())
					&& RepositorySql.update("rdm.table.lock", 0, null, dataset.getReferenceTableId()) == 1;
		}
		return RepositorySql.update("rdm.table.lock", 1, dataset.getReferenceTableLockedBy(), dataset.getReferenceTableId()) == 1;
	}

	public ReferenceDataset getDatasetDetails(ReferenceDataset dataset) {
		ReferenceDataset table = ColumnIndexResolver.bean(ReferenceDataset.class, DETAILS, dataset.getReferenceTableId());
		return table == null ? dataset : table;
	}

	/** The table, with the next version number proposed. */
	public ReferenceDataset loadDatasetForm(ReferenceDataset dataset) {
		ReferenceDataset table = getDatasetDetails(dataset);
		table.setReferenceTableCurrentVersion(table.getReferenceTableVersion());
		try {
			table.setReferenceTableVersion(String.format(Locale.ROOT, "%.2f", Double.parseDouble(table.getReferenceTableVersion()) + 1));
		} catch (RuntimeException e) {
			logger.debug("Version is not a number: " + table.getReferenceTableVersion());
		}
		return table;
	}

	public boolean isVersionable(ReferenceDataset dataset) {
		ReferenceDataset table = ColumnIndexResolver.bean(ReferenceDataset.class, DETAILS, dataset.getReferenceTableId());
		return table != null && "Active".equalsIgnoreCase(table.getTableStatus());
	}

	/** Makes a new version (referenceTableVersion) of the active table with its columns and values; "success`newId" or "failure`reason". */
	public String version(ReferenceDataset dataset) {
		if (!isVersionable(dataset)) {
			return "failure`Only the active version can be versioned";
		}
		int newId = newVersion(getDatasetDetails(dataset), dataset.getReferenceTableId(), dataset.getReferenceTableVersion(), dataset.getReferenceTableVersionDesc(),
				dataset.getReferenceTableVersionLable(), dataset.getCreatedBy());
		return "success`" + newId;
	}

	/** Copies the table (its data from dataTableId) as the new active version; the version it replaces is archived. */
	private static int newVersion(ReferenceDataset table, int dataTableId, String version, String description, String label, String userId) {
		table.setReferenceTableVersionDesc(description);
		table.setReferenceTableVersionLable(label);
		table.setCreatedBy(userId);
		int newId = insertTable(table, version, table.getReferenceTableId());
		copyData(dataTableId, newId, userId);
		RepositorySql.update("rdm.tablerules.copy", newId, userId, table.getReferenceTableId());
		RepositorySql.update("rdm.table.archive", userId, table.getReferenceTableId());
		return newId;
	}

	/** Copies the columns and values of a table into another (empty) one. */
	private static void copyData(int fromTableId, int toTableId, String userId) {
		for (Map<String, String> column : RepositorySql.rows("rdm.column.byTable", fromTableId)) {
			int columnId = RepositorySql.insert("rdm.column.insert", toTableId, column.get("REFERENCE_COLUMN_NAME"),
					ColumnIndexResolver.toInt(column.get("REFERENCE_COLUMN_ORDER")), ColumnIndexResolver.toInt(column.get("ASSOCIATED_CODESET_ID")), userId, userId);
			RepositorySql.update("rdm.value.copyColumn", toTableId, columnId, userId, userId, ColumnIndexResolver.toInt(column.get("REFERENCE_COLUMN_ID")));
		}
	}

	public boolean isEligibleToDelete(ReferenceDataset dataset, UserDetails user) {
		ReferenceDataset table = getDatasetDetails(dataset);
		return !isPublished(dataset) && (!table.isReferenceTableLocked() || user.getUserId().equals(table.getReferenceTableLockedBy()));
	}

	/** The user may delete the table when he is one of its users, or a master user. */
	public boolean canDelete(ReferenceDataset dataset, UserDetails user) {
		return AppSecurity.isPermitted("com.ads.master", user) || getTableUsers(dataset.getReferenceTableId()).contains(user.getUserId());
	}

	public List<ReferenceDataset> search(ReferenceDataset dataset) {
		return ColumnIndexResolver.beans(ReferenceDataset.class, "rdm.table.search", dataset.getSearchString());
	}

	// ------------------------------------------------------------------ users

	/** The folder's users; every user when the folder has none. */
	public List<String> getAvailableUsers(int categoryId) {
		List<String> users = new ArrayList<>(ColumnIndexResolver.strings("rdm.category.users", categoryId));
		return users.isEmpty() ? new ArrayList<>(ColumnIndexResolver.strings("csm.users.all")) : users;
	}

	public List<String> getTableUsers(int tableId) {
		return new ArrayList<>(ColumnIndexResolver.strings("rdm.tableusers.byTable", tableId));
	}

	/** Makes the selected users (comma separated) the table's users. */
	public boolean addUsers(ReferenceDataset dataset) {
		RepositorySql.update("rdm.tableusers.delete", dataset.getReferenceTableId());
		for (String user : ReferenceCategoryServiceImpl.users(dataset.getSelectedUsers())) {
			RepositorySql.update("rdm.tableusers.insert", dataset.getReferenceTableId(), user, dataset.getCreatedBy());
		}
		return true;
	}

	/** Removes the selected users (all when none) from the table; the id is the number removed. */
	public RequestStatus retractUsers(ReferenceDataset dataset) {
		List<String> users = ReferenceCategoryServiceImpl.users(dataset.getSelectedUsers());
		int removed = users.isEmpty() ? RepositorySql.update("rdm.tableusers.delete", dataset.getReferenceTableId()) : 0;
		for (String user : users) {
			removed += RepositorySql.update("rdm.tableusers.remove", dataset.getReferenceTableId(), user);
		}
		RequestStatus status = new RequestStatus(true);
		status.setId(String.valueOf(removed));
		return status;
	}

	public boolean isUserAssignedToTable(ReferenceDataset dataset) {
		return getTableUsers(dataset.getReferenceTableId()).contains(dataset.getCreatedBy());
	}

	// ------------------------------------------------------------------ validation

	/** Links the rules (ids, comma separated) to the table; "true". */
	public String associateValidations(ReferenceDataset dataset, String ruleIds) {
		for (Integer ruleId : ColumnIndexResolver.idArray(ruleIds)) {
			if (RepositorySql.value("rdm.tablerules.has", dataset.getReferenceTableId(), ruleId) == null) {
				RepositorySql.update("rdm.tablerules.insert", dataset.getReferenceTableId(), ruleId, dataset.getCreatedBy());
			}
		}
		RepositorySql.update("rdm.table.setValidated", 0, dataset.getReferenceTableId());
		return "true";
	}

	/** Unlinks the rules named in validationRules (ids, comma separated); the id is the number unlinked. */
	public RequestStatus dissociateValidations(ReferenceDataset dataset) {
		int removed = 0;
		for (Integer ruleId : ColumnIndexResolver.idArray(dataset.getValidationRules())) {
			removed += RepositorySql.update("rdm.tablerules.delete", dataset.getReferenceTableId(), ruleId);
		}
		RequestStatus status = new RequestStatus(removed > 0);
		status.setId(String.valueOf(removed));
		return status;
	}

	/** The rules not yet linked to the table. */
	public List getValidations(ReferenceDataset dataset) {
		return ColumnIndexResolver.beans(ReferenceValidation.class, "rdm.rule.notOfTable", dataset.getReferenceTableId());
	}

	public List getTableValidationList(ReferenceDataset dataset) {
		return ColumnIndexResolver.beans(ReferenceValidation.class, "rdm.rule.ofTable", dataset.getReferenceTableId());
	}

	/**
	 * Runs the table's rules on its data and keeps the rows they find; "true" when none is found,
	 * else "false`<n> error(s)" (a rule that fails to run counts as an error of row 0).
	 */
	@SneakyThrows
	public String validate(ReferenceDataset dataset) {
		int tableId = dataset.getReferenceTableId();
		RepositorySql.update("rdm.errors.deleteByTable", tableId);
		String scratch = scratchName(tableId);
		int errors = 0;
		try (Connection con = ADSConnectionPool.getConnection()) {
			try {
				materialize(con, tableId, quote(scratch));
				for (Map<String, String> rule : RepositorySql.rows("rdm.rule.sqlOfTable", tableId)) {
					List<Integer> rows = new ArrayList<>();
					try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(rule.get("RULE_SQL").replace("{TABLE}", quote(scratch)))) {
						while (rs.next()) {
							rows.add(rs.getInt(1));
						}
					} catch (Exception e) {
						logger.warn("Validation rule " + rule.get("RULE_ID") + " failed: " + e.getMessage());
						rows.add(0);
					}
					for (Integer row : rows) {
						RepositorySql.update("rdm.errors.insert", tableId, ColumnIndexResolver.toInt(rule.get("RULE_ID")), row);
					}
					errors += rows.size();
				}
			} finally {
				drop(con, quote(scratch));
			}
		}
		RepositorySql.update("rdm.table.setValidated", errors == 0 ? 1 : 0, tableId);
		return errors == 0 ? "true" : "false`" + errors + " error(s)";
	}

	// ------------------------------------------------------------------ publishing

	public boolean isPublished(ReferenceDataset dataset) {
		return RepositorySql.value("rdm.published.any", dataset.getReferenceTableId()) != null;
	}

	/** A table can be published when it is active, has columns, and has passed validation when it has rules. */
	public boolean canPublish(ReferenceDataset dataset) {
		ReferenceDataset table = getDatasetDetails(dataset);
		return "Active".equalsIgnoreCase(table.getTableStatus()) && !RepositorySql.rows("rdm.column.byTable", dataset.getReferenceTableId()).isEmpty()
				&& (table.isReferenceTableValidated() || getTableValidationList(dataset).isEmpty());
	}

	/** Writes the table into the schema of each environment (ids, comma separated, in associatedEnvironemts); "true" or "false`reason". */
	@SneakyThrows
	public String publish(ReferenceDataset dataset) {
		ReferenceDataset table = getDatasetDetails(dataset);
		try (Connection con = ADSConnectionPool.getConnection()) {
			for (Integer environmentId : ColumnIndexResolver.idArray(dataset.getAssociatedEnvironemts())) {
				String schema = RepositorySql.value("rdm.env.schema", environmentId);
				if (schema == null) {
					return "false`Publish environment " + environmentId + " not found";
				}
				String target = quote(identifier(schema)) + "." + quote(identifier(table.getReferenceTableName()));
				try (Statement st = con.createStatement()) {
					st.execute("CREATE SCHEMA IF NOT EXISTS " + quote(identifier(schema)));
				}
				drop(con, target);
				materialize(con, table.getReferenceTableId(), target);
				RepositorySql.update("rdm.published.delete", table.getReferenceTableId(), environmentId);
				RepositorySql.update("rdm.published.insert", table.getReferenceTableId(), environmentId, identifier(schema) + "."
						+ identifier(table.getReferenceTableName()), dataset.getCreatedBy());
			}
		} catch (Exception e) {
			logger.error("Reference table not published", e);
			return "false`" + e.getMessage();
		}
		return "true";
	}

	/** Removes the table from every environment it was published to. */
	@SneakyThrows
	public RequestStatus unpublish(ReferenceDataset dataset) {
		try (Connection con = ADSConnectionPool.getConnection()) {
			for (String name : ColumnIndexResolver.strings("rdm.published.names", dataset.getReferenceTableId())) {
				String[] parts = name.split("\\.", 2);
				drop(con, quote(parts[0]) + "." + quote(parts[1]));
			}
		}
		return new RequestStatus(RepositorySql.update("rdm.published.deleteByTable", dataset.getReferenceTableId()) > 0);
	}

	/** The active tables published to some environment. */
	public List getRecentPublished(ReferenceDataset dataset) {
		return ColumnIndexResolver.beans(ReferenceDataset.class, "rdm.published.tables", "Active");
	}

	/** The archived versions published to some environment. */
	public List getOldPublished(ReferenceDataset dataset) {
		return ColumnIndexResolver.beans(ReferenceDataset.class, "rdm.published.tables", "Archived");
	}

	/** Where the table is published: environment, published name, by whom and when. */
	public List getPublishedTables(ReferenceDataset dataset) {
		return RepositorySql.rows("rdm.published.ofTable", dataset.getReferenceTableId());
	}

	// ------------------------------------------------------------------ copies

	/**
	 * Whether the copied table can be pasted into the destination folder as a new table: the id is
	 * "0" and the message "NEW" when no table there has its name, else the id of that table and "EXISTS".
	 */
	public RequestStatus canCopy(ReferenceDataset destination, ReferenceDataset copied) {
		String existing = RepositorySql.value("rdm.table.sameName", destination.getReferenceTableCategoryId(), copied.getReferenceTableName());
		RequestStatus status = new RequestStatus(true, existing == null ? "NEW" : "EXISTS");
		status.setId(existing == null ? "0" : existing);
		return status;
	}

	/**
	 * Copies the source table into the destination: as a new version of the destination table when
	 * it names one (referenceTableId), else as a new table of that name in the destination folder.
	 */
	public boolean copyTable(ReferenceDataset source, ReferenceDataset destination) {
		ReferenceDataset copied = ColumnIndexResolver.bean(ReferenceDataset.class, DETAILS, source.getReferenceTableId());
		if (copied == null) {
			return false;
		}
		if (destination.getReferenceTableId() > 0) {
			newVersion(getDatasetDetails(destination), source.getReferenceTableId(), destination.getReferenceTableVersion(),
					destination.getReferenceTableVersionDesc(), destination.getReferenceTableVersionLable(), source.getCreatedBy());
			return true;
		}
		copied.setReferenceTableCategoryId(destination.getReferenceTableCategoryId());
		copied.setCreatedBy(source.getCreatedBy());
		copyData(source.getReferenceTableId(), insertTable(copied, "1.00", 0), source.getCreatedBy());
		return true;
	}

	// ------------------------------------------------------------------ comparison

	/**
	 * Writes both tables out for comparison: [message, query, first table, second table], where the
	 * query lists the rows of either table missing from the other; just ["false`reason"] when their
	 * columns differ.
	 */
	@SneakyThrows
	public List<String> compareTables(String sourceTableId, String targetTableId) {
		int source = ColumnIndexResolver.toInt(sourceTableId);
		int target = ColumnIndexResolver.toInt(targetTableId);
		List<String> columns = columnNames(source);
		if (columns.isEmpty() || !columns.equals(columnNames(target))) {
			return new ArrayList<>(Arrays.asList("false`The tables have different columns"));
		}
		String first = scratchName(source);
		String second = scratchName(target) + "_2";
		try (Connection con = ADSConnectionPool.getConnection()) {
			try {
				materialize(con, source, quote(first));
				materialize(con, target, quote(second));
			} catch (java.sql.SQLException e) {
				drop(con, quote(first));
				drop(con, quote(second));
				throw e;
			}
		}
		StringBuilder list = new StringBuilder();
		for (String column : columns) {
			list.append(list.length() == 0 ? "" : ", ").append(quote(column));
		}
		String query = "SELECT 'SOURCE' AS ORIGIN, " + list + " FROM (SELECT " + list + " FROM " + quote(first) + " EXCEPT SELECT " + list + " FROM "
				+ quote(second) + ") A UNION ALL SELECT 'TARGET', " + list + " FROM (SELECT " + list + " FROM " + quote(second) + " EXCEPT SELECT " + list
				+ " FROM " + quote(first) + ") B";
		return new ArrayList<>(Arrays.asList("true", query, first, second));
	}

	@SneakyThrows
	public void dropComparisonTable(String tableName) {
		if (tableName != null && tableName.matches("RDM_CMP_\\w+")) {
			try (Connection con = ADSConnectionPool.getConnection()) {
				drop(con, quote(tableName));
			}
		}
	}

	// ------------------------------------------------------------------ exports and imports

	public Workbook exportTableData(ReferenceDataset dataset) {
		List<List<String>> rows = new ArrayList<>();
		for (Map<Integer, String> row : tableRows(dataset.getReferenceTableId()).values()) {
			rows.add(new ArrayList<>(row.values()));
		}
		return ExcelReader.workbook("Reference Table", columnNames(dataset.getReferenceTableId()), rows);
	}

	/** The rows the last validation found wrong, with the rule that found them. */
	public Workbook exportErrors(ReferenceDataset dataset) {
		Map<Integer, Map<Integer, String>> data = tableRows(dataset.getReferenceTableId());
		List<List<String>> rows = new ArrayList<>();
		for (Map<String, String> error : RepositorySql.rows("rdm.errors.byTable", dataset.getReferenceTableId())) {
			List<String> row = new ArrayList<>(Arrays.asList(error.get("RULE_NAME"), error.get("ROW_ORDER")));
			Map<Integer, String> values = data.get(ColumnIndexResolver.toInt(error.get("ROW_ORDER")));
			if (values != null) {
				row.addAll(values.values());
			}
			rows.add(row);
		}
		List<String> header = new ArrayList<>(Arrays.asList("RULE", "ROW_ORDER"));
		header.addAll(columnNames(dataset.getReferenceTableId()));
		return ExcelReader.workbook("Validation Errors", header, rows);
	}

	/** One sheet per result tab: a column per property of the listed objects. */
	public Workbook exportSearchResults(Map<String, Object> results) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		ObjectMapper mapper = new ObjectMapper();
		for (Map.Entry<String, Object> tab : results.entrySet()) {
			Sheet sheet = workbook.createSheet(tab.getKey());
			int r = 0;
			for (Object item : tab.getValue() instanceof List ? (List<?>) tab.getValue() : new ArrayList<>()) {
				Map<String, Object> values = new TreeMap<>(mapper.convertValue(item, Map.class));
				if (r == 0) {
					Row head = sheet.createRow(r++);
					int c = 0;
					for (String name : values.keySet()) {
						head.createCell(c++).setCellValue(name);
					}
				}
				Row line = sheet.createRow(r++);
				int c = 0;
				for (Object value : values.values()) {
					line.createCell(c++).setCellValue(value == null ? "" : String.valueOf(value));
				}
			}
		}
		return workbook;
	}

	/**
	 * Imports the rows of an uploaded sheet (first row: header) into the table: each header named in
	 * columns fills the table column of that name (created when missing), from row order max + 1.
	 */
	public static RequestStatus importExcelRows(LinkedList<String> columns, Sheet sheet, String referenceTableId, String userId) {
		try {
			int tableId = ColumnIndexResolver.toInt(referenceTableId);
			DataFormatter formatter = new DataFormatter();
			Row header = sheet.getRow(0);
			Map<Integer, Integer> columnIds = new LinkedHashMap<>();
			for (int c = 0; header != null && c < header.getLastCellNum(); c++) {
				String name = header.getCell(c) == null ? "" : formatter.formatCellValue(header.getCell(c)).trim();
				if (columns.contains(name)) {
					columnIds.put(c, new ColumnMappingServiceImpl().columnIdFor(tableId, name, userId));
				}
			}
			int rowOrder = new ColumnMappingServiceImpl().getMaxRowOrder(tableId);
			int imported = 0;
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null) {
					continue;
				}
				rowOrder++;
				for (Map.Entry<Integer, Integer> column : columnIds.entrySet()) {
					String value = row.getCell(column.getKey()) == null ? "" : formatter.formatCellValue(row.getCell(column.getKey())).trim();
					RepositorySql.update("rdm.value.insert", tableId, column.getValue(), value, rowOrder, userId, userId);
				}
				imported++;
			}
			return new RequestStatus(true, imported + " row(s) imported");
		} catch (Exception e) {
			logger.error("Excel rows not imported", e);
			return new RequestStatus(false, "Import failed: " + e.getMessage());
		}
	}

	// ------------------------------------------------------------------ the table as a database table

	/** The column names of the table as written out (upper case, other characters as "_"), in column order. */
	static List<String> columnNames(int tableId) {
		List<String> names = new ArrayList<>();
		for (Map<String, String> column : RepositorySql.rows("rdm.column.byTable", tableId)) {
			names.add(identifier(column.get("REFERENCE_COLUMN_NAME")));
		}
		return names;
	}

	/** The rows of the table: row order to (column id to value), columns in column order. */
	static Map<Integer, Map<Integer, String>> tableRows(int tableId) {
		List<Integer> columnIds = new ArrayList<>();
		for (Map<String, String> column : RepositorySql.rows("rdm.column.byTable", tableId)) {
			columnIds.add(ColumnIndexResolver.toInt(column.get("REFERENCE_COLUMN_ID")));
		}
		Map<Integer, Map<Integer, String>> rows = new TreeMap<>();
		for (Map<String, String> value : RepositorySql.rows("rdm.value.byTable", tableId)) {
			Map<Integer, String> row = rows.computeIfAbsent(ColumnIndexResolver.toInt(value.get("ROW_ORDER")), k -> {
				Map<Integer, String> empty = new LinkedHashMap<>();
				columnIds.forEach(id -> empty.put(id, ""));
				return empty;
			});
			int columnId = ColumnIndexResolver.toInt(value.get("COLUMN_ID"));
			if (row.containsKey(columnId)) {
				row.put(columnId, value.get("COLUMN_VALUE") == null ? "" : value.get("COLUMN_VALUE"));
			}
		}
		return rows;
	}

	static String identifier(String name) {
		String id = name == null ? "" : name.trim().toUpperCase().replaceAll("[^A-Z0-9_]", "_");
		return id.isEmpty() || Character.isDigit(id.charAt(0)) ? "C_" + id : id;
	}

	static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static String scratchName(int tableId) {
		return "RDM_CMP_" + tableId + "_" + System.nanoTime();
	}

	/** Creates the database table (a quoted, maybe schema-qualified name) holding the reference table's rows. */
	static void materialize(Connection con, int tableId, String target) throws java.sql.SQLException {
		List<String> columns = columnNames(tableId);
		StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(target).append(" (ROW_ORDER INT");
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(target).append(" VALUES (?");
		for (String column : columns) {
			ddl.append(", ").append(quote(column)).append(" VARCHAR(4000)");
			insert.append(", ?");
		}
		try (Statement st = con.createStatement()) {
			st.execute(ddl.append(")").toString());
		}
		try (PreparedStatement ps = con.prepareStatement(insert.append(")").toString())) {
			for (Map.Entry<Integer, Map<Integer, String>> row : tableRows(tableId).entrySet()) {
				int i = 1;
				ps.setInt(i++, row.getKey());
				for (String value : row.getValue().values()) {
					ps.setString(i++, value);
				}
				ps.executeUpdate();
			}
		}
	}

	private static void drop(Connection con, String target) throws java.sql.SQLException {
		try (Statement st = con.createStatement()) {
			st.execute("DROP TABLE IF EXISTS " + target);
		}
	}
}
