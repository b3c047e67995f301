package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Reads a legacy code-mapping workbook whose header must hold the expected columns. */
public class CodeMappingExcelReader {

	private final String filePath;
	private final List<String> columns;

	public CodeMappingExcelReader(String filePath, List<String> columns) {
		this.filePath = filePath;
		this.columns = columns;
	}

	/** The data rows as column name to value; an "Excel: ..." exception when a column is missing. */
	public ArrayList<LinkedHashMap<String, String>> readRows() throws Exception {
		List<List<String>> rows = ExcelReader.readSheet(filePath, 0);
		if (rows.isEmpty()) {
			throw new Exception("Excel: the sheet is empty");
		}
		List<String> header = new ArrayList<>();
		for (String name : rows.remove(0)) {
			header.add(name.trim().toUpperCase());
		}
		for (String column : columns) {
			if (!header.contains(column)) {
				throw new Exception("Excel: column " + column + " is missing");
			}
		}
		ArrayList<LinkedHashMap<String, String>> result = new ArrayList<>();
		for (List<String> row : rows) {
			LinkedHashMap<String, String> values = new LinkedHashMap<>();
			for (String column : columns) {
				int i = header.indexOf(column);
				values.put(column, i < row.size() ? row.get(i) : "");
			}
			result.add(values);
		}
		return result;
	}
}
