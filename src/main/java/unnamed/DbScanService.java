/*
 * Serves the transformation library: grid definitions and rows, searches, lookups by name and ETL
 * tool, project scope filtering, ETL tool names, uploads, history and Excel workbooks. Every read
 * and write goes through repository SQL keys built on one prefix. Grid queries travel as a
 * pipe-separated token whose first part is the SQL key and whose other parts are bound as
 * parameters by fetchScanData. fetchScanData returns each row as its values joined by an arrow,
 * which getProjectGridRows and toResultList split apart again. Scope checks go through inScope,
 * ETL names through resolveEtlName and etls, and changes are saved through
 * TransformationHistoryRecorder.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.mappingmanager.vo.SearchVo;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The transformation (business rule) library: the grids, search, Excel template, upload and
 * export, history, the ETL tools of the transformations and the transformations in use by mapping
 * specifications. Grid queries are passed around as "sqlKey|value|..." tokens whose values are
 * bound as parameters when the rows are fetched.
 */
public class DbScanService {

	/**
	 * Prefix of every repository SQL key used here; a suffix such as gridrows, byname or history
	 * picks the statement.
	 */
	private static final String SQL = "com.brivonix.mappingmanager.transformations.";

	/**
	 * Scope meaning a transformation is usable by every project; uploads store it when the scope
	 * cell is blank.
	 */
	static final String ALL_PROJECTS = "All Projects";

	/**
	 * Row strings join column values with this character. getProjectGridRows and toResultList
	 * split on it with limit -1, so trailing empty values keep their positions.
	 */
	private static final String SEP = "\u2192";

	/**
	 * Grid headings in column order. toResultList pairs headings with row values by position, and
	 * getProjectGridRows finds Scope by its offset in this list.
	 */
	private static final List<String> GRID_HEADER = Arrays.asList("Transformation Name", "Pseudo Code", "Intended Use",
			"Scope", "ETL", "Created By", "Last Modified By", "Last Modified Date");

	/** The columns of the upload template and of the exports. */
	static final List<String> TEMPLATE_COLUMNS = Arrays.asList("Transformation Name", "Pseudo Code", "Intended Use",
			"Scope");

	/**
	 * User whose id updatePseudoCode records as the modifier; null after the no-argument
	 * constructor, in which case the stored last modifier is reused.
	 */
	private UserDetails userDetails;

	public DbScanService() {
	}

	public DbScanService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ---------------------------------------------------------------- grids

	public Map<String, Object> getGridConfig() {
		return gridConfig(SQL + "gridrows");
	}

	public static Map<String, Object> getEtlGridConfig(String etl) {
		// The ETL is resolved to its tool name and appended as the token's only parameter; a blank
		// ETL resolves to null, which string concatenation turns into the text null.
		return gridConfig(SQL + "gridrowsbyetl|" + resolveEtlName(etl));
	}

	/**
	 * Each column attribute is a comma list with one entry per heading, giving eight read-only
	 * columns that are 150 wide and aligned left and top.
	 */
	private static Map<String, Object> gridConfig(String query) {
		Map<String, Object> config = new HashMap<>();
		config.put("QUERY", query);
		config.put("DB_SCAN_HEADER", String.join(",", GRID_HEADER));
		config.put("DB_SCAN_COL_TYPE", repeat("ro"));
		config.put("DB_SCAN_COL_WIDTH", repeat("150"));
		config.put("DB_SCAN_COL_ALIGN", repeat("left"));
		config.put("DB_SCAN_COL_VALIGN", repeat("top"));
		config.put("DB_SCAN_HEADER_LENGTH", String.valueOf(GRID_HEADER.size()));
		return config;
	}

	private static String repeat(String value) {
		return String.join(",", java.util.Collections.nCopies(GRID_HEADER.size(), value));
	}

	/** The grid rows of a query token, each row's values joined by an arrow. */
	public static List<String> getGridRows(String query) {
		return fetchScanData(query);
	}

