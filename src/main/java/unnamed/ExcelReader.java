package unnamed;

import com.brivonix.referencedataset.dto.ReferenceValidation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import lombok.SneakyThrows;

/**
 * Reads the first sheet of an uploaded workbook: the first row is the header, the rows below it
 * the data (cells as shown in Excel). Writes validation rules as a workbook.
 */
public class ExcelReader {

	private List<String> headers = new ArrayList<>();
	private final List<List<String>> data = new ArrayList<>();

	public ExcelReader() {
	}

	public ExcelReader(String path) {
		List<List<String>> rows = readSheet(path, 0);
		if (!rows.isEmpty()) {
			headers = rows.remove(0);
		}
		data.addAll(rows);
	}

	/** The rows of a sheet of the workbook at path, every row as wide as the widest; blank rows left out. */
	@SneakyThrows
	public static List<List<String>> readSheet(String path, int sheetIndex) {
		List<List<String>> rows = new ArrayList<>();
		try (InputStream in = new FileInputStream(new File(path)); Workbook workbook = WorkbookFactory.create(in)) {
			Sheet sheet = workbook.getSheetAt(sheetIndex);
			DataFormatter formatter = new DataFormatter();
			int width = 0;
			for (Row row : sheet) {
				width = Math.max(width, row.getLastCellNum());
			}
			for (Row row : sheet) {
				List<String> values = new ArrayList<>();
				boolean blank = true;
				for (int i = 0; i < width; i++) {
					Cell cell = row.getCell(i);
					String value = cell == null ? "" : formatter.formatCellValue(cell).trim();
					blank &= value.isEmpty();
					values.add(value);
				}
				if (!blank) {
					rows.add(values);
				}
			}
		}
		return rows;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<String> readHeaders() {
		return headers;
	}

	public ArrayList<String[]> getRows() {
		ArrayList<String[]> rows = new ArrayList<>();
		for (List<String> row : data) {
			rows.add(row.toArray(new String[0]));
		}
		return rows;
	}

	/** The data rows as column index to value. */
	public ArrayList<LinkedHashMap<Integer, String>> readRows() {
		ArrayList<LinkedHashMap<Integer, String>> rows = new ArrayList<>();
		for (List<String> row : data) {
			LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
			for (int i = 0; i < row.size(); i++) {
				map.put(i, row.get(i));
			}
			rows.add(map);
		}
		return rows;
	}

	/** A workbook listing the rules: name, description, rule. */
	public Workbook createWorkbook(List<ReferenceValidation> rules) {
		List<List<String>> rows = new ArrayList<>();
		for (ReferenceValidation rule : rules) {
			rows.add(java.util.Arrays.asList(rule.getRdmValidationRuleName(), rule.getRdmValidationRuleDesc(), rule.getRdmValidationRule()));
		}
		return workbook("Validation Rules", java.util.Arrays.asList("RULE_NAME", "RULE_DESCRIPTION", "RULE"), rows);
	}

	/** A one-sheet workbook: a bold header row, then the rows. */
	public static Workbook workbook(String sheetName, List<String> header, List<? extends List<String>> rows) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet(sheetName);
		org.apache.poi.ss.usermodel.CellStyle bold = workbook.createCellStyle();
		org.apache.poi.ss.usermodel.Font font = workbook.createFont();
		font.setBold(true);
		bold.setFont(font);
		Row head = sheet.createRow(0);
		for (int i = 0; i < header.size(); i++) {
			head.createCell(i).setCellValue(header.get(i));
			head.getCell(i).setCellStyle(bold);
		}
		int r = 1;
		for (List<String> row : rows) {
			Row line = sheet.createRow(r++);
			for (int i = 0; i < row.size(); i++) {
				line.createCell(i).setCellValue(row.get(i) == null ? "" : row.get(i));
			}
		}
		return workbook;
	}
}
