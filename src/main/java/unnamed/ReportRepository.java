/*
 * Backs the reporting manager's report screens. Reports are built from repository rows and checked
 * by refusal before every insert or update, then written through RepositorySql statements whose
 * keys all start with the SQL prefix. Every query run (checks, metadata, "~"-joined row text and
 * JSON rows) goes through run. It validates the text as a single SELECT, caps the rows with
 * setMaxRows and hands the open ResultSet to a Reader before the connection is released. Reports
 * move between repositories as XML written by writeExport and read back by readExport, and
 * importReport replays them through addReport or updateReport before storing their key values.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.repm.form.REPMReportForm;
import com.ads.repm.vo.REPMReport;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import lombok.SneakyThrows;

/**
 * The SQL reports of the reporting manager (REPM_REPORTS) and their key values (ADS_KEY_VALUE of
 * type REPM_REPORT), running a report's SELECT on the repository (rows as "~"-joined text, the
 * header as comma-joined labels), exporting the results (sheet, PDF table) and reports (XML),
 * and the chart palettes (REPM_PALETTES). SQL by key unnamed.reportrepository.*.
 */
public class ReportRepository {

	private static final Logger logger = Logger.getLogger(ReportRepository.class);

	/**
	 * Prefix of every RepositorySql key used here, e.g. SQL + "insert" is the key
	 * unnamed.reportrepository.insert.
	 */
	private static final String SQL = "unnamed.reportrepository.";

	/** The message the report action tells apart from other failures. */
	public static final String INVALID_SQL = "Please enter a valid SQL statement. Only single SELECT statements are supported.";

	// ------------------------------------------------------------------ reports

