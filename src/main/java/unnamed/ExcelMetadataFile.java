package unnamed;

import com.ads.mm.excel.ExcelUtilHelper;
import com.brivonix.systemmanager.util.MetadataPropertiesReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads and writes metadata spreadsheets. Rows are read from the "Column Fields" sheet (the data
 * dictionary download's), else from the first sheet; the first row is
 * the header, whose cells (display names of metadata.properties or repository column names) give
 * the keys of the values.
 */
public class ExcelMetadataFile {

	public String filePath;

	public ExcelMetadataFile() {
	}

	public ExcelMetadataFile(String filePath) {
		this.filePath = filePath;
		this.wb = this.workbook = loadWorkbook(filePath);
	}

	private List<List<String>> cells() throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheet("Column Fields") == null ? workbook.getSheetAt(0) : workbook.getSheet("Column Fields");
			int width = sheet.getRow(sheet.getFirstRowNum()) == null ? 0 : sheet.getRow(sheet.getFirstRowNum()).getLastCellNum();
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				List<String> values = new ArrayList<String>();
				boolean empty = true;
				for (int c = 0; c < width; c++) {
					String value = row == null ? "" : formatter.formatCellValue(row.getCell(c)).trim();
					values.add(value);
					empty &= value.isEmpty();
				}
				if (!empty || r == sheet.getFirstRowNum())
					rows.add(values);
			}
		}
		return rows;
	}

	/**
	 * "onlyHdr": a list holding the header's repository columns; any other option: the rows as
	 * lists of cell texts, without the header row when skipHeader is set.
	 */
	public List readRows(String option, boolean skipHeader) throws Exception {
		List<List<String>> rows = cells();
		List result = new ArrayList();
		if ("onlyHdr".equals(option)) {
			ArrayList<String> keys = new ArrayList<String>();
			for (String header : rows.get(0))
				keys.add(ExcelUtilHelper.headerKey(header));
			result.add(keys);
			return result;
		}
		result.addAll(skipHeader ? rows.subList(1, rows.size()) : rows);
		return result;
	}

	/** The rows below the header as repository column -> value, with REMARKS and the SDI flags set. */
	public ArrayList readRows(boolean skipColumns) throws Exception {
		List<List<String>> rows = cells();
		ArrayList<String> keys = new ArrayList<String>();
		for (String header : rows.get(0))
			keys.add(ExcelUtilHelper.headerKey(header));
		return toTables(rows.subList(1, rows.size()), keys);
	}

	/** The rows below the header keyed by the headers the user chose ("~" between them). */
	public ArrayList readRowsWithHeader(String headerRows) throws Exception {
		List<List<String>> rows = cells();
		return toTables(rows.subList(1, rows.size()), parseHeaderKeys(headerRows));
	}

	private static ArrayList toTables(List<List<String>> rows, List<String> keys) {
		ArrayList<Hashtable<String, String>> result = new ArrayList<Hashtable<String, String>>();
		for (List<String> row : rows) {
			Hashtable<String, String> values = new Hashtable<String, String>();
			for (int c = 0; c < keys.size() && c < row.size(); c++)
				if (!keys.get(c).isEmpty())
					values.put(keys.get(c), row.get(c));
			values.putIfAbsent("REMARKS", "");
			values.putIfAbsent("TABLE_SDI_FLAG", "N");
			values.putIfAbsent("SDI_FLAG", "N");
			result.add(values);
		}
		return result;
	}

	/** The repository columns of headers given as a "~"-separated list. */
	public static ArrayList parseHeaderKeys(String headerRows) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String header : headerRows.split("~", -1))
			keys.add(ExcelUtilHelper.headerKey(header));
		return keys;
	}

	/**
	 * A workbook with a header row of the display names of the keys and one row per map of the
	 * list (its values by key).
	 */
	public Workbook buildWorkbook(List rows, List headerKeys) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("Metadata");
		Row header = sheet.createRow(0);
		for (int c = 0; c < headerKeys.size(); c++) {
			String key = String.valueOf(headerKeys.get(c));
			header.createCell(c).setCellValue(MetadataPropertiesReader.getMetadataProperties().getProperty(key, key));
		}
		int r = 1;
		for (Object item : rows) {
			Row row = sheet.createRow(r++);
			Map values = (Map) item;
			for (int c = 0; c < headerKeys.size(); c++) {
				Object value = values.get(headerKeys.get(c));
				if (value == null)
					value = values.get(ExcelUtilHelper.headerKey(String.valueOf(headerKeys.get(c))));
				row.createCell(c).setCellValue(value == null ? "" : String.valueOf(value));
			}
		}
		return workbook;
	}

	/** The spreadsheet of metadata.properties' columns filled with the given rows. */
	public Workbook buildWorkbook(List rows) {
		return buildWorkbook(rows == null ? new ArrayList() : rows, MetadataPropertiesReader.getOrderedKeys());
	}

	// ---- the mapping workbook of MappingServlet's Excel import/export and MappingSpecDao

	/** The workbook read at construction (null when the file is no workbook); wb is the same one. */
	public Workbook workbook;
	public Workbook wb;
	/** Column keys of the reader (by position), used for header cells that are blank. */
	private List<String> headerColumns = new ArrayList<String>();

	public ExcelMetadataFile(String filePath, List headerColumns) {
		this(filePath);
		setHeaderColumns(headerColumns);
	}

	public ExcelMetadataFile(java.io.InputStream in, List headerColumns) {
		try {
			this.wb = this.workbook = WorkbookFactory.create(in);
		} catch (Exception e) {
			this.wb = this.workbook = null;
		}
		setHeaderColumns(headerColumns);
	}

	private void setHeaderColumns(List columns) {
		headerColumns = new ArrayList<String>();
		for (Object c : columns == null ? new ArrayList() : columns) {
			headerColumns.add(String.valueOf(c));
		}
	}

	private static Workbook loadWorkbook(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try (java.io.InputStream in = new java.io.FileInputStream(path)) {
			return WorkbookFactory.create(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** The texts of a row's cells, from the first column to its last cell. */
	public static ArrayList readRowValues(Row row) {
		ArrayList<String> values = new ArrayList<String>();
		DataFormatter formatter = new DataFormatter();
		for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
			values.add(formatter.formatCellValue(row.getCell(c)).trim());
		}
		return values;
	}

	/** Header texts as keys: trimmed, upper case, blanks as "_". */
	public static ArrayList normalizeHeaders(ArrayList headers) {
		ArrayList<String> keys = new ArrayList<String>();
		for (Object h : headers) {
			keys.add(key(String.valueOf(h)));
		}
		return keys;
	}

	private static String key(String header) {
		return header == null ? "" : header.trim().toUpperCase().replaceAll("\\s+", "_");
	}

	private Sheet sheet(String name) {
		if (workbook == null) {
			return null;
		}
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			if (workbook.getSheetName(i).equalsIgnoreCase(name)) {
				return workbook.getSheetAt(i);
			}
		}
		return null;
	}

	private Sheet specSheet() {
		Sheet sheet = sheet("Mapping Specifications");
		return sheet != null || workbook == null || workbook.getNumberOfSheets() == 0 ? sheet : workbook.getSheetAt(0);
	}

	/** The header cells of the specification sheet as written. */
	public List getHeaders() {
		Sheet sheet = specSheet();
		return sheet == null ? new ArrayList() : readRowValues(sheet.getRow(sheet.getFirstRowNum()));
	}

	public List getHeaderColumns() {
		return getHeaders();
	}

	/**
	 * The rows of a sheet as maps from column key to text (blank cells left out, empty rows
	 * skipped): keys the headers the user chose ("~" or "," between them) when given, else the
	 * sheet's header row, else the reader's column keys.
	 */
	private ArrayList records(Sheet sheet, boolean skipHeader, String chosenHeaders) {
		ArrayList<Map<String, String>> out = new ArrayList<Map<String, String>>();
		if (sheet == null) {
			return out;
		}
		int first = sheet.getFirstRowNum();
		List<String> keys = new ArrayList<String>();
		if (chosenHeaders != null && !chosenHeaders.trim().isEmpty()) {
			for (String h : chosenHeaders.split(chosenHeaders.contains("~") ? "~" : ",", -1)) {
				keys.add(key(h));
			}
		} else {
			keys = normalizeHeaders(readRowValues(sheet.getRow(first)));
		}
		for (int c = 0; c < headerColumns.size(); c++) {
			if (c >= keys.size()) {
				keys.add(key(headerColumns.get(c)));
			} else if (keys.get(c).isEmpty()) {
				keys.set(c, key(headerColumns.get(c)));
			}
		}
		for (int r = skipHeader ? first + 1 : first; r <= sheet.getLastRowNum(); r++) {
			List<String> values = readRowValues(sheet.getRow(r));
			Map<String, String> row = new java.util.LinkedHashMap<String, String>();
			for (int c = 0; c < values.size() && c < keys.size(); c++) {
				if (!keys.get(c).isEmpty() && !values.get(c).isEmpty()) {
					row.put(keys.get(c), values.get(c));
				}
			}
			if (!row.isEmpty()) {
				out.add(row);
			}
		}
		return out;
	}

	/** The specification rows (see records); skipHeader leaves the header row out. */
	public ArrayList readRecords(Boolean skipHeader, String chosenHeaders) {
		return records(specSheet(), Boolean.TRUE.equals(skipHeader), chosenHeaders);
	}

	public ArrayList readRecords(Boolean skipHeader, String option, String chosenHeaders) {
		return readRecords(skipHeader, chosenHeaders);
	}

	/** The rows of the "Mapping Specifications" sheet (else the first sheet) below its header. */
	public ArrayList readSourceQueries(String chosenHeaders) {
		return readRecords(Boolean.TRUE, chosenHeaders);
	}

	/**
	 * The values of the keys on a tab: either "property, value" rows, or a header row of the keys
	 * with the values in the row below it.
	 */
	private Hashtable<String, String> properties(String sheetName, List keys) {
		Hashtable<String, String> out = new Hashtable<String, String>();
		Sheet sheet = sheet(sheetName);
		if (sheet == null) {
			return out;
		}
		Map<String, String> byKey = new java.util.HashMap<String, String>();
		for (Object k : keys) {
			byKey.put(key(String.valueOf(k)), String.valueOf(k));
		}
		List<String> head = normalizeHeaders(readRowValues(sheet.getRow(sheet.getFirstRowNum())));
		int inHead = 0;
		for (String h : head) {
			inHead += byKey.containsKey(h) ? 1 : 0;
		}
		if (inHead >= 2) {
			List<String> values = readRowValues(sheet.getRow(sheet.getFirstRowNum() + 1));
			for (int c = 0; c < head.size() && c < values.size(); c++) {
				if (byKey.containsKey(head.get(c))) {
					out.put(byKey.get(head.get(c)), values.get(c));
				}
			}
			return out;
		}
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
			List<String> values = readRowValues(sheet.getRow(r));
			if (values.size() >= 2 && byKey.containsKey(key(values.get(0)))) {
				out.put(byKey.get(key(values.get(0))), values.get(1));
			}
		}
		return out;
	}

	public Hashtable readMapSpec(List keys) {
		return properties("Map Spec Overview", keys);
	}

	public Hashtable readUpdateStrategy(List keys) {
		return properties("Target Update Strategy", keys);
	}

	public Hashtable readTestingNotes(List keys) {
		return properties("Testing Notes", keys);
	}

	public Hashtable readSqlQueries(List keys) {
		return properties("Source Extract Sql", keys);
	}

	/** Planned and actual effort: the columns of the keys, from the "Notes" row (else the last row). */
	public Hashtable readLevelOfEffort(List keys) {
		Hashtable<String, String> out = new Hashtable<String, String>();
		Sheet sheet = sheet("Level of Effort");
		if (sheet == null) {
			return out;
		}
		List<String> head = normalizeHeaders(readRowValues(sheet.getRow(sheet.getFirstRowNum())));
		List<String> values = readRowValues(sheet.getRow(sheet.getLastRowNum()));
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			List<String> row = readRowValues(sheet.getRow(r));
			if (!row.isEmpty() && "NOTES".equals(key(row.get(0)))) {
				values = row;
			}
		}
		for (Object k : keys) {
			int c = head.indexOf(key(String.valueOf(k)));
			if (c >= 0 && c < values.size() && sheet.getLastRowNum() > sheet.getFirstRowNum()) {
				out.put(String.valueOf(k), values.get(c));
			}
		}
		return out;
	}

	/** The "Assignments" tab: assignee (first key's column) to status (second key's column), in row order. */
	public Map readAssignments(List keys) {
		Map<String, String> out = new java.util.LinkedHashMap<String, String>();
		Sheet sheet = sheet("Assignments");
		if (sheet == null || keys.size() < 2) {
			return out;
		}
		List<String> head = normalizeHeaders(readRowValues(sheet.getRow(sheet.getFirstRowNum())));
		int who = Math.max(0, head.indexOf(key(String.valueOf(keys.get(0)))));
		int status = head.indexOf(key(String.valueOf(keys.get(1))));
		status = status < 0 ? 1 : status;
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			List<String> row = readRowValues(sheet.getRow(r));
			if (who < row.size() && !row.get(who).isEmpty()) {
				out.put(row.get(who), status < row.size() ? row.get(status) : "");
			}
		}
		return out;
	}

	/** The notes of the "User Defined1..5" tabs as USER_DEFINED_NOTES1..5 (the value column of their first filled row). */
	public Hashtable readUserDefinedTabs() {
		Hashtable<String, String> out = new Hashtable<String, String>();
		for (int i = 1; i <= 5; i++) {
			Sheet sheet = sheet("User Defined" + i);
			for (int r = sheet == null ? 1 : sheet.getFirstRowNum(); sheet != null && r <= sheet.getLastRowNum(); r++) {
				List<String> row = readRowValues(sheet.getRow(r));
				String notes = row.size() > 1 ? row.get(1) : "";
				if (!notes.isEmpty()) {
					out.put("USER_DEFINED_NOTES" + i, notes);
					break;
				}
			}
		}
		return out;
	}

	/** Key values of a properties tab (header row, then key, value, UI type per row) as [{KEY_NAME, KEY_VALUE, UI_TYPE}]. */
	public org.json.JSONArray readProperties(String sheetName) {
		org.json.JSONArray out = new org.json.JSONArray();
		Sheet sheet = sheet(sheetName);
		for (int r = sheet == null ? 1 : sheet.getFirstRowNum() + 1; sheet != null && r <= sheet.getLastRowNum(); r++) {
			List<String> row = readRowValues(sheet.getRow(r));
			if (!row.isEmpty() && !row.get(0).isEmpty()) {
				org.json.JSONObject o = new org.json.JSONObject().put("KEY_NAME", row.get(0)).put("KEY_VALUE", row.size() > 1 ? row.get(1) : "");
				if (row.size() > 2 && !row.get(2).isEmpty()) {
					o.put("UI_TYPE", row.get(2));
				}
				out.put(o);
			}
		}
		return out;
	}

	/** Writes the remarks (one per key value row, in order) into column 4 of the properties tab. */
	public static void writeExtendedProperties(Sheet sheet, List remarks) {
		for (int i = 0; remarks != null && i < remarks.size(); i++) {
			Row row = sheet.getRow(i + 1) == null ? sheet.createRow(i + 1) : sheet.getRow(i + 1);
			row.createCell(4).setCellValue(String.valueOf(remarks.get(i)));
		}
	}

	/** The change log entries as a one-sheet workbook. */
	public Workbook toWorkbook(List<com.brivonix.mappingmanager.vo.MappingChangedLogVo> logs) {
		Workbook book = new XSSFWorkbook();
		Sheet sheet = book.createSheet("Change Logs");
		String[] head = { "CHANGE_LOG_ID", "MAP_NAME", "MAP_VERSION", "CHANGE_LOG", "CREATED_BY", "CREATED_DATE_TIME", "LAST_MODIFIED_BY", "LAST_MODIFIED_DATE_TIME" };
		Row h = sheet.createRow(0);
		for (int c = 0; c < head.length; c++) {
			h.createCell(c).setCellValue(head[c]);
		}
		int r = 1;
		for (com.brivonix.mappingmanager.vo.MappingChangedLogVo vo : logs == null ? new ArrayList<com.brivonix.mappingmanager.vo.MappingChangedLogVo>() : logs) {
			String[] values = { vo.getChangeLogId(), vo.getMapName(), vo.getMapVersion(), vo.getChangedLog(), vo.getCreatedBy(), vo.getCreatedDateTime(),
					vo.getLastModifyBy(), vo.getLastModifyDateTime() };
			Row row = sheet.createRow(r++);
			for (int c = 0; c < values.length; c++) {
				row.createCell(c).setCellValue(values[c] == null ? "" : values[c]);
			}
		}
		return book;
	}

	/** Wrapped, vertically centred cells. */
	public static org.apache.poi.ss.usermodel.CellStyle defaultStyle(Workbook book) {
		org.apache.poi.ss.usermodel.CellStyle style = book.createCellStyle();
		style.setWrapText(true);
		style.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);
		return style;
	}

	/** Wrapped cells with the given horizontal alignment (CellStyle.ALIGN_*). */
	public static org.apache.poi.xssf.usermodel.XSSFCellStyle alignedStyle(Workbook book, short alignment) {
		org.apache.poi.xssf.usermodel.XSSFCellStyle style = (org.apache.poi.xssf.usermodel.XSSFCellStyle) book.createCellStyle();
		style.setWrapText(true);
		style.setAlignment(alignment);
		return style;
	}
}
