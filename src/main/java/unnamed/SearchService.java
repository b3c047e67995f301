package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;

/**
 * The global search of the mapping manager: scanned metadata, mappings, specification rows,
 * mapping overviews (queries, notes, strategies) and transformations whose text matches. The
 * search option says how: "exact" (whole value), "startswith", otherwise contained; case is
 * ignored. A user id limits mappings to the projects the user is assigned to (null: all).
 */
public class SearchService {
	private static final String SQL = "com.brivonix.mappingmanager.searchservice.";

	static String pattern(String text, String option) {
		String value = text == null ? "" : text.trim().toUpperCase();
		if ("exact".equalsIgnoreCase(option)) {
			return value;
		}
		return "startswith".equalsIgnoreCase(option) ? value + "%" : "%" + value + "%";
	}

	/** Rows of the query (column label to text), the pattern bound to every placeholder but the user filter ones. */
	@SneakyThrows
	static List<Map<String, String>> search(String key, String text, String option, String userId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + key));
			int n = ps.getParameterMetaData().getParameterCount();
			String likePattern = pattern(text, option);
			for (int i = 1; i <= n; i++) {
				ps.setString(i, likePattern);
			}
			if (key.endsWith("byuser")) {
				ps.setString(n - 1, userId == null ? "" : userId);
				ps.setString(n, userId == null ? "Y" : "N");
			}
			rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String value = rs.getString(i);
					row.put(md.getColumnLabel(i), value == null ? "" : value);
				}
				out.add(row);
			}
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return out;
	}

	public static List searchMetadata(String text, UserDetails user, String option) {
		return search("metadata", text, option, null);
	}

	public static List searchMappings(String text, String userId, String option) {
		return search("mappingsbyuser", text, option, userId);
	}

	public static List searchSpecifications(String text, String userId, String option) {
		return search("specificationsbyuser", text, option, userId);
	}

	public static List searchSpecificationOverviews(String text, String userId, String option) {
		return search("overviewsbyuser", text, option, userId);
	}

	public static List searchTransformations(String text, String option) {
		return search("transformations", text, option, null);
	}

	/** One sheet per result list (the map key its name), a header row then the rows. */
	public Workbook createWorkbook(Map<String, List> results) {
		Workbook wb = new XSSFWorkbook();
		for (Map.Entry<String, List> e : results.entrySet()) {
			Sheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(e.getKey()));
			List rows = e.getValue() == null ? new ArrayList() : e.getValue();
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> values = (Map<String, String>) rows.get(i);
				if (i == 0) {
					Row header = sheet.createRow(0);
					int c = 0;
					for (String column : values.keySet()) {
						header.createCell(c++).setCellValue(column);
					}
				}
				Row row = sheet.createRow(i + 1);
				int c = 0;
				for (String value : values.values()) {
					row.createCell(c++).setCellValue(value);
				}
			}
		}
		if (wb.getNumberOfSheets() == 0) {
			wb.createSheet("Search");
		}
		return wb;
	}
}
