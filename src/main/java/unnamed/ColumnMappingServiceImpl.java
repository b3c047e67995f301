package unnamed;

import com.brivonix.referencedataset.dto.ReferenceColumn;
import com.brivonix.referencedataset.dto.ReferenceColumnValue;
import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Columns and cell values of reference tables. A row is the values of one row order. Rows are
 * given as JSON objects of column id (or name) to value; imported rows fill the table's columns
 * in order, or the column ids listed in columnValues (comma separated; empty to skip a value).
 */
public class ColumnMappingServiceImpl implements ColumnMappingService {

	private static final Logger logger = Logger.getLogger(ColumnMappingServiceImpl.class);

	private static final String[] GRID_HEADERS = { "NAMES", "IDS", "TYPES", "WIDTHS" };

	/** Adds columns given as a JSON array of {referenceTableId, referenceColumnName[, referenceColumnOrder, associatedCodesetId]}; the message lists their ids. */
	public RequestStatus addColumns(String columnsJson, String userId) {
		try {
			List<String> ids = new ArrayList<>();
			JSONArray columns = new JSONArray(columnsJson);
			for (int i = 0; i < columns.length(); i++) {
				JSONObject column = columns.getJSONObject(i);
				int tableId = column.getInt("referenceTableId");
				int order = column.has("referenceColumnOrder") ? column.getInt("referenceColumnOrder")
						: ColumnIndexResolver.toInt(RepositorySql.value("rdm.column.maxOrder", tableId)) + 1;
				ids.add(String.valueOf(RepositorySql.insert("rdm.column.insert", tableId, column.getString("referenceColumnName").trim(), order,
						column.optInt("associatedCodesetId", 0), userId, userId)));
			}
			return new RequestStatus(true, String.join(",", ids));
		} catch (Exception e) {
			logger.error("Reference columns not added", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** The id of the table's column of that name, created when missing. */
	int columnIdFor(int tableId, String name, String userId) {
		String id = RepositorySql.value("rdm.column.idByName", tableId, name);
		return id != null ? Integer.parseInt(id)
				: RepositorySql.insert("rdm.column.insert", tableId, name, ColumnIndexResolver.toInt(RepositorySql.value("rdm.column.maxOrder", tableId)) + 1,
						0, userId, userId);
	}

	/** Deletes the column with its values; the message is its id. */
	public RequestStatus deleteColumn(String columnId, String userId) {
		int id = ColumnIndexResolver.toInt(columnId);
		RepositorySql.update("rdm.value.deleteByColumn", id);
		return new RequestStatus(RepositorySql.update("rdm.column.delete", id) == 1, String.valueOf(id));
	}

	public List<ReferenceColumn> getColumnsByTableId(int tableId) {
		return ColumnIndexResolver.beans(ReferenceColumn.class, "rdm.column.byTable", tableId);
	}

	public List<ReferenceColumn> getReferenceColumns(int tableId) {
		return getColumnsByTableId(tableId);
	}

	public List<ReferenceColumn> getColumnsForCodesetAssociation(int tableId) {
		return getColumnsByTableId(tableId);
	}

	/** The columns as a JSON array of {id, name, order, codesetId}. */
	public String getColumnsJson(int tableId) {
		JSONArray array = new JSONArray();
		for (ReferenceColumn column : getColumnsByTableId(tableId)) {
			array.put(new JSONObject().put("id", column.getReferenceColumnId()).put("name", column.getReferenceColumnName())
					.put("order", column.getReferenceColumnOrder()).put("codesetId", column.getAssociatedCodesetId()));
		}
		return array.toString();
	}

	/**
	 * The grid of the table's columns: four header rows (names, ids, cell types, widths: "ed" cells
	 * unless the table is locked) followed by one row per column {id, name, order, codeset id}.
	 */
	public List<String[]> getColumnsGrid(int tableId, String isLocked, String addData) {
		List<ReferenceColumn> columns = getColumnsByTableId(tableId);
		String[][] headers = new String[GRID_HEADERS.length][columns.size()];
		List<String[]> grid = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			ReferenceColumn column = columns.get(i);
			headers[0][i] = column.getReferenceColumnName();
			headers[1][i] = String.valueOf(column.getReferenceColumnId());
			headers[2][i] = "true".equalsIgnoreCase(isLocked) ? "ro" : "ed";
			headers[3][i] = "150";
			grid.add(new String[] { String.valueOf(column.getReferenceColumnId()), column.getReferenceColumnName(),
					String.valueOf(column.getReferenceColumnOrder()), String.valueOf(column.getAssociatedCodesetId()) });
		}
		grid.addAll(0, Arrays.asList(headers));
		return grid;
	}

	/** The table's rows: {row order, value of each column in column order}. */
	public List<String[]> buildColumnValues(ReferenceDataset dataset, List<String[]> columnsGrid) {
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<Integer, Map<Integer, String>> row : ReferenceDatasetServiceImpl.tableRows(dataset.getReferenceTableId()).entrySet()) {
			List<String> values = new ArrayList<>();
			values.add(String.valueOf(row.getKey()));
			values.addAll(row.getValue().values());
			rows.add(values.toArray(new String[0]));
		}
		return rows;
	}

	/** One empty row to enter data into. */
	public List<String[]> buildLockedColumnValues(List<String[]> columnsGrid) {
		String[] empty = new String[columnsGrid.size() - GRID_HEADERS.length + 1];
		Arrays.fill(empty, "");
		return new ArrayList<>(Arrays.<String[]>asList(empty));
	}

	public int getMaxRowOrder(int tableId) {
		return ColumnIndexResolver.toInt(RepositorySql.value("rdm.value.maxRow", tableId));
	}

	/** Links codesets to columns given as a JSON array of {referenceColumnId, associatedCodesetId}; "true". */
	public String associateCodesets(String associationsJson) {
		JSONArray associations = new JSONArray(associationsJson == null ? "[]" : associationsJson);
		for (int i = 0; i < associations.length(); i++) {
			JSONObject association = associations.getJSONObject(i);
			RepositorySql.update("rdm.column.setCodeset", association.optInt("associatedCodesetId", 0), association.getInt("referenceColumnId"));
		}
		return "true";
	}

	public List<ReferenceColumn> searchColumns(ReferenceColumn column) {
		return ColumnIndexResolver.beans(ReferenceColumn.class, "rdm.column.search", column.getSearchString());
	}

	/** Adds a row (columnValues: JSON object of column id or name to value) at the given row order, or after the last row; the message is its row order. */
	public RequestStatus addColumnValue(ReferenceColumnValue value, String userId) {
		int tableId = value.getReferenceTableId();
		int rowOrder = value.getReferenceColumnValueRowOrder() > 0 ? value.getReferenceColumnValueRowOrder() : getMaxRowOrder(tableId) + 1;
		JSONObject row = new JSONObject(value.getColumnValues() == null || value.getColumnValues().isEmpty() ? "{}" : value.getColumnValues());
		for (String column : row.keySet()) {
			int columnId = column.matches("\\d+") ? Integer.parseInt(column) : columnIdFor(tableId, column, userId);
			RepositorySql.update("rdm.value.insert", tableId, columnId, String.valueOf(row.get(column)), rowOrder, userId, userId);
		}
		return new RequestStatus(true, String.valueOf(rowOrder));
	}

	/** Deletes the rows whose row orders are listed (comma separated) in columnValueIdsToDelete. */
	public RequestStatus deleteColumnValue(ReferenceColumnValue value) {
		int deleted = 0;
		for (Integer rowOrder : ColumnIndexResolver.idArray(value.getColumnValueIdsToDelete())) {
			deleted += RepositorySql.update("rdm.value.deleteRow", value.getReferenceTableId(), rowOrder);
		}
		return new RequestStatus(deleted > 0);
	}

	/** Sets the value of a cell, given by its id or by column and row order (added when missing). */
	public RequestStatus modifyColumnValue(ReferenceColumnValue value) {
		int updated = value.getReferenceColumnValueId() > 0
				? RepositorySql.update("rdm.value.updateById", value.getReferenceColumnValue(), value.getModifiedBy(), value.getReferenceColumnValueId())
				: RepositorySql.update("rdm.value.updateCell", value.getReferenceColumnValue(), value.getModifiedBy(), value.getReferenceColumnId(),
						value.getReferenceColumnValueRowOrder());
		if (updated == 0 && value.getReferenceColumnValueId() <= 0) {
			updated = RepositorySql.update("rdm.value.insert", value.getReferenceTableId(), value.getReferenceColumnId(), value.getReferenceColumnValue(),
					value.getReferenceColumnValueRowOrder(), value.getModifiedBy(), value.getModifiedBy());
		}
		return new RequestStatus(updated == 1);
	}

	public List<ReferenceColumnValue> searchColumnValues(ReferenceColumnValue value) {
		return ColumnIndexResolver.beans(ReferenceColumnValue.class, "rdm.value.search", value.getSearchString());
	}

	public RequestStatus importExcelData(ReferenceColumnValue value, List tableData, UserDetails user) {
		List<String[]> rows = new ArrayList<>();
		for (Object row : tableData == null ? new ArrayList<>() : tableData) {
			rows.add(row instanceof String[] ? (String[]) row : ((List<?>) row).stream().map(String::valueOf).toArray(String[]::new));
		}
		return importRows(value, rows, user.getUserId());
	}

	public RequestStatus importDbScanData(ReferenceColumnValue value, UserDetails user, List tableData) {
		List<String[]> rows = new ArrayList<>();
		for (Object row : tableData == null ? new ArrayList<>() : tableData) {
			rows.add(String.valueOf(row).split("\u2192", -1));
		}
		return importRows(value, rows, user.getUserId());
	}

	/** Adds the rows after the last one (replacing all rows on a fresh import); the message is the number imported. */
	private RequestStatus importRows(ReferenceColumnValue value, List<String[]> rows, String userId) {
		int tableId = value.getReferenceTableId();
		List<Integer> columnIds = new ArrayList<>();
		if (value.getColumnValues() != null && !value.getColumnValues().trim().isEmpty()) {
			for (String id : value.getColumnValues().split(",", -1)) {
				columnIds.add(id.trim().isEmpty() ? null : ColumnIndexResolver.toInt(id.trim()));
			}
		} else {
			getColumnsByTableId(tableId).forEach(c -> columnIds.add(c.getReferenceColumnId()));
		}
		if (columnIds.isEmpty()) {
			return new RequestStatus(false, "The table has no columns");
		}
		if (value.isFreshImport()) {
			RepositorySql.update("rdm.value.deleteByTable", tableId);
		}
		int rowOrder = getMaxRowOrder(tableId);
		for (String[] row : rows) {
			rowOrder++;
			for (int i = 0; i < row.length && i < columnIds.size(); i++) {
				if (columnIds.get(i) != null) {
					RepositorySql.update("rdm.value.insert", tableId, columnIds.get(i), row[i], rowOrder, userId, userId);
				}
			}
		}
		RepositorySql.update("rdm.table.setValidated", 0, tableId);
		return new RequestStatus(true, String.valueOf(rows.size()));
	}
}
