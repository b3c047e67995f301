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
 * Reads and writes metadata spreadsheets. Rows are read from the first sheet; the first row is
 * the header, whose cells (display names of metadata.properties or repository column names) give
 * the keys of the values.
 */
public class ExcelMetadataFile {

	private String filePath;

	public ExcelMetadataFile() {
	}

	public ExcelMetadataFile(String filePath) {
		this.filePath = filePath;
	}

	private List<List<String>> cells() throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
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
}
