/*
 * Reads metadata spreadsheets with Apache POI into repository tables and columns, checks and reads
 * the transformation template, and writes a copy of a loaded spreadsheet with a remarks column. In
 * load, the column sheet creates the tables and columns, keyed by upper-case table name. The
 * "Table Fields" sheet then overwrites the properties of tables already created, and the "Column
 * Valid Values" sheet attaches codes to existing columns. Only then is each table handed to
 * EnvironmentFileLoader.add. load records each column's sheet row index as its user data and each
 * rejected row as a ROW_n entry of the environment's user data; writeErrorFile reads both back to
 * place its remarks.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.excel.ExcelUtilHelper;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Loads a metadata spreadsheet (the data dictionary template): each row below the header of its
 * "Column Fields" sheet (else its first sheet) is one column of the table named in the row, its
 * cells read by the headers of the ExcelUtilHelper (the download's DATATYPE, LENGTH, DEFINITION...
 * where the COLUMN_ ones are missing).
 * A row without a table or column name makes the environment invalid (userData IS_ENV_VALID) and
 * is reported in the error file. The rows of its "Table Fields" sheet (as the data dictionary
 * download writes it) give the properties of the tables they name (definition, comments, logical
 * and expanded logical name, SDI, user defined fields, gap analysis, file type, class, alias);
 * those of its "Column Valid Values" sheet are the valid values of the columns they name.
 */
public class ExcelEnvironmentLoader {

