package unnamed;

import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.struts2.ServletActionContext;

/** Key values to and from Excel: a sheet's rows by header, and key values (or an upload's errors) as a workbook. */
public class KeyValueExcelWorkbook {

	private final String path;

	public KeyValueExcelWorkbook() {
		this(null);
	}

	public KeyValueExcelWorkbook(String path) {
		this.path = path;
	}

	public List<String> readHeaders(int sheet) {
		List<List<String>> rows = ExcelReader.readSheet(path, sheet);
		return rows.isEmpty() ? new ArrayList<>() : rows.get(0);
	}

	/** The rows below the header of the sheet, as header to value. */
	public ArrayList<LinkedHashMap<String, String>> readRows(int sheet) {
		List<List<String>> rows = ExcelReader.readSheet(path, sheet);
		ArrayList<LinkedHashMap<String, String>> result = new ArrayList<>();
		for (int r = 1; r < rows.size(); r++) {
			LinkedHashMap<String, String> row = new LinkedHashMap<>();
			for (int c = 0; c < rows.get(0).size(); c++) {
				row.put(rows.get(0).get(c), c < rows.get(r).size() ? rows.get(r).get(c) : "");
			}
			result.add(row);
		}
		return result;
	}

	/** As readRows; the upload kept in the session ("completePath") is read once, then the session forgets it. */
	public ArrayList<LinkedHashMap<String, Object>> readSheet(int sheet) {
		ArrayList<LinkedHashMap<String, Object>> result = new ArrayList<>();
		for (LinkedHashMap<String, String> row : readRows(sheet)) {
			result.add(new LinkedHashMap<String, Object>(row));
		}
		HttpSession session = ServletActionContext.getRequest().getSession();
		if (path.equals(session.getAttribute("completePath"))) {
			session.removeAttribute("completePath");
		}
		return result;
	}

	/** Key values as KEY, VALUE, TYPE, DESCRIPTION rows; with errors, the given rows (texts) under ERROR. */
	public Workbook createWorkbook(List rows, boolean errors) {
		List<List<String>> lines = new ArrayList<>();
		for (Object row : rows == null ? new ArrayList<>() : rows) {
			if (row instanceof KeyValue) {
				KeyValue kv = (KeyValue) row;
				lines.add(Arrays.asList(kv.getKey(), kv.getValue(), kv.getUIType().toString(), kv.getDescription()));
			} else {
				lines.add(Arrays.asList(String.valueOf(row)));
			}
		}
		return ExcelReader.workbook(errors ? "Errors" : "Key Values", errors ? Arrays.asList("ERROR") : Arrays.asList("KEY", "VALUE", "TYPE", "DESCRIPTION"),
				lines);
	}
}