	private static REPMReport report(Map<String, String> row) {
		// Maps one row of column name to text onto a report. REPORT_ID and CATEGORY_ID must be
		// numeric text, since Integer.parseInt throws on null or non-digits, while a null
		// USED_COUNT counts as 0.
		REPMReport report = new REPMReport();
		report.setReportId(Integer.parseInt(row.get("REPORT_ID")));
		report.setReportName(row.get("REPORT_NAME"));
		report.setReportQuery(row.get("REPORT_QUERY"));
		report.setDescription(row.get("DESCRIPTION"));
		report.setCategoryId(Integer.parseInt(row.get("CATEGORY_ID")));
		report.setCategoryName(row.get("CATEGORY_NAME"));
		report.setColumnsWidth(row.get("COLUMNS_WIDTH"));
		report.setColumnPreferences(row.get("COLUMN_PREFERENCES"));
		report.setChartType(row.get("CHART_TYPE"));
		report.setChartColors(row.get("CHART_COLORS"));
		report.setChartProperties(row.get("CHART_PROPERTIES"));
		// Flags are stored as 1/0 and only the text "1" turns one on, so null, "0" or "true" all
		// read as false; flag() writes the reverse.
		report.setEnable("1".equals(row.get("ENABLE")));
		report.setReportEnable("1".equals(row.get("REPORT_ENABLE")));
		report.setChartEnable("1".equals(row.get("CHART_ENABLE")));
		report.setRowsLimit(row.get("ROWS_LIMIT"));
		report.setThumbnail(row.get("THUMBNAIL"));
		report.setUsedCount(row.get("USED_COUNT") == null ? 0 : Integer.parseInt(row.get("USED_COUNT")));
		report.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), timestamp(row.get("CREATED_DATE_TIME")), row.get("LAST_MODIFIED_BY"),
				timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return report;
	}

	/**
	 * Parses JDBC timestamp text of the form yyyy-[m]m-[d]d hh:mm:ss[.f...]. Null gives null, and
	 * any other text makes Timestamp.valueOf throw IllegalArgumentException. It is package-visible
	 * so the dashboard service reuses it.
	 */
	static java.sql.Timestamp timestamp(String value) {
		return value == null ? null : java.sql.Timestamp.valueOf(value);
	}

	private static int flag(boolean value) {
		return value ? 1 : 0;
	}

	private static int limit(String rowsLimit) {
		// Turns the rows limit text into the stored integer: " 25 " gives 25, while null, "", "-5"
		// or "ten" give 0, the same value getQueryData takes as all rows. Digits beyond int range
		// still match the pattern and make Integer.parseInt throw NumberFormatException.
		return rowsLimit == null || !rowsLimit.trim().matches("[0-9]+") ? 0 : Integer.parseInt(rowsLimit.trim());
	}

	/** null when the report can be stored, else why not (empty name, name taken in the category, not a single SELECT). */
	private String refusal(REPMReport report) {
		// The checks run in order. A null or blank name is refused without touching the
		// repository. Otherwise the nametaken lookup gets the name, category and the report's own
		// id, and any non-null result means the name is taken. The query check comes last, so a
		// report with both a taken name and a bad query reports only the name.
		if (report.getReportName() == null || report.getReportName().trim().isEmpty()) {
			return "Report name is required";
		}
		if (RepositorySql.value(SQL + "nametaken", report.getReportName(), report.getCategoryId(), report.getReportId()) != null) {
			return "Report name already exists: " + report.getReportName();
		}
		return ApplicationUtil.validateForSelectQuery(report.getReportQuery()) ? null : INVALID_SQL;
	}

	/** Adds a report to its category; the user object is the new id. */
	public RequestStatus addReport(REPMReport report, UserDetails userDetails) {
		// Resetting the id means the nametaken lookup always receives 0 for an add, whatever id
		// the caller set.
		report.setReportId(0);
		String refusal = refusal(report);
		if (refusal != null) {
			return new RequestStatus(false, refusal);
		}
		// A missing user is stored as empty text for both the created-by and modified-by values.
		String user = userDetails == null ? "" : userDetails.getUserId();
		// The returned int is taken as the new report id. It is logged with the audit entry and
		// becomes the status's user object.
		int id = RepositorySql.insert(SQL + "insert", report.getCategoryId(), report.getReportName(), report.getReportQuery(), report.getDescription(),
				report.getColumnsWidth(), report.getChartType(), report.getChartColors(), report.getChartProperties(), flag(report.isEnable()),
				flag(report.isReportEnable()), flag(report.isChartEnable()), limit(report.getRowsLimit()), user, user);
		// The audit object type is the REPM_REPORT_ID constant parsed as an int.
		AuditLogger.log(DatabaseUtil.INSERT, "Report " + report.getReportName() + " created", id, Integer.parseInt(AMMObjectTypes.REPM_REPORT_ID), user);
		RequestStatus status = new RequestStatus(true, "Report added");
		status.setUserObject(id);
		return status;
	}

	/**
	 * Unlike addReport, the report's id is kept: it goes to the nametaken lookup and names the row
	 * to update. The update passes no columns width and no thumbnail.
	 */
	public RequestStatus updateReport(REPMReport report, UserDetails userDetails) {
		String refusal = refusal(report);
		if (refusal != null) {
			return new RequestStatus(false, refusal);
		}
		String user = userDetails == null ? "" : userDetails.getUserId();
		int updated = RepositorySql.update(SQL + "update", report.getCategoryId(), report.getReportName(), report.getReportQuery(), report.getDescription(),
				report.getChartType(), report.getChartColors(), report.getChartProperties(), flag(report.isEnable()), flag(report.isReportEnable()),
				flag(report.isChartEnable()), limit(report.getRowsLimit()), user, report.getReportId());
		// Zero updated rows means no report had that id, and no audit entry is written then.
		if (updated == 0) {
			return new RequestStatus(false, "Report not found");
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "Report " + report.getReportName() + " updated", report.getReportId(), Integer.parseInt(AMMObjectTypes.REPM_REPORT_ID), user);
		RequestStatus status = new RequestStatus(true, "Report updated");
		status.setUserObject(report.getReportId());
		return status;
	}

	/** Deletes the reports ("1,2"), their key values and the dashboard components showing them. */
	public RequestStatus deleteReports(String reportIds) {
		// Each part of the comma list is trimmed and must be all digits, otherwise it is skipped;
		// a null list becomes the text "null" and deletes nothing. Per id, key values and the
		// dashboard components showing it go before the report row, and only report rows count,
		// e.g. "3, x,4" with both reports present gives 2 and success.
		int deleted = 0;
		for (String id : String.valueOf(reportIds).split(",")) {
			if (id.trim().matches("[0-9]+")) {
				new com.ads.keyvalue.KeyValueDao().deleteKeys(AMMObjectTypes.REPM_REPORT_ID, id.trim());
				RepositorySql.update(SQL + "deletecomponents", id.trim());
				deleted += RepositorySql.update(SQL + "delete", id.trim());
			}
		}
		return new RequestStatus(deleted > 0, deleted > 0 ? "Reports deleted" : "No report deleted");
	}

	public List<String> getReportNames(int categoryId) {
		List<String> names = new ArrayList<>();
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> names.add(row.get("REPORT_NAME")));
		return names;
	}

	/** The report with its key values, or null. */
	public REPMReport getReport(int reportId) {
		// A null row means no report with that id. The report built from the row is then handed to
		// ReportKeyValueSaver.saveKeyValues with its id, which supplies its key values before it
		// is returned.
		Map<String, String> row = RepositorySql.row(SQL + "report", reportId);
		if (row == null) {
			return null;
		}
		REPMReport report = report(row);
		ReportKeyValueSaver.saveKeyValues(reportId, report);
		return report;
	}

	/** The reports of a category, each with the number of dashboards showing it. */
	public List<REPMReport> getReportsUsedList(int categoryId) {
		List<REPMReport> reports = new ArrayList<>();
		// Unlike getReport, no key values are loaded here; each report's used count comes from the
		// bycategory row.
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> reports.add(report(row)));
		return reports;
	}

	public List<REPMReport> getReportsByCategory(String categoryId) {
		// The id text is trimmed; non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		return getReportsUsedList(Integer.parseInt(categoryId.trim()));
	}

	/** name -> id (text) of the reports of a category. */
	public Map<String, String> getReportNamesMap(int categoryId) {
		Map<String, String> names = new LinkedHashMap<>();
		// LinkedHashMap keeps the statement's order; two reports with the same name would leave
		// only the later id.
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> names.put(row.get("REPORT_NAME"), row.get("REPORT_ID")));
		return names;
	}

	/** How many dashboard components show the reports ("1,2"). */
	public int getReportsUsedCount(String reportIds) {
		int count = 0;
		for (String id : String.valueOf(reportIds).split(",")) {
			if (id.trim().matches("[0-9]+")) {
				// Each valid id adds its usedcount value, so "1,2" with counts 2 and 3 gives 5.
				// The lookup's text must be numeric, or Integer.parseInt throws.
				count += Integer.parseInt(RepositorySql.value(SQL + "usedcount", id.trim()));
			}
		}
		return count;
	}

	public RequestStatus saveColumnPreferences(String reportId, String columnPreferences) {
		// Success only when some row was updated; the report id is passed as text.
		return new RequestStatus(RepositorySql.update(SQL + "columnpreferences", columnPreferences, reportId) > 0);
	}

	/** Stores the chart thumbnail (a data URL) of the report of the form. */
	public RequestStatus saveThumbnail(REPMReportForm form) {
		// The thumbnail text is stored as given; zero updated rows means the form's id named no
		// report.
		int updated = RepositorySql.update(SQL + "thumbnail", form.getThumbnail(), form.getReportId());
		return new RequestStatus(updated > 0, updated > 0 ? "Thumbnail saved" : "Report not found");
	}

	/** A report run is recorded in its history. */
	public void saveReportHistory(int historyTypeId, REPMReport report, String userId) {
		// The history type comes from the caller, and the logged message carries the full query
		// text.
		AuditLogger.log(historyTypeId, "Report " + report.getReportName() + " run: " + report.getReportQuery(), report.getReportId(),
				Integer.parseInt(AMMObjectTypes.REPM_REPORT_ID), userId);
	}

	/** {reportId, reportName, description, query, columns, rows (first 10, as JSON objects)} of a report. */
	public JSONObject getReportPreview(String reportId) {
		// reportId must be numeric text, or Integer.parseInt throws. An unknown report yields an
		// empty JSON object.
		REPMReport report = getReport(Integer.parseInt(reportId.trim()));
		JSONObject preview = new JSONObject();
		if (report != null) {
			preview.put("reportId", report.getReportId()).put("reportName", report.getReportName()).put("description", report.getDescription())
					.put("query", report.getReportQuery()).put("chartType", report.getChartType());
			// getQueryColumns runs the query once with a one-row cap as a check. Only when it
			// succeeds is the query run again for up to 10 rows, so a failing query gives empty
			// columns and rows instead of an exception.
			RequestStatus columns = getQueryColumns(report.getReportQuery());
			preview.put("columns", columns.isRequestSuccess() ? ((JSONObject) columns.getUserObject()).getJSONArray("columns") : new JSONArray());
			preview.put("rows", columns.isRequestSuccess() ? getQueryDataAsJson(report.getReportQuery(), 10) : new JSONArray());
		}
		return preview;
	}

	// ------------------------------------------------------------------ running a query

	private interface Reader<T> {
		/**
		 * Reads what the caller needs while the result set is still open. run releases it right
		 * after, so nothing may hold on to the ResultSet past this call.
		 */
		T read(ResultSet rs) throws Exception;
	}

	@SneakyThrows
	private static <T> T run(String query, int maxRows, Reader<T> reader) {
		// The SELECT check comes before any connection is taken. A refused query therefore uses no
		// connection and fails with INVALID_SQL as its message, which checkQuery and
		// getQueryColumns hand back.
		if (!ApplicationUtil.validateForSelectQuery(query)) {
			throw new IllegalArgumentException(INVALID_SQL);
		}
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.createStatement();
			// JDBC reads 0 as no row cap. A negative maxRows is clamped to 0 because setMaxRows
			// rejects negatives, so -1 means all rows.
			statement.setMaxRows(Math.max(0, maxRows));
			rs = statement.executeQuery(query);
			return reader.read(rs);
		} finally {
			// Runs in finally, whether the reader returns or throws; handles not yet assigned when
			// an earlier step failed are passed as null.
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	/**
	 * Column labels (aliases where the query gives them) in column order; JDBC columns start at 1.
	 */
	private static List<String> labels(ResultSetMetaData md) throws java.sql.SQLException {
		List<String> labels = new ArrayList<>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			labels.add(md.getColumnLabel(i));
		}
		return labels;
	}

	/** "success", or why the query does not run. */
	public String checkQuery(String query) {
		try {
			// At most one row is fetched, proving that the query passes the SELECT check and
			// executes. A null exception message is returned as the text "null".
			run(query, 1, rs -> rs.next());
			return "success";
		} catch (Exception e) {
			return String.valueOf(e.getMessage());
		}
	}

	/**
	 * The grid settings of a query's result: DB_SCAN_HEADER (labels, comma-joined), DB_SCAN_COL_TYPE,
	 * DB_SCAN_COL_WIDTH (the report's saved widths when it has them), DB_SCAN_COL_ALIGN,
	 * DB_SCAN_COL_VALIGN, DB_SCAN_HEADER_LENGTH; null when the query does not run.
	 */
	public HashMap<String, Object> getQueryMetadata(String query, String reportId) {
		List<String> labels;
		try {
			// The query runs with a one-row cap only to read its metadata; a failure is logged and
			// gives null instead of an exception.
			labels = run(query, 1, rs -> labels(rs.getMetaData()));
		} catch (Exception e) {
			logger.log(Priority.ERROR, "The report query does not run", e);
			return null;
		}
		// Saved widths are looked up only for an all-digit report id; otherwise the defaults
		// apply.
		String widths = reportId == null || !reportId.trim().matches("[0-9]+") ? null : RepositorySql.value(SQL + "columnswidth", reportId.trim());
		HashMap<String, Object> metadata = new HashMap<>();
		metadata.put("DB_SCAN_HEADER", String.join(",", labels));
		// Every column is read-only ("ro"), one entry per label.
		metadata.put("DB_SCAN_COL_TYPE", String.join(",", java.util.Collections.nCopies(labels.size(), "ro")));
		// Saved widths are used only when their count matches the columns: 3 columns with
		// "100,200,80" keep them, while "100,200" gives "150,150,150". split drops trailing empty
		// parts, so "100,200," counts as 2.
		metadata.put("DB_SCAN_COL_WIDTH", widths != null && widths.split(",").length == labels.size() ? widths
				: String.join(",", java.util.Collections.nCopies(labels.size(), "150")));
		metadata.put("DB_SCAN_COL_ALIGN", String.join(",", java.util.Collections.nCopies(labels.size(), "left")));
		metadata.put("DB_SCAN_COL_VALIGN", String.join(",", java.util.Collections.nCopies(labels.size(), "middle")));
		metadata.put("DB_SCAN_HEADER_LENGTH", labels.size());
		return metadata;
	}

	/** The rows of a query (at most rowsLimit, 0 = all), each as its values joined by "~". */
	public ArrayList<String> getQueryData(String query, int rowsLimit) {
		// A rowsLimit of 0 or below fetches all rows. Each row's values are joined by "~" with
		// null as empty text, e.g. (7, null, "a") becomes "7~~a", and buildExcelWorkbook splits it
		// back.
		return run(query, rowsLimit, rs -> {
			ArrayList<String> rows = new ArrayList<>();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= columns; i++) {
					String value = rs.getString(i);
					row.append(i > 1 ? "~" : "").append(value == null ? "" : value);
				}
				rows.add(row.toString());
			}
			return rows;
		});
	}

	/** The rows of a query (at most maxRowsCount, 0 = all) as JSON objects by column label. */
	public JSONArray getQueryDataAsJson(String query, int maxRowsCount) {
		// Values are keyed by label, so two columns with the same label keep only the later value;
		// null becomes an empty string.
		return run(query, maxRowsCount, rs -> {
			JSONArray rows = new JSONArray();
			List<String> labels = labels(rs.getMetaData());
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < labels.size(); i++) {
					String value = rs.getString(i + 1);
					row.put(labels.get(i), value == null ? "" : value);
				}
				rows.put(row);
			}
			return rows;
		});
	}

	/** Success with {columns: [labels], types: [SQL type names]}, or the reason the query does not run. */
	public RequestStatus getQueryColumns(String query) {
		try {
			// Types are the database's own names from getColumnTypeName, in the same order as the
			// labels.
			JSONObject columns = run(query, 1, rs -> {
				ResultSetMetaData md = rs.getMetaData();
				JSONArray types = new JSONArray();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					types.put(md.getColumnTypeName(i));
				}
				return new JSONObject().put("columns", new JSONArray(labels(md))).put("types", types);
			});
			RequestStatus status = new RequestStatus(true, "success");
			status.setUserObject(columns);
			return status;
		} catch (Exception e) {
			// Any failure, including the SELECT check, becomes an unsuccessful status carrying the
			// exception message.
			return new RequestStatus(false, String.valueOf(e.getMessage()));
		}
	}

	/** The tables of the repository the query builder offers. */
	@SneakyThrows
	public ArrayList<String> getReportTables() {
		// Lists the tables and views of the connection's catalog across all schemas. Only those of
		// a schema named INFORMATION_SCHEMA (any case) are left out, and rows without a schema are
		// kept. Only names are returned, so one name in two schemas appears twice.
		ArrayList<String> tables = new ArrayList<>();
		Connection connection = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			DatabaseMetaData md = connection.getMetaData();
			rs = md.getTables(connection.getCatalog(), null, "%", new String[] { "TABLE", "VIEW" });
			while (rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				if (schema == null || !"INFORMATION_SCHEMA".equalsIgnoreCase(schema)) {
					tables.add(rs.getString("TABLE_NAME"));
				}
			}
		} finally {
			// No Statement is used for metadata, hence the null.
			ADSConnectionPool.release(rs, null, connection);
		}
		return tables;
	}

	// ------------------------------------------------------------------ exports of the results

	/** A sheet "Report" of the headers and rows, a sheet "Properties" of the report's key values, and the chart image (a data URL) on a sheet "Chart". */
	public XSSFWorkbook buildExcelWorkbook(String canvasData, List<String> headers, int reportId, ArrayList<String> data, XSSFWorkbook workbook) {
		// The caller's workbook receives the sheets. POI rejects a second sheet named "Report", so
		// a workbook can take this call once.
		Sheet sheet = workbook.createSheet("Report");
		Row header = sheet.createRow(0);
		for (int i = 0; i < headers.size(); i++) {
			header.createCell(i).setCellValue(headers.get(i));
		}
		for (int r = 0; r < data.size(); r++) {
			Row row = sheet.createRow(r + 1);
			// Limit -1 keeps trailing empty values: "1~~" gives three cells, "1", "" and "".
			String[] values = data.get(r).split("~", -1);
			for (int i = 0; i < values.length; i++) {
				row.createCell(i).setCellValue(values[i]);
			}
		}
		// A fresh report only serves as the holder for reportId's key values; when there are none,
		// no Properties sheet is made.
		REPMReport report = new REPMReport();
		ReportKeyValueSaver.saveKeyValues(reportId, report);
		if (!report.getKeyValuesList().isEmpty()) {
			Sheet properties = workbook.createSheet("Properties");
			int r = 0;
			for (KeyValue kv : report.getKeyValuesList()) {
				Row row = properties.createRow(r++);
				row.createCell(0).setCellValue(kv.getKey());
				row.createCell(1).setCellValue(kv.getValue() == null ? "" : kv.getValue());
			}
		}
		// The image is the part after the first comma of the data URL, decoded with the MIME
		// decoder, which skips line breaks. Text without a comma adds no Chart sheet, and the
		// picture is always registered as PNG.
		if (canvasData != null && canvasData.contains(",")) {
			byte[] image = Base64.getMimeDecoder().decode(canvasData.substring(canvasData.indexOf(',') + 1));
			Sheet chart = workbook.createSheet("Chart");
			int picture = workbook.addPicture(image, Workbook.PICTURE_TYPE_PNG);
			Drawing<?> drawing = chart.createDrawingPatriarch();
			ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
			anchor.setCol1(0);
			anchor.setRow1(0);
			// resize() stretches the anchor from cell A1 to the picture's own size.
			drawing.createPicture(anchor, picture).resize();
		}
		return workbook;
	}

	/** A table of that many columns over the page width. */
	public static PdfPTable createPdfTable(int columns, Document document) {
		// At least one column, since PdfPTable cannot be built with zero columns; the table spans
		// the full page width.
		PdfPTable table = new PdfPTable(Math.max(1, columns));
		table.setWidthPercentage(100);
		return table;
	}

	/** One row (key, value) per key value. */
	public static void addKeyValues(PdfPTable table, List keyValues) {
		// The raw list must hold only KeyValue objects, or the cast throws ClassCastException; a
		// null value prints as an empty cell.
		for (Object o : keyValues) {
			KeyValue kv = (KeyValue) o;
			table.addCell(kv.getKey());
			table.addCell(kv.getValue() == null ? "" : kv.getValue());
		}
	}

	// ------------------------------------------------------------------ key values

	/** Copies of the key values, belonging to the object (objectTypeId, objectId). */
	public static List<KeyValue> buildKeyValues(String objectTypeId, String objectId, List<KeyValue> keyValues, String userId) {
		// A null list gives an empty list. Key, value and order are copied into new objects
		// carrying the given owner, so the source objects keep their own owner.
		List<KeyValue> copies = new ArrayList<>();
		if (keyValues != null) {
			for (KeyValue kv : keyValues) {
				KeyValue copy = new KeyValue();
				copy.setKey(kv.getKey());
				copy.setValue(kv.getValue());
				copy.setOrder(kv.getOrder());
				copy.setObjectTypeId(objectTypeId);
				copy.setObjectId(objectId);
				copies.add(copy);
			}
		}
		return copies;
	}

	/** Stores the key values (each of its own object). */
	public static void saveKeyValues(List<KeyValue> keyValues, String userId) {
		// Object type and object id must be numeric text, as both go through Integer.parseInt;
		// each key value is one insert.
		for (KeyValue kv : keyValues) {
			RepositorySql.update(SQL + "insertkeyvalue", kv.getKey(), kv.getValue(), Integer.parseInt(kv.getObjectTypeId()), Integer.parseInt(kv.getObjectId()),
					kv.getOrder(), userId);
		}
	}

	/** After a report is copied to newReportId, its thumbnail goes with it (the source is the report of reportVo's id among the reports given). */
	public static void saveCopiedReport(List<REPMReport> reports, int newReportId, REPMReport reportVo) {
		// Every listed report whose id matches reportVo's and that has a thumbnail writes it to
		// newReportId; with no match nothing is written.
		for (REPMReport source : reports) {
			if (source.getReportId() == reportVo.getReportId() && source.getThumbnail() != null) {
				RepositorySql.update(SQL + "thumbnail", source.getThumbnail(), newReportId);
			}
		}
	}

	// ------------------------------------------------------------------ palettes

	/** palette id -> {name, colors}. */
	public Map<String, JSONObject> getPaletteColors() {
		Map<String, JSONObject> palettes = new LinkedHashMap<>();
		// Keyed by the PALETTE_ID text in statement order; missing colors become an empty string.
		RepositorySql.rows(SQL + "palettes").forEach(row -> palettes.put(row.get("PALETTE_ID"),
				new JSONObject().put("name", row.get("PALETTE_NAME")).put("colors", row.get("COLORS") == null ? "" : row.get("COLORS"))));
		return palettes;
	}

	public ArrayList<String> getPaletteNames() {
		ArrayList<String> names = new ArrayList<>();
		RepositorySql.rows(SQL + "palettes").forEach(row -> names.add(row.get("PALETTE_NAME")));
		return names;
	}

	public RequestStatus addPalette(String paletteName, String colorsJson) {
		if (paletteName == null || paletteName.trim().isEmpty()) {
			return new RequestStatus(false, "Palette name is required");
		}
		// The name is trimmed before the lookup and -1 is passed as the id, so any palette already
		// holding the name blocks the add.
		if (RepositorySql.value(SQL + "palettebyname", paletteName.trim(), -1) != null) {
			return new RequestStatus(false, "Palette name already exists: " + paletteName.trim());
		}
		RequestStatus status = new RequestStatus(true, "Palette added");
		// The user object is the new palette id from the insert, and the trimmed name is stored.
		status.setUserObject(RepositorySql.insert(SQL + "insertpalette", paletteName.trim(), colorsJson));
		return status;
	}

	public RequestStatus updatePalette(int paletteId, String colorsJson, String paletteName) {
		// A null name skips the duplicate check. The palette's own id goes to the lookup, as for
		// reports, and the user object is that id whether or not a row was updated.
		if (paletteName != null && RepositorySql.value(SQL + "palettebyname", paletteName.trim(), paletteId) != null) {
			return new RequestStatus(false, "Palette name already exists: " + paletteName.trim());
		}
		int updated = RepositorySql.update(SQL + "updatepalette", colorsJson, paletteName, paletteId);
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Palette updated" : "Palette not found");
		status.setUserObject(paletteId);
		return status;
	}

	public RequestStatus deletePalette(int paletteId) {
		int deleted = RepositorySql.update(SQL + "deletepalette", paletteId);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Palette deleted" : "Palette not found");
	}

	// ------------------------------------------------------------------ export / import (.arp)

	/** The reports as JSON, each with its key values. */
	private JSONArray exportJson(String reportIds) {
		// Ids that are not all digits or name no report are skipped. Key values become one object
		// of key to value, so a repeated key keeps its last value.
		JSONArray reports = new JSONArray();
		for (String id : String.valueOf(reportIds).split(",")) {
			REPMReport report = id.trim().matches("[0-9]+") ? getReport(Integer.parseInt(id.trim())) : null;
			if (report != null) {
				JSONObject keyValues = new JSONObject();
				report.getKeyValuesList().forEach(kv -> keyValues.put(kv.getKey(), kv.getValue() == null ? "" : kv.getValue()));
				// Nulls become empty strings so each field appears in the XML. rowsLimit is put as
				// it is, and org.json drops a key put with null, which importReport meets with its
				// "0" default.
				reports.put(new JSONObject().put("reportName", report.getReportName()).put("reportQuery", report.getReportQuery())
						.put("description", report.getDescription() == null ? "" : report.getDescription())
						.put("columnsWidth", report.getColumnsWidth() == null ? "" : report.getColumnsWidth())
						.put("chartType", report.getChartType() == null ? "" : report.getChartType())
						.put("chartColors", report.getChartColors() == null ? "" : report.getChartColors())
						.put("chartProperties", report.getChartProperties() == null ? "" : report.getChartProperties())
						.put("enable", report.isEnable()).put("reportEnable", report.isReportEnable()).put("chartEnable", report.isChartEnable())
						.put("rowsLimit", report.getRowsLimit()).put("keyValues", keyValues));
			}
		}
		return reports;
	}

	/** Writes the XML of the reports to a fresh folder under the documents; the user object is the file's path. */
	@SneakyThrows
	static RequestStatus writeExport(String root, String name, String element, JSONArray items) {
		// An empty array writes nothing and fails with "Nothing to export".
		if (items.length() == 0) {
			return new RequestStatus(false, "Nothing to export");
		}
		// Each export gets a new folder, named by the current millisecond, under
		// ReportingManager/Temp of the documents path.
		File folder = new File(ApplicationUtil.getDocumentsBasePath() + File.separator + "ReportingManager" + File.separator + "Temp" + File.separator
				+ System.currentTimeMillis());
		folder.mkdirs();
		// Characters other than letters, digits, underscore, space and hyphen become "_", e.g.
		// "Q1/Q2 sales" gives "Q1_Q2 sales.xml"; a null name gives "null.xml".
		File file = new File(folder, String.valueOf(name).replaceAll("[^A-Za-z0-9_ -]", "_") + ".xml");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// XML.toString writes each array element as its own element tag inside root, e.g.
			// <reports><report>...</report><report>...</report></reports>, which readExport reads
			// back.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XML.toString(new JSONObject().put(element, items), root)).getBytes(StandardCharsets.UTF_8));
		}
		RequestStatus status = new RequestStatus(true, "Exported");
		status.setUserObject(file.getPath());
		return status;
	}

	/** The items of an exported file: its XML, or the XML entries of an .arp zip. */
	@SneakyThrows
	static JSONArray readExport(String filePath, String root, String element) {
		List<String> texts = new ArrayList<>();
		File file = new File(filePath);
		try (InputStream probe = Files.newInputStream(file.toPath())) {
			// A first byte 'P' is taken as a zip file, since zip files begin with "PK", and the
			// text of every entry ending in .xml is collected. Anything else, an empty file
			// included, is read as one XML text.
			if (probe.read() == 'P') {
				try (ZipFile zip = new ZipFile(file)) {
					for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
						if (entry.getName().endsWith(".xml")) {
							texts.add(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
						}
					}
				}
			} else {
				texts.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
		}
		JSONArray items = new JSONArray();
		for (String text : texts) {
			// keepStrings true leaves every value as text, so "0" and "true" stay strings for the
			// importers' optBoolean and optString calls to convert. A root holding one element
			// gives an object and several give an array; both are collected, and a text without
			// the root adds nothing.
			JSONObject doc = XML.toJSONObject(text, true).optJSONObject(root);
			Object found = doc == null ? null : doc.opt(element);
			if (found instanceof JSONArray) {
				((JSONArray) found).forEach(items::put);
			} else if (found instanceof JSONObject) {
				items.put(found);
			}
		}
		return items;
	}

	public RequestStatus exportReport(String reportId, String reportName) {
		// reportId may itself be a comma list, as exportJson splits it, so this behaves like
		// exportReports.
		return writeExport("reports", reportName, "report", exportJson(reportId));
	}

	public RequestStatus exportReports(String reportIds, String reportName) {
		return writeExport("reports", reportName, "report", exportJson(reportIds));
	}

	/**
	 * Imports the reports of the file (filePath) into the category (categoryId): as new reports
	 * (reportName, when given, renames the first), or over the report reportId. The user object is
	 * the last report's id.
	 */
	public RequestStatus importReport(Map requestParams, UserDetails userDetails) {
		// filePath goes through String.valueOf, so a missing path becomes a file named "null".
		JSONArray items = readExport(String.valueOf(requestParams.get("filePath")), "reports", "report");
		RequestStatus status = new RequestStatus(false, "No report in the file");
		// A missing reportId or reportName becomes empty text, which turns off the overwrite or
		// the rename.
		String reportId = String.valueOf(requestParams.get("reportId") == null ? "" : requestParams.get("reportId"));
		String newName = String.valueOf(requestParams.get("reportName") == null ? "" : requestParams.get("reportName"));
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			REPMReport report = new REPMReport();
			report.setReportName(i == 0 && !newName.isEmpty() ? newName : item.optString("reportName"));
			report.setReportQuery(item.optString("reportQuery"));
			report.setDescription(item.optString("description"));
			// categoryId must be numeric text; Integer.parseInt throws on the first item
			// otherwise, before anything is stored.
			report.setCategoryId(Integer.parseInt(String.valueOf(requestParams.get("categoryId"))));
			report.setCategoryName(String.valueOf(requestParams.get("categoryName")));
			report.setColumnsWidth(item.optString("columnsWidth"));
			report.setChartType(item.optString("chartType"));
			report.setChartColors(item.optString("chartColors"));
			report.setChartProperties(item.optString("chartProperties"));
			// enable and reportEnable default to true and chartEnable to false when the item lacks
			// them.
			report.setEnable(item.optBoolean("enable", true));
			report.setReportEnable(item.optBoolean("reportEnable", true));
			report.setChartEnable(item.optBoolean("chartEnable"));
			report.setRowsLimit(item.optString("rowsLimit", "0"));
			// Only the first item may overwrite: with a numeric reportId it updates that report
			// and clears its key values, while every other item is added as new.
			if (i == 0 && reportId.matches("[0-9]+")) {
				report.setReportId(Integer.parseInt(reportId));
				status = updateReport(report, userDetails);
				new com.ads.keyvalue.KeyValueDao().deleteKeys(AMMObjectTypes.REPM_REPORT_ID, reportId);
			} else {
				status = addReport(report, userDetails);
			}
			// The first refused item ends the import, and items stored before it stay.
			if (!status.isRequestSuccess()) {
				return status;
			}
			JSONObject keyValues = item.optJSONObject("keyValues");
			if (keyValues != null) {
				List<KeyValue> list = new ArrayList<>();
				keyValues.keySet().forEach(k -> {
					KeyValue kv = new KeyValue();
					kv.setKey(k);
					kv.setValue(keyValues.optString(k));
					list.add(kv);
				});
				// The owner is the status's user object: the new id after addReport, or the
				// overwritten id after updateReport.
				saveKeyValues(buildKeyValues(AMMObjectTypes.REPM_REPORT_ID, String.valueOf(status.getUserObject()), list, ""),
						userDetails == null ? "" : userDetails.getUserId());
			}
		}
		return status;
	}
}