	/**
	 * Same as the full load with deferScan false and no selection or view type.
	 */
	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, boolean skipHeader, ExcelUtilHelper excel) {
		return load(systemId, environmentName, userId, filePath, skipHeader, excel, false, null, null);
	}

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, boolean skipHeader, ExcelUtilHelper excel,
			boolean deferScan, List selectedOrExisting, String viewType) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, DBEnvironment.DatabaseType.Excel);
		HashMap<String, Object> userData = new HashMap<String, Object>();
		// The environment starts valid, and only a row lacking its table or column name turns this
		// flag false.
		userData.put("IS_ENV_VALID", Boolean.TRUE);
		environment.setUserData(userData);
		List<String> headers = excel.getHeaders();
		Map<String, DBTable> tables = new java.util.LinkedHashMap<String, DBTable>();
		Calendar now = Calendar.getInstance();
		DataFormatter formatter = new DataFormatter();
		// the headers of the user defined fields, as the download labels them for the user
		String[] tableUserDefined = new String[11], columnUserDefined = new String[11];
		// Slot 0 stays empty so that slot i holds the header key of user defined field i, matching
		// the property name userDefined + i further down.
		for (int i = 1; i <= 10; i++) {
			tableUserDefined[i] = ExcelUtilHelper.headerKey(LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud" + i));
			columnUserDefined[i] = ExcelUtilHelper.headerKey(LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud" + i));
		}
		// The file is opened read-only (last argument true) with no password.
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheet("Column Fields") == null ? workbook.getSheetAt(0) : workbook.getSheet("Column Fields");
			// POI row indexes are zero-based. The index r is kept as is and is later stored on the
			// column, so the error file can find the same row again.
			for (int r = sheet.getFirstRowNum() + (skipHeader ? 1 : 0); r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null)
					continue;
				Map<String, String> values = new HashMap<String, String>();
				boolean empty = true;
				// Cells are matched to headers by position: cell c gets header c, and cells past
				// the last header are ignored. A missing cell formats as "".
				for (int c = 0; c < headers.size(); c++) {
					String value = formatter.formatCellValue(row.getCell(c)).trim();
					values.put(headers.get(c), value);
					empty &= value.isEmpty();
				}
				// A row that is blank under every header is skipped without any remark.
				if (empty)
					continue;
				String tableName = values.getOrDefault("TABLE_NAME", ""), columnName = values.getOrDefault("COLUMN_NAME", "");
				if (tableName.isEmpty() || columnName.isEmpty()) {
					userData.put("IS_ENV_VALID", Boolean.FALSE);
					// The key is ROW_ plus the sheet row index. writeErrorFile strips the first
					// four characters to recover the index, so ROW_7 becomes row 7.
					userData.put("ROW_" + r, "Table Name and Column Name are mandatory");
					continue;
				}
				// Keying by upper case merges "Orders" and "ORDERS" into one table. The table
				// properties come only from the first row that names it.
				DBTable table = tables.get(tableName.toUpperCase());
				if (table == null) {
					table = EnvironmentFileLoader.table(tableName, userId, now);
					table.setTableComments(values.get("TABLE_COMMENTS"));
					table.setTableDefinition(values.get("TABLE_DEF"));
					table.setTableClass(values.get("TABLE_CLASS"));
					table.setTableAlias(values.get("TABLE_ALIAS"));
					table.setLogicalTableName(values.get("LOGICAL_TABLE_NAME"));
					tables.put(tableName.toUpperCase(), table);
				}
				// getOrDefault falls back only when a header is absent, not when its cell is
				// blank. If COLUMN_DATATYPE is a header but its cell is empty, the datatype is ""
				// even when DATATYPE holds a value.
				DBColumn column = EnvironmentFileLoader.column(table, columnName, values.getOrDefault("COLUMN_DATATYPE", values.get("DATATYPE")), userId, now);
				column.setLength(values.getOrDefault("COLUMN_LENGTH", values.getOrDefault("COL_LENGTH", values.get("LENGTH"))));
				column.setPrecision(values.getOrDefault("COLUMN_PRECISION", values.getOrDefault("COL_PRECISION", values.get("PRECISION"))));
				column.setScale(values.getOrDefault("COLUMN_SCALE", values.getOrDefault("COL_SCALE", values.get("SCALE"))));
				column.setColumnComments(values.getOrDefault("COLUMN_COMMENTS", values.get("COMMENTS")));
				column.setDefinition(values.getOrDefault("COLUMN_DEF", values.get("DEFINITION")));
				column.setLogicalColumnName(values.getOrDefault("LOGICAL_COLUMN_NAME", values.get("LOGICAL_NAME")));
				column.setColumnClass(values.getOrDefault("COLUMN_CLASS", values.get("CLASS")));
				column.setColumnAlias(values.getOrDefault("COLUMN_ALIAS", values.get("ALIAS")));
				column.setDBDefaultValue(values.get("DB_DEFAULT_VALUE"));
				column.setETLDefaultValue(values.get("ETL_DEFAULT_VALUE"));
				column.setForeignKeyTableName(values.get("FK_TABLE_NAME"));
				column.setForeignKeyColumnName(values.get("FK_COLUMN_NAME"));
				// With no NULLABLE_FLAG header the column is nullable. With the header present, a
				// blank cell reads as not nullable.
				column.setNullableFlag(!values.containsKey("NULLABLE_FLAG") || flag(values.get("NULLABLE_FLAG")));
				column.setPrimaryKeyFlag(flag(values.get("PRIMARY_KEY_FLAG")));
				column.setForeignKeyFlag(flag(values.get("FOREIGN_KEY_FLAG")));
				column.setIdentityFlag(flag(values.get("IDENTITY_FLAG")));
				column.setNaturalKeyFlag(flag(values.get("NATURAL_KEY_FLAG")));
				column.setSdiFlag(flag(values.get("SDI_FLAG")));
				column.setSdiDescription(values.get("SDI_DESCRIPTION"));
				column.setExpandedLogicalName(values.get("EXPANDED_LOGICAL_NAME"));
				column.setMinimumValue(values.get("MIN_VALUE"));
				column.setMaximumValue(values.get("MAX_VALUE"));
				column.setPercentNullValue(values.get("PERCENT_NULL_VALUE"));
				column.setStorageType(values.get("STORAGE_TYPE"));
				column.setDataDomain(values.get("DATA_DOMAIN"));
				column.setFileStartingPosition(values.get("FILE_STARTING_POSITION"));
				// Unlike the other flags, the business key is stored as the text "Y" or "N".
				column.setBusinessKeyFlag(flag(values.get("BUSINESS_KEY_FLAG")) ? "Y" : "N");
				column.setUsedInGapAnalysis(values.get("USED_IN_GAP_ANALYSIS"));
				// The properties are set by reflection, so the column's type must have
				// userDefined1 to userDefined10. A user defined header that is not in the sheet
				// sets the property to null.
				for (int i = 1; i <= 10; i++)
					PropertyUtils.setProperty(column, "userDefined" + i, values.get(columnUserDefined[i]));
				// writeErrorFile keys its remarks by this row index.
				column.setUserData(Integer.valueOf(r));
			}
			// "Table Fields": TABLE_NAME, EXPANDED_LOGICAL_NAME, ..., DEFINITION, SDI_FLAG, ..., SDI_DESCRIPTION, COMMENTS, LOGICAL_NAME, ...,
			// the user defined fields, USED_IN_GAP_ANALYSIS, FILE_TYPE, CLASS, ALIAS
			Sheet tableFields = workbook.getSheet("Table Fields");
			// Row 0 is the header and is re-read for every data row. If the sheet is missing, the
			// condition fails at once and nothing is read.
			for (int r = 1; tableFields != null && r <= tableFields.getLastRowNum(); r++) {
				Row row = tableFields.getRow(r);
				Map<String, String> values = new HashMap<String, String>();
				for (Cell header : tableFields.getRow(0))
					values.put(ExcelUtilHelper.headerKey(formatter.formatCellValue(header)), row == null ? "" : formatter.formatCellValue(row.getCell(header.getColumnIndex())).trim());
				// Rows naming a table that the column sheet did not create are ignored, and an
				// empty row matches no table. For matched tables, these setters replace the values
				// from the column sheet, with null where this sheet lacks the header.
				DBTable table = tables.get(values.getOrDefault("TABLE_NAME", "").toUpperCase());
				if (table != null) {
					table.setTableDefinition(values.get("DEFINITION"));
					table.setTableComments(values.get("COMMENTS"));
					table.setLogicalTableName(values.get("LOGICAL_NAME"));
					table.setTableClass(values.get("CLASS"));
					table.setTableAlias(values.get("ALIAS"));
					table.setExpandedLogicalName(values.get("EXPANDED_LOGICAL_NAME"));
					table.setSdiFlag(flag(values.get("SDI_FLAG")));
					table.setSdiDescription(values.get("SDI_DESCRIPTION"));
					table.setUsedInGapAnalysis(values.get("USED_IN_GAP_ANALYSIS"));
					table.setFileType(values.get("FILE_TYPE"));
					for (int i = 1; i <= 10; i++)
						PropertyUtils.setProperty(table, "userDefined" + i, values.get(tableUserDefined[i]));
				}
			}
			// TABLE_NAME, COLUMN_NAME, CODE_NAME, CODE_VALUE, CODE_DESCRIPTION, START_DATE, END_DATE
			Sheet validValues = workbook.getSheet("Column Valid Values");
			for (int r = 1; validValues != null && r <= validValues.getLastRowNum(); r++) {
				Row row = validValues.getRow(r);
				// Valid values are read by fixed position (table, column, code name, value,
				// description, start, end), not by header. The table name is matched in upper
				// case, like the keys above.
				DBTable table = row == null ? null : tables.get(formatter.formatCellValue(row.getCell(0)).trim().toUpperCase());
				DBColumn column = table == null ? null : table.getColumn(formatter.formatCellValue(row.getCell(1)).trim());
				if (column != null) {
					CodeVo code = new CodeVo();
					code.setCodeId("");
					code.setCodeName(formatter.formatCellValue(row.getCell(2)).trim());
					code.setCodeValue(formatter.formatCellValue(row.getCell(3)).trim());
					code.setDescription(formatter.formatCellValue(row.getCell(4)).trim());
					code.setStartDate(formatter.formatCellValue(row.getCell(5)).trim());
					code.setEndDate(formatter.formatCellValue(row.getCell(6)).trim());
					code.setSystemName("");
					code.setSystemEnvName("");
					column.addValidValues(code);
				}
			}
		} catch (Exception e) {
			// Any failure while reading, including a reflection error, ends the load before any
			// table is added to the environment.
			throw new IllegalArgumentException("Not a readable metadata spreadsheet: " + e.getMessage(), e);
		}
		// Tables are added in the order they first appeared in the column sheet.
		for (DBTable table : tables.values())
			EnvironmentFileLoader.add(environment, table, deferScan, selectedOrExisting);
		return environment;
	}

	/**
	 * "true`" when the first sheet's header row is the transformation template's (DbScanService),
	 * else "false`" and what is wrong. The template is the same with or without an ETL tool.
	 */
	public static String validateWorkbook(String filePath, boolean forEtlTool) {
		// The result is "true`" or "false`" followed by the reason. Header cells are compared by
		// position and without regard to case; a mismatch in the second cell returns "false`Column
		// 2 of the header must be " plus the expected name. Cells beyond the template are not
		// checked.
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Row header = workbook.getSheetAt(0).getRow(0);
			DataFormatter formatter = new DataFormatter();
			for (int i = 0; i < DbScanService.TEMPLATE_COLUMNS.size(); i++) {
				String cell = header == null ? "" : formatter.formatCellValue(header.getCell(i)).trim();
				if (!DbScanService.TEMPLATE_COLUMNS.get(i).equalsIgnoreCase(cell))
					return "false`Column " + (i + 1) + " of the header must be " + DbScanService.TEMPLATE_COLUMNS.get(i);
			}
			return "true`";
		} catch (Exception e) {
			return "false`Not a readable transformation spreadsheet: " + e.getMessage();
		}
	}

	/**
	 * The rows of the transformation template as the columns of one table: name, pseudo code
	 * (definition), intended use (comments) and scope (user defined 1, the project when empty).
	 * A name holding one of &<>"' marks the table (validateTransName false).
	 */
	@lombok.SneakyThrows
	public static DBTable readTransformations(String filePath, String userId, String project) {
		// With SneakyThrows, an unreadable file throws its checked exception even though the
		// method does not declare it.
		DBTable table = new DBTable();
		table.setCreatedBy(userId);
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				String name = row == null ? "" : formatter.formatCellValue(row.getCell(0)).trim();
				if (name.isEmpty())
					continue;
				// One such character anywhere in any name sets the flag. The row is still added as
				// a column.
				if (name.matches(".*[&<>\"'].*"))
					table.setValidateTransName(false);
				DBColumn column = new DBColumn();
				column.setColumnName(name);
				// The definition and comments keep their surrounding spaces, whereas the name and
				// scope are trimmed.
				column.setDefinition(formatter.formatCellValue(row.getCell(1)));
				column.setColumnComments(formatter.formatCellValue(row.getCell(2)));
				String scope = formatter.formatCellValue(row.getCell(3)).trim();
				column.setUserDefined1(scope.isEmpty() ? project : scope);
				column.setCreatedBy(userId);
				table.addColumn(column);
			}
		}
		return table;
	}

	private static boolean flag(String value) {
		// Y, YES and TRUE count in any case, and "1" only exactly. So "yes" is true while "N",
		// "01" and null are false.
		return value != null && ("Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value) || "1".equals(value));
	}

	public static void writeErrorFile(String sourcePath, String errorPath, DBEnvironment environment, String remarksHeader, String success, String failure) {
		// A null mode is passed on unchanged.
		writeErrorFile(sourcePath, errorPath, environment, remarksHeader, success, failure, null);
	}

	/**
	 * A copy of the spreadsheet with a remarks column: each loaded row gets the success text or the
	 * failure text followed by the reason its table or column was not saved.
	 */
	@lombok.SneakyThrows
	public static void writeErrorFile(String sourcePath, String errorPath, DBEnvironment environment, String remarksHeader, String success, String failure, String mode) {
		// Remarks are keyed by sheet row index, taken from what load stored on each column and in
		// the ROW_ entries.
		Map<Integer, String> remarks = new HashMap<Integer, String>();
		for (DBTable table : environment.getTableMap().values())
			for (DBColumn column : table.getColumnMap().values())
				if (column.getUserData() instanceof Integer) {
					// A failed table overrides its columns: its message is shown even when the
					// column itself succeeded.
					boolean ok = table.getDBOperationHelper().isSuccessful() && column.getDBOperationHelper().isSuccessful();
					String message = !table.getDBOperationHelper().isSuccessful() ? table.getDBOperationHelper().getMessage() : column.getDBOperationHelper().getMessage();
					remarks.put((Integer) column.getUserData(), ok ? success : failure + (message == null ? "" : message));
				}
		if (environment.getUserData() instanceof Map)
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) environment.getUserData()).entrySet())
				if (String.valueOf(entry.getKey()).startsWith("ROW_"))
					remarks.put(Integer.valueOf(String.valueOf(entry.getKey()).substring(4)), failure + entry.getValue());
		// The source is read fully through a stream and the result is written to errorPath, so the
		// source file itself is not changed.
		try (java.io.InputStream in = new java.io.FileInputStream(sourcePath); Workbook workbook = WorkbookFactory.create(in); FileOutputStream out = new FileOutputStream(errorPath)) {
			Sheet sheet = workbook.getSheet("Column Fields") == null ? workbook.getSheetAt(0) : workbook.getSheet("Column Fields");
			Row header = sheet.getRow(sheet.getFirstRowNum());
			// getLastCellNum is one past the last cell, so by default the remarks go in a new
			// column right after the header. If a header cell already equals remarksHeader, that
			// column is reused instead.
			int remarksColumn = header.getLastCellNum();
			for (Cell cell : header)
				if (remarksHeader.equalsIgnoreCase(cell.getStringCellValue()))
					remarksColumn = cell.getColumnIndex();
			header.createCell(remarksColumn).setCellValue(remarksHeader);
			for (Map.Entry<Integer, String> remark : remarks.entrySet()) {
				// Indexes whose row does not exist in the sheet are skipped.
				Row row = sheet.getRow(remark.getKey());
				if (row != null)
					row.createCell(remarksColumn).setCellValue(remark.getValue());
			}
			workbook.write(out);
		}
	}
}