	/** The grid rows of the transformations the project may use. */
	public static List<String> getProjectGridRows(String query, String projectName) {
		List<String> rows = new ArrayList<>();
		for (String row : fetchScanData(query)) {
			String[] values = row.split(SEP, -1);
			// Scope is counted from the end of the row: eight headings minus Scope's index 3 gives
			// 5, so values[length - 5]. This stays right even when a row carries extra leading
			// values.
			String scope = values[values.length - (GRID_HEADER.size() - GRID_HEADER.indexOf("Scope"))];
			if (inScope(scope, projectName)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A null, empty or All Projects scope admits every project. Otherwise the scope is a comma
	 * list compared case-insensitively after trimming, so "Sales, HR" admits hr but not Sale.
	 */
	static boolean inScope(String scope, String projectName) {
		if (scope == null || scope.isEmpty() || ALL_PROJECTS.equalsIgnoreCase(scope)) {
			return true;
		}
		return Arrays.stream(scope.split(",")).anyMatch(p -> p.trim().equalsIgnoreCase(projectName));
	}

	public static ArrayList<String> fetchScanData(String query) {
		// Limit -1 keeps empty parts: "key|a|" yields the SQL key plus the two parameters a and
		// the empty string.
		String[] token = query.split("\\|", -1);
		ArrayList<String> rows = new ArrayList<>();
		// Values follow the row map's iteration order, and nulls become empty strings so positions
		// survive the join.
		for (Map<String, String> row : RepositorySql.rows(token[0], (Object[]) Arrays.copyOfRange(token, 1, token.length))) {
			List<String> values = new ArrayList<>();
			for (String value : row.values()) {
				values.add(value == null ? "" : value);
			}
			rows.add(String.join(SEP, values));
		}
		return rows;
	}

	/** The transformation search of the global search: a query token on name, pseudo code or intended use. */
	public Map<String, Object> buildTransformationSearch(String searchString, String searchCriteria) {
		// Criteria that are unknown or null fall back to a search by name.
		String column = "pseudocode".equalsIgnoreCase(searchCriteria) ? "bypseudocode"
				: "intendeduse".equalsIgnoreCase(searchCriteria) ? "byintendeduse" : "byname";
		// The search text is trimmed and each pipe becomes an underscore so it cannot split the
		// token, then it is wrapped in %: " ab|c " becomes %ab_c%.
		return gridConfig(SQL + "search" + column + "|%" + (searchString == null ? "" : searchString.trim().replace("|", "_")) + "%");
	}

	/** The rows of fetchScanData as maps of grid heading to value. */
	public static List<Map<String, String>> toResultList(List<String> rows) {
		List<Map<String, String>> list = new ArrayList<>();
		for (String row : rows) {
			String[] values = row.split(SEP, -1);
			Map<String, String> map = new LinkedHashMap<>();
			// Stops at the shorter of headings and values, so a short row gives fewer entries and
			// values past the eighth are dropped.
			for (int i = 0; i < GRID_HEADER.size() && i < values.length; i++) {
				map.put(GRID_HEADER.get(i), values[i]);
			}
			list.add(map);
		}
		return list;
	}

	// ---------------------------------------------------------------- reading transformations

	public static List<TransformationVo> searchTransformations(SearchVo searchVo) {
		// Each field is passed through like, so a null or empty field becomes a bare %.
		return transformations(SQL + "search", like(searchVo.getTransformationName()), like(searchVo.getIntendedUse()),
				like(searchVo.getPseudoCode()), like(searchVo.getCreatedBy()));
	}

	private static String like(String value) {
		return "%" + (value == null ? "" : value.trim()) + "%";
	}

	public static List<TransformationVo> getAllTransformations() {
		return transformations(SQL + "all");
	}

	public static List<TransformationVo> getTransformationsByBusinessRule(String name) {
		return transformations(SQL + "byname", name);
	}

	/**
	 * Prefers the row whose ETL tool is the default tool, then the first row, then an empty
	 * TransformationVo when the name has no rows.
	 */
	public static TransformationVo getTransformation(String name) {
		List<TransformationVo> list = getTransformationsByBusinessRule(name);
		for (TransformationVo vo : list) {
			if (defaultEtl().equalsIgnoreCase(vo.getEtlTool())) {
				return vo;
			}
		}
		return list.isEmpty() ? new TransformationVo() : list.get(0);
	}

	public static TransformationVo getTransformationByEtl(String name, String etlName) {
		// Callers detect a miss by testing the name or pseudo code for null, as updatePseudoCode
		// and getTransformationForLineage do.
		List<TransformationVo> list = transformations(SQL + "bynameandetl", name, etlName);
		if (list.isEmpty()) {
			// not found: no name and no pseudo code (the form starts them as "")
			TransformationVo none = new TransformationVo();
			none.setTransformationName(null);
			none.setPseudoCode(null);
			return none;
		}
		return list.get(0);
	}

	/**
	 * Name, ETL tool and pseudo code keep nulls from the row, while the descriptive and audit
	 * fields are turned into empty strings.
	 */
	static List<TransformationVo> transformations(String key, Object... params) {
		List<TransformationVo> list = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(key, params)) {
			TransformationVo vo = new TransformationVo();
			vo.setTransformationName(row.get("TRANSF_NAME"));
			vo.setEtlTool(row.get("ETL_NAME"));
			vo.setPseudoCode(row.get("PSUEDO_CODE"));
			vo.setIntendedUse(emptyIfNull(row.get("TRANSF_USE_DESCR")));
			vo.setTransformationScope(emptyIfNull(row.get("TRANSF_SCOPE")));
			vo.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
			vo.setCreatedDateTime(emptyIfNull(row.get("CREATED_DATE_TIME")));
			vo.setLastModifiedBy(emptyIfNull(row.get("LAST_MODIFIED_BY")));
			vo.setLastmodifiedDateTime(emptyIfNull(row.get("LAST_MODIFIED_DATE_TIME")));
			list.add(vo);
		}
		return list;
	}

	public static List<String> getTransformationNames() {
		List<String> names = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "names")) {
			names.add(row.get("TRANSF_NAME"));
		}
		return names;
	}

	public static List<String> getAllTransformationNames() {
		return getTransformationNames();
	}

	public static List<String> getBusinessRuleNames(String businessRule) {
		List<String> names = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "nameslike", like(businessRule))) {
			names.add(row.get("TRANSF_NAME"));
		}
		return names;
	}

	public static String getEtlNameOfTransformation(String transName) {
		return getTransformation(transName).getEtlTool();
	}

	public static String getTransformationForLineage(String transName, String etlName) {
		TransformationVo vo = getTransformationByEtl(transName, etlName);
		// When this ETL tool has no pseudo code for the name, the default-tool or first row's
		// pseudo code is used instead.
		return vo.getPseudoCode() == null ? getTransformation(transName).getPseudoCode() : vo.getPseudoCode();
	}

	/** The history of a transformation for one ETL tool, newest first, one line per change. */
	public static List<String> getTransformationHistory(String transName, String etlName) {
		List<String> history = new ArrayList<>();
		// The ETL name is bound twice, with null turned into an empty string. Each line reads
		// date, user, action and pseudo code with the arrow between them; a null pseudo code is
		// written as empty.
		for (Map<String, String> row : RepositorySql.rows(SQL + "history", transName, emptyIfNull(etlName), emptyIfNull(etlName))) {
			history.add(row.get("CHANGED_DATE_TIME") + " " + SEP + " " + row.get("CHANGED_BY") + " " + SEP + " "
					+ row.get("ACTION") + " " + SEP + " " + emptyIfNull(row.get("PSUEDO_CODE")));
		}
		return history;
	}

	/** The transformations the project may use, as [{name, pseudoCode, intendedUse, etl}]. */
	public static JSONArray getTransformationsAsJson(String projectName) {
		JSONArray array = new JSONArray();
		for (TransformationVo vo : getAllTransformations()) {
			// Only transformations whose scope admits the project are kept; a null pseudo code is
			// sent as an empty string.
			if (inScope(vo.getTransformationScope(), projectName)) {
				array.put(new JSONObject().put("name", vo.getTransformationName()).put("pseudoCode", emptyIfNull(vo.getPseudoCode()))
						.put("intendedUse", vo.getIntendedUse()).put("etl", vo.getEtlTool()));
			}
		}
		return array;
	}

	public static JSONArray getBusinessRules(String projectName) {
		return getTransformationsAsJson(projectName);
	}

	/** The mapping specification rows whose business rule is the transformation. */
	public static List<Map<String, String>> getMappingSpecifications(String transformationName) {
		return RepositorySql.rows(SQL + "specrows", transformationName);
	}

	/** The mapping specification rows using the rule: by exact name, or containing it when searchBy is "contains". */
	public List<Map<String, String>> getTransformationImpact(String businessRule, String searchBy) {
		// "contains" wraps the rule in %; any other searchBy, null included, uses the exact-name
		// statement.
		return "contains".equalsIgnoreCase(searchBy) ? RepositorySql.rows(SQL + "specrowslike", like(businessRule))
				: getMappingSpecifications(businessRule);
	}

	// ---------------------------------------------------------------- ETL tools and projects

	/** The ETL tools, key → name, from the language keys under com.ads.mm.transformations. */
	static Map<String, String> etls() {
		Map<String, String> etls = LanguageUtil.getChildsForLangKeyWithValue("com.ads.mm.transformations");
		// With no language keys the map holds only the default tool under a single fixed key, so
		// ETL lookups still resolve.
		if (etls == null || etls.isEmpty()) {
			etls = new LinkedHashMap<>();
			etls.put("com.ads.mm.transformations.informatica", defaultEtl());
		}
		return etls;
	}

	static String defaultEtl() {
		return ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA;
	}

	/** The ETL tool name of a key or name (blank gives null). */
	public static String resolveEtlName(String etl) {
		// Null, blank or the literal text null means no tool. Otherwise keys and names are both
		// compared case-insensitively after trimming, and an unmatched value comes back trimmed,
		// so " X " with no match gives X.
		if (etl == null || etl.trim().isEmpty() || "null".equalsIgnoreCase(etl.trim())) {
			return null;
		}
		for (Map.Entry<String, String> entry : etls().entrySet()) {
			if (entry.getKey().equalsIgnoreCase(etl.trim()) || entry.getValue().equalsIgnoreCase(etl.trim())) {
				return entry.getValue();
			}
		}
		return etl.trim();
	}

	/** The key of an ETL tool name or key. */
	public static String resolveEtlKey(String etl) {
		for (Map.Entry<String, String> entry : etls().entrySet()) {
			// String.valueOf makes a null etl compare as the text null; with no match the argument
			// is returned as given, untrimmed and possibly null.
			if (entry.getKey().equalsIgnoreCase(String.valueOf(etl).trim())
					|| entry.getValue().equalsIgnoreCase(String.valueOf(etl).trim())) {
				return entry.getKey();
			}
		}
		return etl;
	}

	public static String getEtlServerName(String projectEtl) {
		// A project whose ETL tool is null or blank reports the default tool.
		String name = resolveEtlName(projectEtl);
		return name == null ? defaultEtl() : name;
	}

	public static List<String> getProjectEtls() {
		return new ArrayList<>(etls().values());
	}

	public static List<String> getProjectETLs() {
		return getProjectEtls();
	}

	public String getEtlNames() {
		return String.join(",", getProjectEtls());
	}

	/** The projects (all, or the named one) with their ETL tool, as [{projectName, etl}]. */
	public static JSONArray getProjectsAndEtlsAsJson(String projectName) {
		JSONArray array = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "projects")) {
			// A null or empty projectName lists every project; otherwise only the case-insensitive
			// match is listed.
			if (projectName == null || projectName.isEmpty() || projectName.equalsIgnoreCase(row.get("PROJ_NAME"))) {
				array.put(new JSONObject().put("projectName", row.get("PROJ_NAME"))
						.put("etl", emptyIfNull(getEtlServerName(row.get("PROJECT_ETL")))));
			}
		}
		return array;
	}

	/** The names of the projects whose ETL tool is the given one (key or name). */
	public static List<String> getEtlAssignedProjects(String etl) {
		List<String> projects = new ArrayList<>();
		// Both sides go through resolveEtlName, so a key on one side matches the tool name on the
		// other; a blank etl resolves to null and yields no projects.
		String name = resolveEtlName(etl);
		for (Map<String, String> row : RepositorySql.rows(SQL + "projects")) {
			if (name != null && name.equalsIgnoreCase(resolveEtlName(row.get("PROJECT_ETL")))) {
				projects.add(row.get("PROJ_NAME"));
			}
		}
		return projects;
	}

	/** Keeps the ETL tool given to projects that have none (application preference DEFAULT_PROJECT_ETL). */
	public static boolean updateProjectEtl(String etlKey) {
		// A blank key is rejected without writing the preference; otherwise the trimmed key is
		// stored.
		if (etlKey == null || etlKey.trim().isEmpty()) {
			return false;
		}
		DatabaseUtil.setAppPreference("DEFAULT_PROJECT_ETL", etlKey.trim());
		return true;
	}

	public static void saveTemplatePreference(String prefName, String etlNames) {
		DatabaseUtil.setAppPreference(prefName, etlNames);
	}

	public static String getTemplatePreference(String prefName) {
		String value = DatabaseUtil.getAppPreferences(prefName);
		// A missing preference reads as an empty string.
		return value == null ? "" : value;
	}

	// ---------------------------------------------------------------- changes

	public boolean updatePseudoCode(String transName, String etlName, String pseudoCode) {
		// Resolving first lets a key or a name find the same row. It returns false when the name
		// has no transformation for that tool; otherwise the row read back is saved again with the
		// new pseudo code.
		String etl = resolveEtlName(etlName);
		TransformationVo vo = getTransformationByEtl(transName, etl);
		if (vo.getTransformationName() == null) {
			return false;
		}
		vo.setPseudoCode(pseudoCode);
		// The change is credited to the session user, or to the row's last modifier when there is
		// no session user.
		TransformationHistoryRecorder.save(vo, userDetails == null ? vo.getLastModifiedBy() : userDetails.getUserId());
		return true;
	}

	/**
	 * Adds or updates the transformations read from the uploaded workbook (one column per
	 * transformation: name, definition = pseudo code, comments = intended use, user defined 1 =
	 * scope) for the ETL tool.
	 */
	public static DBOperationHelper uploadTransformations(DBTable table, String etlName) {
		DBOperationHelper helper = new DBOperationHelper();
		// A null ETL name means the default tool.
		String etl = etlName == null ? defaultEtl() : etlName;
		int saved = 0;
		for (DBColumn column : table.getColumnMap().values()) {
			// Columns with blank names are skipped and not counted, so a workbook with only blank
			// names reports failure.
			if (column.getColumnName() == null || column.getColumnName().trim().isEmpty()) {
				continue;
			}
			TransformationVo vo = new TransformationVo();
			vo.setTransformationName(column.getColumnName().trim());
			vo.setPseudoCode(column.getDefinition());
			vo.setIntendedUse(emptyIfNull(column.getColumnComments()));
			// A blank user defined 1 cell gives the All Projects scope.
			vo.setTransformationScope(column.getUserDefined1() == null || column.getUserDefined1().trim().isEmpty()
					? ALL_PROJECTS : column.getUserDefined1().trim());
			vo.setEtlTool(etl);
			TransformationHistoryRecorder.save(vo, table.getCreatedBy());
			saved++;
		}
		if (saved == 0) {
			helper.setSuccessful(false);
			helper.setMessage("No transformations found in the file");
		} else {
			helper.setMessage(saved + " transformation(s) uploaded");
		}
		return helper;
	}

	// ---------------------------------------------------------------- Excel

	public static Workbook createTransformationTemplate() {
		// With an empty list only the bold header row is written, which serves as the upload
		// template.
		return workbook(new ArrayList<>());
	}

	public static Workbook exportAllTransformations() {
		return workbook(getAllTransformations());
	}

	public static Workbook exportEtlTransformations(String etlName) {
		return workbook(transformations(SQL + "byetl", resolveEtlName(etlName)));
	}

	public static Workbook exportProjectTransformations(String projectName, String etlName) {
		List<TransformationVo> list = new ArrayList<>();
		// Scope filtering happens in Java after all of the tool's transformations are fetched.
		for (TransformationVo vo : transformations(SQL + "byetl", resolveEtlName(etlName))) {
			if (inScope(vo.getTransformationScope(), projectName)) {
				list.add(vo);
			}
		}
		return workbook(list);
	}

	private static Workbook workbook(List<TransformationVo> transformations) {
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("Transformations");
		sheet.setDefaultColumnWidth(30);
		CellStyle bold = wb.createCellStyle();
		Font font = wb.createFont();
		font.setBold(true);
		bold.setFont(font);
		Row header = sheet.createRow(0);
		// The header comes from TEMPLATE_COLUMNS, and each data row fills its four cells in the
		// same order: name, pseudo code, intended use, scope.
		for (int i = 0; i < TEMPLATE_COLUMNS.size(); i++) {
			header.createCell(i).setCellValue(TEMPLATE_COLUMNS.get(i));
			header.getCell(i).setCellStyle(bold);
		}
		int r = 1;
		for (TransformationVo vo : transformations) {
			Row row = sheet.createRow(r++);
			// The name is written as stored; the other three cells turn null into an empty string.
			row.createCell(0).setCellValue(vo.getTransformationName());
			row.createCell(1).setCellValue(emptyIfNull(vo.getPseudoCode()));
			row.createCell(2).setCellValue(emptyIfNull(vo.getIntendedUse()));
			row.createCell(3).setCellValue(emptyIfNull(vo.getTransformationScope()));
		}
		return wb;
	}

	static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}
}
