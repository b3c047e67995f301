/*
 * Stores and reads test cases, their validation steps and their documents for three kinds of owner
 * (project, mapping, table), each row keyed by an owner id plus an object type id. Public methods
 * check their input and then run named SQL statements through RepositorySql. The per-page variants
 * mostly delegate to a few shared helpers: addTestCase, updateAnyTestCase, addStep and updateStep.
 * Excel import runs in a fixed order: isValid checks the template, getHeaderIndexes maps the
 * headings, readCases and readSteps turn rows into value objects carrying error messages,
 * importCases inserts them, and createErrorReport writes the failures back. Statistics group rows
 * by status name, and the ALM methods move tests both ways through AlmClient.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.TestCasesForm;
import com.ads.tm.alm.HPALMConfig;
import com.brivonix.mappingmanager.vo.TestCaseDocVo;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The test case service of the test manager: test cases of projects, mappings and tables, their
 * validation steps and documents, the test case types, Excel import and export, statistics and the
 * HP ALM synchronisation. Rows live in TEST_CASES, TEST_CASE_STEPS, TEST_CASE_DOCUMENTS,
 * TEST_CASE_TYPES and TEST_CASE_MASTERS (validation types, priorities, statuses).
 */
public class TestCaseCounter {

	private static final Logger logger = Logger.getLogger(TestCaseCounter.class);

	/**
	 * Prefix of every statement key passed to RepositorySql; the two environment methods at the
	 * end use their own full keys through SqlResourceLoader instead.
	 */
	private static final String SQL = "com.brivonix.testmanager.testcasecounter.";

	/**
	 * Parsed once at class load; these are the OBJECT_TYPE_ID values that tell which kind of
	 * object owns a test case, and testCaseVo uses them to decide which owner id field to fill.
	 */
	static final int PROJECT = Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID);
	static final int MAPPING = Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID);
	static final int TABLE = Integer.parseInt(AMMObjectTypes.SM_TABLE_ID);

	/**
	 * Returned by addTestCase and updateAnyTestCase when isValidScript refuses the script.
	 */
	static final String INVALID_SQL = "Please enter a valid SQL statement. Only single SELECT statements are supported.";

	/**
	 * Headings shared by the export columns, getMasterValues, the header lookups during import and
	 * the column styles, so renaming one changes all of them together.
	 */
	private static final String TYPE_OF_TESTING = "Type of Testing";
	private static final String VALIDATION_TYPE = "Validation Type";
	private static final String PRIORITY = "Priority";
	private static final String STATUS = "Status";

	/**
	 * Read only by getUserTestCases, which calls getUserId() on it; the per-user lists and
	 * statistics therefore need the constructor that takes user details.
	 */
	private UserDetails userDetails;

	/**
	 * Leaves userDetails null, which every method works with except the per-user lists and
	 * statistics.
	 */
	public TestCaseCounter() {
	}

	public TestCaseCounter(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ---------------------------------------------------------------- test case types (settings)

	public RequestStatus add(TestCasesVo vo) {
		// The name is trimmed before both the duplicate lookup and the insert, so " Smoke " and
		// "Smoke" are treated as the same name.
		String name = emptyIfNull(vo.getTestTypeName()).trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Failure", "Test case type name is required");
		}
		// findByName returns a fresh vo when nothing matches, so an id on the result means the
		// name is taken.
		if (!findByName(name).getTestCaseTypeId().isEmpty()) {
			return new RequestStatus(false, "Failure", "Test case type name already exists");
		}
		int id = RepositorySql.insert(SQL + "inserttype", name, vo.getIsPublished(), vo.getCreatedBy());
		MastersBag.reloadMasterDefinitionTypes();
		RequestStatus status = new RequestStatus(true, "Success", "Test case type added successfully");
		// The new id is returned as a String user object.
		status.setUserObject(String.valueOf(id));
		return status;
	}

	/** Renames the type called oldName (the hidden value of the edit form) and sets its published flag. */
	public RequestStatus update(TestCasesVo vo, String oldName) {
		String name = emptyIfNull(vo.getTestTypeName()).trim();
		TestCasesVo existing = findByName(oldName);
		// A blank new name and an unknown old name both produce the same "not found" answer, and
		// nothing is written.
		if (name.isEmpty() || existing.getTestCaseTypeId().isEmpty()) {
			return new RequestStatus(false, "Failure", "Test case type not found");
		}
		// The new name is refused only when it belongs to a different type, so saving with an
		// unchanged name, for example to change only the published flag, passes.
		TestCasesVo other = findByName(name);
		if (!other.getTestCaseTypeId().isEmpty() && !other.getTestCaseTypeId().equals(existing.getTestCaseTypeId())) {
			return new RequestStatus(false, "Failure", "Test case type name already exists");
		}
		RepositorySql.update(SQL + "updatetype", name, vo.getIsPublished(), vo.getCreatedBy(),
				Integer.valueOf(existing.getTestCaseTypeId()));
		MastersBag.reloadMasterDefinitionTypes();
		return new RequestStatus(true, "Success", "Test case type updated successfully");
	}

	public RequestStatus delete(String testCaseTypeId) {
		int id = ApplicationUtil.parseInt(testCaseTypeId);
		// Deletion is refused unless the usage count comes back as exactly the text "0"; a null
		// result refuses as well.
		if (!"0".equals(RepositorySql.value(SQL + "counttypeusage", id))) {
			return new RequestStatus(false, "Failure", "Test case type is used by test cases and cannot be deleted");
		}
		// deleted is false when no row matched; the master types are reloaded in either case.
		boolean deleted = RepositorySql.update(SQL + "deletetype", id) > 0;
		MastersBag.reloadMasterDefinitionTypes();
		return new RequestStatus(deleted, deleted ? "Success" : "Failure",
				deleted ? "Test case type deleted successfully" : "Test case type not found");
	}

	public List<Map<String, String>> findAll() {
		return RepositorySql.rows(SQL + "selectalltypes");
	}

	public List<TestCasesVo> findAllForJson() {
		List<TestCasesVo> types = new ArrayList<>();
		for (Map<String, String> row : findAll()) {
			types.add(typeVo(row));
		}
		return types;
	}

	public TestCasesVo findByName(String name) {
		// A null name becomes empty and is trimmed before the lookup; with no row the caller gets
		// a new, blank TestCasesVo instead of null.
		Map<String, String> row = RepositorySql.row(SQL + "selecttypebyname", emptyIfNull(name).trim());
		return row == null ? new TestCasesVo() : typeVo(row);
	}

	private static TestCasesVo typeVo(Map<String, String> row) {
		TestCasesVo vo = new TestCasesVo();
		vo.setTestCaseTypeId(row.get("TEST_CASE_TYPE_ID"));
		vo.setTestTypeName(row.get("TEST_CASE_TYPE_NAME"));
		// Optional columns become empty strings so the JSON for the settings grid carries no nulls
		// for them.
		vo.setIsPublished(emptyIfNull(row.get("IS_PUBLISHED")));
		vo.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		vo.setCreatedDate(emptyIfNull(row.get("CREATED_DATE_TIME")));
		return vo;
	}

	// ---------------------------------------------------------------- master values

	public HashMap<String, String> getTestCaseTypeIds() {
		// A LinkedHashMap keeps the query's row order for drop-downs and master lists; HashMap is
		// only the declared return type.
		HashMap<String, String> ids = new LinkedHashMap<>();
		for (Map<String, String> row : findAll()) {
			ids.put(row.get("TEST_CASE_TYPE_ID"), row.get("TEST_CASE_TYPE_NAME"));
		}
		return ids;
	}

	public HashMap<String, String> getValidationTypeIds() {
		return masters("VALIDATION_TYPE");
	}

	/**
	 * Id to name for one category of TEST_CASE_MASTERS ("VALIDATION_TYPE", "PRIORITY" or
	 * "STATUS"), in query order. Each call runs the query again, so readCases and readSteps fetch
	 * their lists once before looping over rows.
	 */
	private static HashMap<String, String> masters(String type) {
		HashMap<String, String> ids = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selectmasters", type)) {
			ids.put(row.get("MASTER_ID"), row.get("MASTER_NAME"));
		}
		return ids;
	}

	/** The master values by the Excel column they fill ("Type of Testing", "Validation Type", "Priority", "Status"). */
	public Map<String, List<String>> getMasterValues() {
		Map<String, List<String>> values = new LinkedHashMap<>();
		// Only the names are kept, in query order; these are the values each Excel column accepts.
		values.put(TYPE_OF_TESTING, new ArrayList<>(getTestCaseTypeIds().values()));
		values.put(VALIDATION_TYPE, new ArrayList<>(masters("VALIDATION_TYPE").values()));
		values.put(PRIORITY, new ArrayList<>(masters("PRIORITY").values()));
		values.put(STATUS, new ArrayList<>(masters("STATUS").values()));
		return values;
	}

	/** The master id of a name, or null for a blank name, or "-1" for an unknown one. */
	private static String masterId(Map<String, String> ids, String name) {
		// Matching trims the name, ignores case and takes the first hit, so " pass " finds the id
		// of "Pass". The "-1" result lets readCases and readSteps tell an unknown value apart from
		// an omitted one, which stays null and is later stored as null by intOrNull.
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		for (Map.Entry<String, String> entry : ids.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(name.trim())) {
				return entry.getKey();
			}
		}
		return "-1";
	}

	/**
	 * The names already used on the object come first, then the four master maps, each under a
	 * fixed key.
	 */
	public HashMap<String, Object> getComboData(int objectId, int objectTypeId) {
		HashMap<String, Object> combos = new HashMap<>();
		combos.put("testCaseNamesList", names(objectId, objectTypeId));
		combos.put("priorityTblData", masters("PRIORITY"));
		combos.put("statusTblData", masters("STATUS"));
		combos.put("testcaseTypeTblData", getTestCaseTypeIds());
		combos.put("vldtionTypeTblData", masters("VALIDATION_TYPE"));
		return combos;
	}

	private static ArrayList<String> names(int objectId, int objectTypeId) {
		ArrayList<String> names = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selectnames", objectId, objectTypeId)) {
			names.add(row.get("TEST_CASE_NAME"));
		}
		return names;
	}

	// ---------------------------------------------------------------- test cases

	/** The names of the project's test cases (the pages keep them to refuse a duplicate name). */
	public ArrayList<String> getTestCaseLabels(String projectId) {
		// Returns the TEST_CASE_NAME values, not the labels, of cases owned directly by the
		// project (project type id).
		return names(ApplicationUtil.parseInt(projectId), PROJECT);
	}

	public RequestStatus addProjectTestCase(TestCasesVo vo) {
		// The Integer id from addTestCase is turned into a String for the project and mapping
		// pages; addTableTestCase leaves it as an Integer.
		RequestStatus status = addTestCase(vo, ApplicationUtil.parseInt(vo.getProjectId()), PROJECT);
		if (status.isRequestSuccess()) {
			status.setUserObject(String.valueOf(status.getUserObject()));
		}
		return status;
	}

	public RequestStatus addMapTestCase(TestCasesVo vo) {
		RequestStatus status = addTestCase(vo, ApplicationUtil.parseInt(vo.getMapId()), MAPPING);
		if (status.isRequestSuccess()) {
			status.setUserObject(String.valueOf(status.getUserObject()));
		}
		return status;
	}

	/** Adds a test case to a table; the user object of the status is the new id as an Integer. */
	public RequestStatus addTableTestCase(TestCasesVo vo, int tableId) {
		return addTestCase(vo, tableId, TABLE);
	}

	/**
	 * Shared insert for every owner type, also used by copying, Excel import and ALM import. The
	 * checks run in order (blank name, name already used on the same owner, invalid script), and
	 * the first failure is returned with nothing written. Blank type, priority and status ids
	 * become null, flags pass through yesNo, and createdBy is written as both creator and last
	 * modifier.
	 */
	RequestStatus addTestCase(TestCasesVo vo, int objectId, int objectTypeId) {
		String name = emptyIfNull(vo.getTestCaseName()).trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Test Case name is required.");
		}
		// Names only need to be unique per owner, so the same name may exist on another mapping or
		// on a project; passing null as the excepted id means any match counts.
		if (isNameTaken(objectId, objectTypeId, name, null)) {
			return new RequestStatus(false, "Test Case name already exists.");
		}
		if (!isValidScript(vo.getTestSQLScript())) {
			return new RequestStatus(false, INVALID_SQL);
		}
		int id = RepositorySql.insert(SQL + "inserttestcase", objectId, objectTypeId, name, emptyIfNull(vo.getTestCaseLabel()),
				intOrNull(vo.getTestCaseTypeId()), emptyIfNull(vo.getTestSQLScript()), emptyIfNull(vo.getDescription()),
				emptyIfNull(vo.getTestCaseExpectedResult()), emptyIfNull(vo.getTestCaseActualResult()), emptyIfNull(vo.getTestCaseComments()),
				intOrNull(vo.getPriorityId()), intOrNull(vo.getStatusId()), yesNo(vo.getExtendable()), yesNo(vo.getApproved()),
				vo.getCreatedBy(), vo.getCreatedBy());
		RequestStatus status = new RequestStatus(true, "Test Case added successfully");
		status.setUserObject(Integer.valueOf(id));
		return status;
	}

	/**
	 * Looks up a case of this owner with this name and ignores the row whose id equals exceptId,
	 * so an update can keep its own name. With exceptId null, any row counts as taken.
	 */
	private static boolean isNameTaken(int objectId, int objectTypeId, String name, String exceptId) {
		Map<String, String> row = RepositorySql.row(SQL + "selecttestcasebyname", objectId, objectTypeId, name);
		return row != null && !row.get("TEST_CASE_ID").equals(exceptId);
	}

	/** A test SQL script is optional; when given it must be a single SELECT statement. */
	private static boolean isValidScript(String script) {
		return script == null || script.trim().isEmpty() || ApplicationUtil.validateForSelectQuery(script.trim());
	}

	public List<TestCasesVo> getProjectTestCases(String projectId) {
		return testCases(ApplicationUtil.parseInt(projectId), PROJECT);
	}

	public List<TestCasesVo> getMapTestCases(String mapId, String projectId) {
		return testCases(ApplicationUtil.parseInt(mapId), MAPPING);
	}

	public List<TestCasesVo> getTableTestCases(int tableId, int objectTypeId) {
		return testCases(tableId, objectTypeId);
	}

	/**
	 * Every list of test cases goes through this one query by owner id and type id, with each row
	 * mapped by testCaseVo.
	 */
	static List<TestCasesVo> testCases(int objectId, int objectTypeId) {
		List<TestCasesVo> list = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selecttestcasesbyobject", objectId, objectTypeId)) {
			list.add(testCaseVo(row));
		}
		return list;
	}

	/**
	 * The details, map details, table details and overview getters all read the same row through
	 * testCase.
	 */
	public TestCasesVo getTestCaseDetails(String testCaseId) {
		return testCase(testCaseId);
	}

	public TestCasesVo getMapTestCaseDetails(String testCaseId) {
		return testCase(testCaseId);
	}

	public TestCasesVo getTableTestCaseDetails(String testCaseId) {
		return testCase(testCaseId);
	}

	public TestCasesVo getTestCaseOverview(String testCaseId) {
		return testCase(testCaseId);
	}

	static TestCasesVo testCase(String testCaseId) {
		Map<String, String> row = RepositorySql.row(SQL + "selecttestcase", ApplicationUtil.parseInt(testCaseId));
		// An unknown id gives a blank vo rather than null; callers detect a missing case by a null
		// test case id on it.
		return row == null ? new TestCasesVo() : testCaseVo(row);
	}

	public String getTestCaseName(String testCaseId) {
		return testCase(testCaseId).getTestCaseName();
	}

	/**
	 * Besides the generic object id and type, the owner id is copied into exactly one of
	 * projectId, mapId or tableId. Any type other than project or mapping is treated as a table: a
	 * mapping row fills mapId only. OBJECT_TYPE_ID must be numeric, or Integer.parseInt throws.
	 */
	static TestCasesVo testCaseVo(Map<String, String> row) {
		TestCasesVo vo = new TestCasesVo();
		String objectId = row.get("OBJECT_ID");
		int type = Integer.parseInt(row.get("OBJECT_TYPE_ID"));
		vo.setTestCaseId(row.get("TEST_CASE_ID"));
		vo.setObjectId(objectId);
		vo.setObjectTypeId(row.get("OBJECT_TYPE_ID"));
		if (type == PROJECT) {
			vo.setProjectId(objectId);
		} else if (type == MAPPING) {
			vo.setMapId(objectId);
		} else {
			vo.setTableId(objectId);
		}
		// Text columns become empty strings, while the test case id and the object ids are kept as
		// read.
		vo.setTestCaseName(emptyIfNull(row.get("TEST_CASE_NAME")));
		vo.setTestCaseLabel(emptyIfNull(row.get("TEST_CASE_LABEL")));
		vo.setTestCaseTypeId(emptyIfNull(row.get("TEST_CASE_TYPE_ID")));
		vo.setTestTypeName(emptyIfNull(row.get("TEST_CASE_TYPE_NAME")));
		vo.setTestSQLScript(emptyIfNull(row.get("TEST_SQL_SCRIPT")));
		vo.setDescription(emptyIfNull(row.get("DESCRIPTION")));
		vo.setTestCaseExpectedResult(emptyIfNull(row.get("EXPECTED_RESULT")));
		vo.setTestCaseActualResult(emptyIfNull(row.get("ACTUAL_RESULT")));
		vo.setTestCaseComments(emptyIfNull(row.get("TEST_CASE_COMMENTS")));
		vo.setPriorityId(emptyIfNull(row.get("PRIORITY_ID")));
		vo.setPriorityName(emptyIfNull(row.get("PRIORITY_NAME")));
		vo.setStatusId(emptyIfNull(row.get("STATUS_ID")));
		vo.setStatusName(emptyIfNull(row.get("STATUS_NAME")));
		vo.setExtendable(emptyIfNull(row.get("EXTENDABLE")));
		vo.setApproved(emptyIfNull(row.get("APPROVED")));
		vo.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		vo.setCreatedDate(emptyIfNull(row.get("CREATED_DATE_TIME")));
		vo.setModifiedBy(emptyIfNull(row.get("LAST_MODIFIED_BY")));
		vo.setModifiedDate(emptyIfNull(row.get("LAST_MODIFIED_DATE_TIME")));
		return vo;
	}

	public RequestStatus updateTestCase(TestCasesVo vo, String testCaseId) {
		// Only the project-page variant takes the id as a parameter; the map and table variants
		// expect it already set in the vo.
		vo.setTestCaseId(testCaseId);
		return updateAnyTestCase(vo);
	}

	public RequestStatus updateMapTestCase(TestCasesVo vo) {
		return updateAnyTestCase(vo);
	}

	public RequestStatus updateTableTestCase(TestCasesVo vo) {
		return updateAnyTestCase(vo);
	}

	/** Updates a test case; fields the vo leaves null (status, priority, flags of project/table cases) keep their value. */
	RequestStatus updateAnyTestCase(TestCasesVo vo) {
		// The stored row supplies the owner for the name check and the values kept for non-mapping
		// cases; a missing row stops before any write.
		TestCasesVo old = testCase(vo.getTestCaseId());
		if (old.getTestCaseId() == null) {
			return new RequestStatus(false, "Test Case not found.");
		}
		String name = emptyIfNull(vo.getTestCaseName()).trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Test Case name is required.");
		}
		// Uniqueness is checked against the stored owner, not against anything in the vo, and the
		// case's own id is excepted, so saving without renaming passes.
		if (isNameTaken(Integer.parseInt(old.getObjectId()), Integer.parseInt(old.getObjectTypeId()), name,
				old.getTestCaseId())) {
			return new RequestStatus(false, "Test Case name already exists.");
		}
		if (!isValidScript(vo.getTestSQLScript())) {
			return new RequestStatus(false, INVALID_SQL);
		}
		// Only mapping cases take priority, status, extendable and approved from the vo. Project
		// and table cases rewrite these four with their stored values whatever the vo holds, so a
		// table case with status id 3 keeps 3 even if the vo says 1. For mapping cases a null in
		// the vo is written as null.
		boolean mapping = Integer.parseInt(old.getObjectTypeId()) == MAPPING;
		RepositorySql.update(SQL + "updatetestcase", name, emptyIfNull(vo.getTestCaseLabel()), intOrNull(vo.getTestCaseTypeId()),
				emptyIfNull(vo.getTestSQLScript()), emptyIfNull(vo.getDescription()), emptyIfNull(vo.getTestCaseExpectedResult()),
				emptyIfNull(vo.getTestCaseActualResult()), emptyIfNull(vo.getTestCaseComments()),
				mapping ? intOrNull(vo.getPriorityId()) : intOrNull(old.getPriorityId()),
				mapping ? intOrNull(vo.getStatusId()) : intOrNull(old.getStatusId()),
				mapping ? yesNo(vo.getExtendable()) : yesNo(old.getExtendable()),
				mapping ? yesNo(vo.getApproved()) : yesNo(old.getApproved()), vo.getModifiedBy(),
				Integer.valueOf(old.getTestCaseId()));
		return new RequestStatus(true, "Test Case updated successfully");
	}

	/** Deletes the test cases (comma-separated ids) with their steps, documents and document folders. */
	public RequestStatus deleteTestCases(String testCaseIds, String directoryPath, String testCaseNames) {
		// Rows are deleted first, then the named folders; directoryPath is joined by plain
		// concatenation, so it must end with a separator. The result reports success even when no
		// id matched.
		for (String id : split(testCaseIds)) {
			deleteTestCase(ApplicationUtil.parseInt(id));
		}
		for (String name : split(testCaseNames)) {
			// Only bare names are used: a name containing a path separator differs from
			// File.getName(), and "." and ".." are excluded, so each deletion targets a direct
			// child of directoryPath. deleteQuietly ignores missing folders and failures.
			if (name.equals(new File(name).getName()) && !name.equals("..") && !name.equals(".")) {
				FileUtils.deleteQuietly(new File(directoryPath + name));
			}
		}
		return new RequestStatus(true, "Test Case(s) deleted successfully");
	}

	public RequestStatus deleteMapTestCase(String testCaseId, String testCaseNames, String mapId) {
		boolean deleted = false;
		for (String id : split(testCaseId)) {
			TestCasesVo vo = testCase(id);
			// An id is deleted only when its row exists, has the mapping type and belongs to
			// mapId; others are skipped silently, and success means at least one row was deleted.
			if (vo.getTestCaseId() != null && String.valueOf(MAPPING).equals(vo.getObjectTypeId())
					&& vo.getObjectId().equals(mapId)) {
				deleted |= deleteTestCase(Integer.parseInt(id));
			}
		}
		return new RequestStatus(deleted, deleted ? "Test Case(s) deleted successfully" : "Test Case not found");
	}

	static boolean deleteTestCase(int testCaseId) {
		// Steps and documents are removed before the parent row; the result reports only whether
		// the test case row itself was deleted.
		RepositorySql.update(SQL + "deletestepsoftestcase", testCaseId);
		RepositorySql.update(SQL + "deletedocsoftestcase", testCaseId);
		return RepositorySql.update(SQL + "deletetestcase", testCaseId) > 0;
	}

	/** Copies the test cases (comma-separated ids, with their steps) to a mapping; a taken name gets a "_Copy" suffix. */
	public RequestStatus copyTestCases(String mapId, String selectedList, String userId) {
		// The vo read from the source is reused for the insert, so label, type, script, priority,
		// status and flags carry over, and the copying user becomes the creator. A case the target
		// refuses, for example because its script fails the SELECT check, is skipped along with
		// its steps. copied counts cases, not steps.
		int target = ApplicationUtil.parseInt(mapId);
		int copied = 0;
		for (String id : split(selectedList)) {
			TestCasesVo vo = testCase(id);
			if (vo.getTestCaseId() == null) {
				continue;
			}
			String name = vo.getTestCaseName();
			// The suffix is added until the name is free on the target: with "Load" and
			// "Load_Copy" both taken, the copy becomes "Load_Copy_Copy".
			while (isNameTaken(target, MAPPING, name, null)) {
				name = name + "_Copy";
			}
			vo.setTestCaseName(name);
			vo.setCreatedBy(userId);
			RequestStatus added = addTestCase(vo, target, MAPPING);
			if (added.isRequestSuccess()) {
				copied++;
				// Steps are read by the source id and pointed at the new id, then inserted through
				// insertStep, which skips the name checks of addStep.
				for (TestCasesVo step : steps(id)) {
					step.setTestCaseId(String.valueOf(added.getUserObject()));
					step.setCreatedBy(userId);
					insertStep(step);
				}
			}
		}
		return new RequestStatus(copied > 0, copied + " Test Case(s) copied");
	}

	/** Copies every test case of a mapping to another mapping (when a mapping is promoted or copied). */
	public static RequestStatus copyTestCases(String fromMapId, String toMapId, String userId, String projName) {
		// Collects the ids of the source mapping and reuses the instance method on a new instance,
		// whose null userDetails the copy never reads.
		List<String> ids = new ArrayList<>();
		for (TestCasesVo vo : testCases(ApplicationUtil.parseInt(fromMapId), MAPPING)) {
			ids.add(vo.getTestCaseId());
		}
		return new TestCaseCounter().copyTestCases(toMapId, String.join(",", ids), userId);
	}

	// ---------------------------------------------------------------- validation steps

	public ArrayList<String> getValidationStepNames(String testCaseId) {
		ArrayList<String> names = new ArrayList<>();
		for (TestCasesVo step : steps(testCaseId)) {
			names.add(step.getStepName());
		}
		return names;
	}

	public RequestStatus addValidationStep(TestCasesVo vo, String testCaseId) {
		// Only the project-page variant takes the test case id as a parameter; the other variants
		// expect it in the vo.
		vo.setTestCaseId(testCaseId);
		return addStep(vo);
	}

	public RequestStatus addMapValidationStep(TestCasesVo vo) {
		return addStep(vo);
	}

	public RequestStatus addTableTestStep(TestCasesVo vo) {
		return addStep(vo);
	}

	/**
	 * Shared step insert for page adds, Excel import and ALM import. Checks run in order: blank
	 * name, unknown test case, then a name clash with a step of the same case ignoring case, so
	 * "Check Rows" is refused when "check rows" exists. The trimmed name replaces the vo's name
	 * before insertStep, and the new step id returns as a String user object.
	 */
	RequestStatus addStep(TestCasesVo vo) {
		String name = emptyIfNull(vo.getStepName()).trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Validation Step name is required.");
		}
		if (testCase(vo.getTestCaseId()).getTestCaseId() == null) {
			return new RequestStatus(false, "Test Case not found.");
		}
		if (getValidationStepNames(vo.getTestCaseId()).stream().anyMatch(name::equalsIgnoreCase)) {
			return new RequestStatus(false, "Validation Step name already exists.");
		}
		vo.setStepName(name);
		RequestStatus status = new RequestStatus(true, "Validation Step added successfully");
		status.setUserObject(String.valueOf(insertStep(vo)));
		return status;
	}

	/**
	 * Writes the step without any checks and returns its new id; createdBy fills both creator and
	 * last modifier.
	 */
	static int insertStep(TestCasesVo vo) {
		return RepositorySql.insert(SQL + "insertstep", ApplicationUtil.parseInt(vo.getTestCaseId()), vo.getStepName(),
				intOrNull(stepTypeId(vo)), intOrNull(vo.getValidationStepStatus()), emptyIfNull(vo.getStepDescription()),
				emptyIfNull(vo.getExpectedResult()), emptyIfNull(vo.getActualResult()), emptyIfNull(vo.getTestStepComments()), vo.getCreatedBy(),
				vo.getCreatedBy());
	}

	/** Project and table pages post the validation type as validationTypeId, the mapping pages as validationStepType. */
	private static String stepTypeId(TestCasesVo vo) {
		// When validationTypeId is blank the other field goes to intOrNull, so it must hold a
		// number or be blank.
		return vo.getValidationTypeId() != null && !vo.getValidationTypeId().isEmpty() ? vo.getValidationTypeId()
				: vo.getValidationStepType();
	}

	public List<TestCasesVo> getValidationSteps(String testCaseId) {
		return steps(testCaseId);
	}

	public List<TestCasesVo> getMapValidationSteps(String testCaseId) {
		return steps(testCaseId);
	}

	public List<TestCasesVo> getTableTestSteps(String testCaseId) {
		return steps(testCaseId);
	}

	/**
	 * The single read path for step lists, used by copying, export, the statistics and the ALM
	 * export.
	 */
	static List<TestCasesVo> steps(String testCaseId) {
		List<TestCasesVo> list = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selectsteps", ApplicationUtil.parseInt(testCaseId))) {
			list.add(stepVo(row));
		}
		return list;
	}

	public TestCasesVo getValidationStepDetails(String stepId) {
		return step(stepId);
	}

	public TestCasesVo getMapValidationStepDetails(String stepId) {
		return step(stepId);
	}

	public TestCasesVo getTableTestStepDetails(String stepId) {
		return step(stepId);
	}

	static TestCasesVo step(String stepId) {
		Map<String, String> row = RepositorySql.row(SQL + "selectstep", ApplicationUtil.parseInt(stepId));
		// An unknown step id gives a blank vo; updateStep detects that through its empty step id.
		return row == null ? new TestCasesVo() : stepVo(row);
	}

	/**
	 * validationTypeId takes VALIDATION_TYPE_ID and validationStepStatus takes STATUS_ID, so a
	 * step read here can be inserted again by insertStep, as copyTestCases does.
	 * validationStepType holds the type name, used by the export.
	 */
	static TestCasesVo stepVo(Map<String, String> row) {
		TestCasesVo vo = new TestCasesVo();
		vo.setStepId(row.get("STEP_ID"));
		vo.setTestCaseId(row.get("TEST_CASE_ID"));
		vo.setTestCaseName(emptyIfNull(row.get("TEST_CASE_NAME")));
		vo.setObjectId(row.get("OBJECT_ID"));
		vo.setObjectTypeId(row.get("OBJECT_TYPE_ID"));
		vo.setStepName(emptyIfNull(row.get("STEP_NAME")));
		vo.setValidationTypeId(emptyIfNull(row.get("VALIDATION_TYPE_ID")));
		vo.setValidationStepType(emptyIfNull(row.get("VALIDATION_TYPE_NAME")));
		vo.setValidationStepStatus(emptyIfNull(row.get("STATUS_ID")));
		vo.setStatusName(emptyIfNull(row.get("STATUS_NAME")));
		vo.setStepDescription(emptyIfNull(row.get("DESCRIPTION")));
		vo.setExpectedResult(emptyIfNull(row.get("EXPECTED_RESULT")));
		vo.setActualResult(emptyIfNull(row.get("ACTUAL_RESULT")));
		vo.setTestStepComments(emptyIfNull(row.get("STEP_COMMENTS")));
		vo.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		vo.setCreatedDate(emptyIfNull(row.get("CREATED_DATE_TIME")));
		vo.setModifiedBy(emptyIfNull(row.get("LAST_MODIFIED_BY")));
		vo.setModifiedDate(emptyIfNull(row.get("LAST_MODIFIED_DATE_TIME")));
		return vo;
	}

	public RequestStatus updateValidationStep(TestCasesVo vo, String stepId) {
		// Only the project-page variant takes the step id as a parameter.
		vo.setStepId(stepId);
		return updateStep(vo);
	}

	public RequestStatus updateMapValidationStep(TestCasesVo vo) {
		return updateStep(vo);
	}

	public RequestStatus updateTableTestStep(TestCasesVo vo) {
		return updateStep(vo);
	}

	RequestStatus updateStep(TestCasesVo vo) {
		TestCasesVo old = step(vo.getStepId());
		String name = emptyIfNull(vo.getStepName()).trim();
		// A missing step and a blank name both produce the same "not found" answer.
		if (emptyIfNull(old.getStepId()).isEmpty() || name.isEmpty()) {
			return new RequestStatus(false, "Validation Step not found.");
		}
		// The clash check covers the steps of the stored test case, ignores case and skips the
		// step itself, so "Check" may be saved as "CHECK".
		for (TestCasesVo other : steps(old.getTestCaseId())) {
			if (other.getStepName().equalsIgnoreCase(name) && !other.getStepId().equals(old.getStepId())) {
				return new RequestStatus(false, "Validation Step name already exists.");
			}
		}
		// When the vo carries no modifier, createdBy is written as the last modifier.
		String modifiedBy = vo.getModifiedBy() != null && !vo.getModifiedBy().isEmpty() ? vo.getModifiedBy()
				: vo.getCreatedBy();
		RepositorySql.update(SQL + "updatestep", name, intOrNull(stepTypeId(vo)), intOrNull(vo.getValidationStepStatus()),
				emptyIfNull(vo.getStepDescription()), emptyIfNull(vo.getExpectedResult()), emptyIfNull(vo.getActualResult()),
				emptyIfNull(vo.getTestStepComments()), modifiedBy, Integer.valueOf(old.getStepId()));
		return new RequestStatus(true, "Validation Step updated successfully");
	}

	public RequestStatus deleteMapValidationStep(String stepId) {
		return deleteStep(stepId);
	}

	public RequestStatus deleteTableTestStep(String stepId) {
		return deleteStep(stepId);
	}

	static RequestStatus deleteStep(String stepId) {
		// Only the step row is removed; success reflects whether a row matched.
		boolean deleted = RepositorySql.update(SQL + "deletestep", ApplicationUtil.parseInt(stepId)) > 0;
		return new RequestStatus(deleted, deleted ? "Validation Step deleted successfully" : "Validation Step not found");
	}

	public Map<String, String> getStepNames(String testCaseId) {
		// Step id to name, in the order steps returns them.
		Map<String, String> names = new LinkedHashMap<>();
		for (TestCasesVo step : steps(testCaseId)) {
			names.put(step.getStepId(), step.getStepName());
		}
		return names;
	}

	// ---------------------------------------------------------------- mapping test status and approval

	public List<HashMap> getMapLevelTestCases(String mapId) {
		// Raw rows of column name to value rather than vos, each copied into its own mutable
		// HashMap.
		List<HashMap> list = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selecttestcasesbyobject", ApplicationUtil.parseInt(mapId),
				MAPPING)) {
			list.add(new HashMap<>(row));
		}
		return list;
	}

	public List<HashMap> getApprovedMapTestCases(String mapId) {
		// Returns the same rows as getMapLevelTestCases, approved or not; the APPROVED column of
		// each row tells which ones are approved.
		return getMapLevelTestCases(mapId);
	}

	/** Sets the status of the mapping's test cases; testCaseIds holds "testCaseId:statusId" pairs separated by commas. */
	public boolean saveMapTestStatus(String mapId, String testCaseIds, String mapSpecTestStatus, String testingNotes) {
		// Pairs that do not split into exactly two parts are skipped: "12:3,13,14:" updates only
		// case 12 to status 3, because "14:" splits into a single part. Each update is also
		// limited by mapId and the mapping type. The method always returns true.
		for (String pair : split(testCaseIds)) {
			String[] idAndStatus = pair.split(":");
			if (idAndStatus.length == 2) {
				RepositorySql.update(SQL + "updatestatus", intOrNull(idAndStatus[1]), ApplicationUtil.parseInt(idAndStatus[0]),
						ApplicationUtil.parseInt(mapId), MAPPING);
			}
		}
		return true;
	}

	/** Approves the checked test cases (comma-separated ids) of the mapping and withdraws the approval of the others. */
	public boolean approveMapTestCases(String mapId, String checkedList) {
		// Every case of the mapping is rewritten, "Y" for ids in the list and "N" for the rest, so
		// an empty list withdraws all approvals; ids are compared as trimmed strings.
		List<String> checked = split(checkedList);
		for (TestCasesVo vo : testCases(ApplicationUtil.parseInt(mapId), MAPPING)) {
			RepositorySql.update(SQL + "updateapproved", checked.contains(vo.getTestCaseId()) ? "Y" : "N",
					Integer.valueOf(vo.getTestCaseId()));
		}
		return true;
	}

	public String getActiveMapAndTestCaseName(String activeMapId, String testCaseId) {
		String mapName = RepositorySql.value(SQL + "selectmapname", ApplicationUtil.parseInt(activeMapId));
		// Mapping name and test case name joined by a backtick, with a missing one left empty, for
		// example "Map1`TC1".
		return emptyIfNull(mapName) + "`" + emptyIfNull(getTestCaseName(testCaseId));
	}

	/** The STM_ID of the table of a system environment, or 0. */
	public int getTableId(String systemId, String sysEnvName, String tableName) {
		return ApplicationUtil.parseInt(
				RepositorySql.value(SQL + "selecttableid", ApplicationUtil.parseInt(systemId), sysEnvName, tableName));
	}

	// ---------------------------------------------------------------- documents

	public RequestStatus addTestCaseDocument(TestCaseDocVo vo, String type) {
		// Names must be unique per test case ignoring case. The duplicate check reads every
		// document of the case, whatever its level.
		String name = emptyIfNull(vo.getTestDocName()).trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Document name is required");
		}
		for (TestCaseDocVo doc : getTestCaseDocuments(vo.getTestCaseId(), type)) {
			if (doc.getTestDocName().equalsIgnoreCase(name)) {
				return new RequestStatus(false, "Document name already exists");
			}
		}
		int id = insertDocument(vo.getTestCaseId(), type, name, vo.getTestDocType(), vo.getTestDocIntededUseDescr(),
				vo.getTestDocOwner(), vo.getAttachDoc(), vo.getDocumentLink(), vo.getDocumentStatus(),
				vo.getApprovalFlag(), vo.getApprovedBy(), vo.getTestDocApprovalDate(), vo.getCreatedBy());
		RequestStatus status = new RequestStatus(true, "Document added");
		status.setUserObject(String.valueOf(id));
		return status;
	}

	private static int insertDocument(String testCaseId, String level, String name, String type, String use, String owner,
			String object, String link, String status, String approval, String approvedBy, String approvalDate,
			String createdBy) {
		// The level is lower-cased and optional texts become empty strings; createdBy fills both
		// creator and modifier, and the new DOC_ID is returned.
		return RepositorySql.insert(SQL + "insertdoc", ApplicationUtil.parseInt(testCaseId), emptyIfNull(level).toLowerCase(), name,
				emptyIfNull(type), emptyIfNull(use), emptyIfNull(owner), emptyIfNull(object), emptyIfNull(link), emptyIfNull(status), emptyIfNull(approval), emptyIfNull(approvedBy),
				emptyIfNull(approvalDate), createdBy, createdBy);
	}

	public List<TestCaseDocVo> getTestCaseDocuments(String testCaseId, String docLevel) {
		List<TestCaseDocVo> docs = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "selectdocs", ApplicationUtil.parseInt(testCaseId))) {
			TestCaseDocVo vo = new TestCaseDocVo();
			fillDocument(vo, row);
			docs.add(vo);
		}
		return docs;
	}

	public List<TestCasesForm> getTestCaseDocs(String testCaseId, String objectType) {
		// This compiles because TestCaseDocVo is a TestCasesForm, which also lets fillDocument
		// fill both kinds.
		return new ArrayList<>(getTestCaseDocuments(testCaseId, objectType));
	}

	public Map<String, String> getDocNames(String testCaseId) {
		Map<String, String> names = new LinkedHashMap<>();
		for (TestCaseDocVo doc : getTestCaseDocuments(testCaseId, null)) {
			names.put(doc.getTestDocId(), doc.getTestDocName());
		}
		return names;
	}

	public static TestCasesForm getTestCaseDocument(String docId, String docType) {
		TestCasesForm form = new TestCasesForm();
		// An unknown document id gives an empty form, not null.
		Map<String, String> row = RepositorySql.row(SQL + "selectdoc", ApplicationUtil.parseInt(docId));
		if (row != null) {
			fillDocument(form, row);
		}
		return form;
	}

	public TestCasesForm getTestCaseDoc(String docId, String objectType) {
		return getTestCaseDocument(docId, objectType);
	}

	private static void fillDocument(TestCasesForm form, Map<String, String> row) {
		form.setTestDocId(row.get("DOC_ID"));
		form.setTestCaseId(row.get("TEST_CASE_ID"));
		form.setTestDocName(emptyIfNull(row.get("DOC_NAME")));
		form.setTestDocType(emptyIfNull(row.get("DOC_TYPE")));
		form.setTestDocIntededUseDescr(emptyIfNull(row.get("INTENDED_USE_DESCR")));
		form.setTestDocOwner(emptyIfNull(row.get("DOC_OWNER")));
		// DOC_OBJECT fills both attachDoc and testDocObject, so pages reading either field see the
		// stored document object.
		form.setAttachDoc(emptyIfNull(row.get("DOC_OBJECT")));
		form.setTestDocObject(emptyIfNull(row.get("DOC_OBJECT")));
		form.setDocumentLink(emptyIfNull(row.get("DOC_LINK")));
		form.setDocumentStatus(emptyIfNull(row.get("DOCUMENT_STATUS")));
		form.setApprovalFlag(emptyIfNull(row.get("APPROVAL_FLAG")));
		form.setApprovedBy(emptyIfNull(row.get("APPROVED_BY")));
		form.setTestDocApprovalDate(emptyIfNull(row.get("APPROVAL_DATE")));
		form.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		form.setCreatedDate(emptyIfNull(row.get("CREATED_DATE_TIME")));
		form.setLastModifiedBy(emptyIfNull(row.get("LAST_MODIFIED_BY")));
		form.setLastModifiedDateTime(emptyIfNull(row.get("LAST_MODIFIED_DATE_TIME")));
	}

	public boolean updateTestCaseDocument(TestCaseDocVo vo, String docType) {
		// Matches by document id alone; test case id and level stay as stored, and no
		// duplicate-name check runs here. True when a row matched.
		return RepositorySql.update(SQL + "updatedoc", emptyIfNull(vo.getTestDocName()), emptyIfNull(vo.getTestDocType()),
				emptyIfNull(vo.getTestDocIntededUseDescr()), emptyIfNull(vo.getTestDocOwner()), emptyIfNull(vo.getAttachDoc()),
				emptyIfNull(vo.getDocumentLink()), emptyIfNull(vo.getDocumentStatus()), emptyIfNull(vo.getApprovalFlag()), emptyIfNull(vo.getApprovedBy()),
				emptyIfNull(vo.getTestDocApprovalDate()), vo.getLastModifiedBy(), ApplicationUtil.parseInt(vo.getTestDocId())) > 0;
	}

	public String getTestCaseDocumentPath(String testCaseId, String docId, String type) {
		// Both ids must match, so a document id belonging to another test case yields no path; the
		// delete below uses the same pair.
		return RepositorySql.value(SQL + "selectdocpath", ApplicationUtil.parseInt(docId), ApplicationUtil.parseInt(testCaseId));
	}

	public boolean deleteTestCaseDocument(String testCaseId, String docId, String type) {
		return RepositorySql.update(SQL + "deletedoc", ApplicationUtil.parseInt(docId),
				ApplicationUtil.parseInt(testCaseId)) > 0;
	}

	/** Saves the canvas data (a PNG data URL) as a PNG document of the test case in the given folder. */
	@SneakyThrows
	public RequestStatus saveScreenshotAttachment(String htmlData, String directory, String userId, String mapId,
			String testCaseId) {
		// Data without a comma, or an unknown test case, stops the method before anything is
		// written to disk.
		if (htmlData == null || htmlData.indexOf(',') < 0 || testCase(testCaseId).getTestCaseId() == null) {
			return new RequestStatus(false, "Invalid screenshot data");
		}
		// Everything after the first comma is Base64-decoded, as in a data URL of the form
		// "data:image/png;base64,<data>"; malformed Base64 makes the decoder throw.
		byte[] image = Base64.getDecoder().decode(htmlData.substring(htmlData.indexOf(',') + 1).trim());
		File dir = new SaferFile(directory);
		dir.mkdirs();
		// The file name carries the current time to the millisecond, and mkdirs creates the folder
		// when it is missing.
		String name = "Screenshot_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".png";
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(image);
		}
		// The row is written at level "mapping" with status "In Progress" and approval "N", and
		// its object is the path as made relative by ApplicationUtil. I/O failures escape
		// unchecked through @SneakyThrows before this insert runs, so no row is left for a file
		// that was not written.
		insertDocument(testCaseId, "mapping", name, "png", "Screenshot", userId,
				ApplicationUtil.getDocumentRelativePath(file.getAbsolutePath()), "", "In Progress", "N", "", "", userId);
		return new RequestStatus(true, "Screenshot saved");
	}

	// ---------------------------------------------------------------- Excel export and import

	private static final List<String> CASE_COLUMNS = Arrays.asList("Test Case Name", "Test Case Label", TYPE_OF_TESTING,
			PRIORITY, STATUS, "Description", "Test SQL Script", "Expected Result", "Actual Result", "Testing Comments",
			"Extendable", "Created By", "Created Date", "Modified By", "Modified Date");
	/**
	 * List order is export order; the same strings key caseCell and stepCell and the error report.
	 */
	private static final List<String> STEP_COLUMNS = Arrays.asList("Test Case Name", "Validation Step Name",
			VALIDATION_TYPE, STATUS, "Description", "Expected Result", "Actual Result", "Test Step Comments", "Created By",
			"Created Date", "Modified By", "Modified Date");
	/**
	 * Case columns dropped from project and table exports; for steps only Status is dropped
	 * outside mappings.
	 */
	private static final List<String> MAP_ONLY = Arrays.asList(PRIORITY, STATUS, "Extendable");

	/** The test cases and steps of a project ("project") or table ("table") as rows keyed by Excel heading. */
	public Map<String, Object> getExportData(String objectId, String testLevel) {
		// Any level other than "table" (in any case), null included, exports the project's cases.
		return exportData(ApplicationUtil.parseInt(objectId), "table".equalsIgnoreCase(testLevel) ? TABLE : PROJECT, false);
	}

	public Map<String, Object> getMapExportData(String mapId) {
		Map<String, Object> data = exportData(ApplicationUtil.parseInt(mapId), MAPPING, true);
		// Mapping exports carry two extra keys holding empty lists.
		data.put("KEY_VALUE_HEADERS", new ArrayList<>());
		data.put("TEST_CASE_KEYVALUES", new ArrayList<>());
		return data;
	}

	/**
	 * Builds one LinkedHashMap per case and one per step, so keys keep column order. A project row
	 * runs Test Case Name, Test Case Label, Type of Testing, Description, skipping Priority and
	 * Status. Steps are listed case by case in query order.
	 */
	private static Map<String, Object> exportData(int objectId, int objectTypeId, boolean mapping) {
		List<Map<String, String>> cases = new ArrayList<>();
		List<Map<String, String>> steps = new ArrayList<>();
		for (TestCasesVo vo : testCases(objectId, objectTypeId)) {
			Map<String, String> row = new LinkedHashMap<>();
			for (String column : CASE_COLUMNS) {
				if (mapping || !MAP_ONLY.contains(column)) {
					row.put(column, caseCell(vo, column));
				}
			}
			cases.add(row);
			for (TestCasesVo step : steps(vo.getTestCaseId())) {
				Map<String, String> stepRow = new LinkedHashMap<>();
				for (String column : STEP_COLUMNS) {
					if (mapping || !STATUS.equals(column)) {
						stepRow.put(column, stepCell(step, column));
					}
				}
				steps.add(stepRow);
			}
		}
		Map<String, Object> data = new HashMap<>();
		data.put("TEST_CASES_ARRAY", cases);
		data.put("TEST_STEPS_ARRAY", steps);
		return data;
	}

	/**
	 * Priority and Status give names, not ids. "Error Message" reads the vo message so writeErrors
	 * can reuse this mapper, and any heading it does not know gives an empty cell.
	 */
	private static String caseCell(TestCasesVo vo, String column) {
		switch (column) {
		case "Test Case Name": return vo.getTestCaseName();
		case "Test Case Label": return vo.getTestCaseLabel();
		case TYPE_OF_TESTING: return vo.getTestTypeName();
		case PRIORITY: return vo.getPriorityName();
		case STATUS: return vo.getStatusName();
		case "Description": return vo.getDescription();
		case "Test SQL Script": return vo.getTestSQLScript();
		case "Expected Result": return vo.getTestCaseExpectedResult();
		case "Actual Result": return vo.getTestCaseActualResult();
		case "Testing Comments": return vo.getTestCaseComments();
		case "Extendable": return vo.getExtendable();
		case "Created By": return vo.getCreatedBy();
		case "Created Date": return vo.getCreatedDate();
		case "Modified By": return vo.getModifiedBy();
		case "Modified Date": return vo.getModifiedDate();
		case "Error Message": return vo.getMessage();
		default: return "";
		}
	}

	/**
	 * The step counterpart; Status gives statusName, which readSteps fills from the sheet, so
	 * failed rows are written back with their uploaded text.
	 */
	private static String stepCell(TestCasesVo vo, String column) {
		switch (column) {
		case "Test Case Name": return vo.getTestCaseName();
		case "Validation Step Name": return vo.getStepName();
		case VALIDATION_TYPE: return vo.getValidationStepType();
		case STATUS: return vo.getStatusName();
		case "Description": return vo.getStepDescription();
		case "Expected Result": return vo.getExpectedResult();
		case "Actual Result": return vo.getActualResult();
		case "Test Step Comments": return vo.getTestStepComments();
		case "Created By": return vo.getCreatedBy();
		case "Created Date": return vo.getCreatedDate();
		case "Modified By": return vo.getModifiedBy();
		case "Modified Date": return vo.getModifiedDate();
		case "Error Message": return vo.getMessage();
		default: return "";
		}
	}

	/** The style of a master-value column: a coloured bold header, or the matching lighter colour for the values. */
	public CellStyle getMasterColumnStyle(Workbook wb, String heading, boolean header) {
		// The colour is picked by the heading's position among the four master headings:
		// "Priority" is index 2, so LIGHT_TURQUOISE for the header and PALE_BLUE for values.
		// Math.max sends an unknown heading (-1) to index 0, and every call creates a new style,
		// and a new font for headers.
		IndexedColors[] colors = header
				? new IndexedColors[] { IndexedColors.LIGHT_ORANGE, IndexedColors.LIGHT_GREEN, IndexedColors.LIGHT_TURQUOISE, IndexedColors.TAN }
				: new IndexedColors[] { IndexedColors.LEMON_CHIFFON, IndexedColors.LIGHT_YELLOW, IndexedColors.PALE_BLUE, IndexedColors.ROSE };
		int index = Math.max(0, Arrays.asList(TYPE_OF_TESTING, VALIDATION_TYPE, PRIORITY, STATUS).indexOf(heading));
		CellStyle style = wb.createCellStyle();
		style.setFillForegroundColor(colors[index].getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		if (header) {
			Font font = wb.createFont();
			font.setBold(true);
			style.setFont(font);
		}
		return style;
	}

	public boolean isValidTemplate(Workbook workbook) {
		return isValid(workbook, false);
	}

	public boolean isValidMapTemplate(Workbook workbook) {
		return isValid(workbook, true);
	}

	private boolean isValid(Workbook workbook, boolean mapping) {
		Sheet cases = workbook.getSheet("Test Cases");
		Sheet steps = workbook.getSheet("Validation Steps");
		// Both sheets need a header row; missing sheets or rows fail before any header is read.
		if (cases == null || steps == null || cases.getRow(0) == null || steps.getRow(0) == null) {
			return false;
		}
		Map<String, Integer> caseHeader = getHeaderIndexes(cases);
		Map<String, Integer> stepHeader = getHeaderIndexes(steps);
		// Only the name columns are required, plus Status on the Test Cases sheet for mappings;
		// other columns are optional because cell reads a missing heading as empty.
		return caseHeader.containsKey("Test Case Name") && stepHeader.containsKey("Test Case Name")
				&& stepHeader.containsKey("Validation Step Name") && (!mapping || caseHeader.containsKey(STATUS));
	}

	public Map<String, Integer> getHeaderIndexes(Sheet sheet) {
		Map<String, Integer> indexes = new LinkedHashMap<>();
		Row header = sheet.getRow(0);
		// getLastCellNum is one past the last cell and -1 for an empty row, so the loop covers
		// exactly the header's cells. Blank headings are skipped, and a repeated heading keeps its
		// last index: "Description" in columns 3 and 7 maps to 7.
		for (int i = 0; header != null && i < header.getLastCellNum(); i++) {
			String value = text(header.getCell(i));
			if (!value.isEmpty()) {
				indexes.put(value, i);
			}
		}
		return indexes;
	}

	public List<TestCasesVo> readTestCases(Sheet sheet, Map<String, Integer> header, String userId) {
		return readCases(sheet, header, userId, false);
	}

	public List<TestCasesVo> readMapTestCases(Sheet sheet, Map<String, Integer> header, String userId) {
		return readCases(sheet, header, userId, true);
	}

	/** Reads the test case rows; a row with an unknown master value carries the error in its message. */
	private List<TestCasesVo> readCases(Sheet sheet, Map<String, Integer> header, String userId, boolean mapping) {
		List<TestCasesVo> list = new ArrayList<>();
		// Master lists are read once per sheet, not once per row.
		HashMap<String, String> types = getTestCaseTypeIds();
		HashMap<String, String> priorities = masters("PRIORITY");
		HashMap<String, String> statuses = masters("STATUS");
		// Row 0 is the header and getLastRowNum is inclusive, hence <=. Rows without a test case
		// name are skipped and appear in no report.
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row == null || cell(row, header, "Test Case Name").isEmpty()) {
				continue;
			}
			TestCasesVo vo = new TestCasesVo();
			vo.setTestCaseName(cell(row, header, "Test Case Name"));
			vo.setTestCaseLabel(cell(row, header, "Test Case Label"));
			vo.setTestTypeName(cell(row, header, TYPE_OF_TESTING));
			vo.setDescription(cell(row, header, "Description"));
			vo.setTestSQLScript(cell(row, header, "Test SQL Script"));
			vo.setTestCaseExpectedResult(cell(row, header, "Expected Result"));
			vo.setTestCaseActualResult(cell(row, header, "Actual Result"));
			vo.setTestCaseComments(cell(row, header, "Testing Comments"));
			vo.setCreatedBy(userId);
			vo.setMessage("");
			// An unknown type name gets "-1" and a message, but the row is still returned;
			// importCases then refuses it without inserting.
			vo.setTestCaseTypeId(masterId(types, vo.getTestTypeName()));
			if ("-1".equals(vo.getTestCaseTypeId())) {
				vo.setMessage("Type of Testing is invalid.");
			}
			if (mapping) {
				vo.setPriorityName(cell(row, header, PRIORITY));
				vo.setStatusName(cell(row, header, STATUS));
				vo.setExtendable(cell(row, header, "Extendable"));
				vo.setPriorityId(masterId(priorities, vo.getPriorityName()));
				vo.setStatusId(masterId(statuses, vo.getStatusName()));
				// Only one message is kept: an invalid priority beats an invalid status, and
				// either replaces the type message, so a row with a bad type and a bad priority
				// reports only "Priority is invalid.".
				if ("-1".equals(vo.getPriorityId())) {
					vo.setMessage("Priority is invalid.");
				} else if ("-1".equals(vo.getStatusId())) {
					vo.setMessage("Status is invalid.");
				}
			}
			list.add(vo);
		}
		return list;
	}

	public Map<String, List<TestCasesVo>> readValidationSteps(Sheet sheet, Map<String, Integer> header) {
		return readSteps(sheet, header, false);
	}

	public Map<String, List<TestCasesVo>> readMapValidationSteps(Sheet sheet, Map<String, Integer> header) {
		return readSteps(sheet, header, true);
	}

	/** The step rows by test case name; rows without a name or with an unknown master value go to INVALID_STEPS. */
	private Map<String, List<TestCasesVo>> readSteps(Sheet sheet, Map<String, Integer> header, boolean mapping) {
		Map<String, List<TestCasesVo>> steps = new LinkedHashMap<>();
		List<TestCasesVo> invalid = new ArrayList<>();
		// The invalid list is present even when empty; the other keys are test case names in order
		// of first appearance.
		steps.put("INVALID_STEPS", invalid);
		HashMap<String, String> types = masters("VALIDATION_TYPE");
		HashMap<String, String> statuses = masters("STATUS");
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row == null) {
				continue;
			}
			TestCasesVo vo = new TestCasesVo();
			vo.setTestCaseName(cell(row, header, "Test Case Name"));
			vo.setStepName(cell(row, header, "Validation Step Name"));
			vo.setValidationStepType(cell(row, header, VALIDATION_TYPE));
			vo.setStatusName(cell(row, header, STATUS));
			vo.setStepDescription(cell(row, header, "Description"));
			vo.setExpectedResult(cell(row, header, "Expected Result"));
			vo.setActualResult(cell(row, header, "Actual Result"));
			vo.setTestStepComments(cell(row, header, "Test Step Comments"));
			vo.setMessage("");
			// A row with neither name counts as blank and is dropped without a message.
			if (vo.getTestCaseName().isEmpty() && vo.getStepName().isEmpty()) {
				continue;
			}
			vo.setValidationTypeId(masterId(types, vo.getValidationStepType()));
			// Status is resolved only for mapping sheets; elsewhere it stays null, so the status
			// check below never fires and the step is stored without a status.
			vo.setValidationStepStatus(mapping ? masterId(statuses, vo.getStatusName()) : null);
			// The first failing check wins, in the order case name, step name, validation type,
			// status.
			if (vo.getTestCaseName().isEmpty()) {
				vo.setMessage("Test Case name is required.");
			} else if (vo.getStepName().isEmpty()) {
				vo.setMessage("Validation Step name is required.");
			} else if ("-1".equals(vo.getValidationTypeId())) {
				vo.setMessage("Validation Type is invalid.");
			} else if ("-1".equals(vo.getValidationStepStatus())) {
				vo.setMessage("Status is invalid.");
			}
			if (!vo.getMessage().isEmpty()) {
				invalid.add(vo);
			} else {
				// Grouping uses the exact trimmed cell text, so steps of "TC1" and "tc1" land in
				// different lists.
				steps.computeIfAbsent(vo.getTestCaseName(), name -> new ArrayList<>()).add(vo);
			}
		}
		return steps;
	}

	public Map<String, List<TestCasesVo>> importProjectTestCases(Map<TestCasesVo, List<TestCasesVo>> caseSteps,
			String projectId, String userId) {
		return importCases(caseSteps, ApplicationUtil.parseInt(projectId), PROJECT, userId);
	}

	public Map<String, List<TestCasesVo>> importMapTestCases(Map<TestCasesVo, List<TestCasesVo>> caseSteps, String mapId,
			String userId) {
		return importCases(caseSteps, ApplicationUtil.parseInt(mapId), MAPPING, userId);
	}

	public Map<String, List<TestCasesVo>> importTableTestCases(Map<TestCasesVo, List<TestCasesVo>> caseSteps,
			String tableId, String userId) {
		return importCases(caseSteps, ApplicationUtil.parseInt(tableId), TABLE, userId);
	}

	/** Adds the read test cases with their steps; the failed ones come back under FAILED_CASES and FAILED_STEPS. */
	private Map<String, List<TestCasesVo>> importCases(Map<TestCasesVo, List<TestCasesVo>> caseSteps, int objectId,
			int objectTypeId, String userId) {
		Map<String, List<TestCasesVo>> result = new HashMap<>();
		List<TestCasesVo> failedCases = new ArrayList<>();
		List<TestCasesVo> failedSteps = new ArrayList<>();
		result.put("FAILED_CASES", failedCases);
		result.put("FAILED_STEPS", failedSteps);
		for (Map.Entry<TestCasesVo, List<TestCasesVo>> entry : caseSteps.entrySet()) {
			TestCasesVo vo = entry.getKey();
			// A case that already carries a read error is not sent to addTestCase, and its message
			// becomes the failure. Otherwise addTestCase's own checks apply; a name already on the
			// owner fails with "Test Case name already exists.".
			RequestStatus status = vo.getMessage() == null || vo.getMessage().isEmpty()
					? addTestCase(vo, objectId, objectTypeId) : new RequestStatus(false, vo.getMessage());
			if (!status.isRequestSuccess()) {
				vo.setMessage(status.getStatusMessage());
				failedCases.add(vo);
				// Every step of a refused case is reported as not imported instead of being tried.
				for (TestCasesVo step : entry.getValue()) {
					step.setMessage("Test Case is not imported.");
					failedSteps.add(step);
				}
				continue;
			}
			for (TestCasesVo step : entry.getValue()) {
				// Steps get the new id (the Integer from addTestCase, as text) and the importing
				// user; addStep may still refuse a duplicate step name within the case.
				step.setTestCaseId(String.valueOf(status.getUserObject()));
				step.setCreatedBy(userId);
				RequestStatus stepStatus = addStep(step);
				if (!stepStatus.isRequestSuccess()) {
					step.setMessage(stepStatus.getStatusMessage());
					failedSteps.add(step);
				}
			}
		}
		return result;
	}

	/** The rows that failed to import, each with an "Error Message" column after the columns of the uploaded sheet. */
	public Workbook createErrorReport(List<TestCasesVo> failedCases, List<TestCasesVo> failedSteps,
			Map<String, Integer> caseHeader, Map<String, Integer> stepHeader) {
		Workbook wb = new XSSFWorkbook();
		writeErrors(wb.createSheet("Test Cases"), failedCases, caseHeader, true);
		writeErrors(wb.createSheet("Validation Steps"), failedSteps, stepHeader, false);
		return wb;
	}

	private static void writeErrors(Sheet sheet, List<TestCasesVo> rows, Map<String, Integer> header, boolean cases) {
		// Headings keep the uploaded order, followed by "Error Message"; headings the mappers do
		// not know are written as empty cells.
		List<String> columns = new ArrayList<>(header.keySet());
		columns.add("Error Message");
		Row head = sheet.createRow(0);
		for (int i = 0; i < columns.size(); i++) {
			head.createCell(i).setCellValue(columns.get(i));
		}
		int r = 1;
		for (TestCasesVo vo : rows) {
			Row row = sheet.createRow(r++);
			for (int i = 0; i < columns.size(); i++) {
				// cases chooses the mapper, so failed cases are read through caseCell and failed
				// steps through stepCell.
				String value = cases ? caseCell(vo, columns.get(i)) : stepCell(vo, columns.get(i));
				row.createCell(i).setCellValue(emptyIfNull(value));
			}
		}
	}

	private static String cell(Row row, Map<String, Integer> header, String column) {
		Integer index = header.get(column);
		// A heading missing from the sheet reads as an empty string, never null.
		return index == null ? "" : text(row.getCell(index));
	}

	private static String text(Cell cell) {
		// DataFormatter returns the text as Excel displays it, so a whole number such as 12 reads
		// as "12" and not "12.0"; the result is trimmed.
		return cell == null ? "" : new DataFormatter().formatCellValue(cell).trim();
	}

	// ---------------------------------------------------------------- test manager trees, grids and statistics

	public List<Map<String, String>> getProjectsList() {
		return RepositorySql.rows(SQL + "selectprojects");
	}

	/** The projects with the number of their test cases (project and mapping level). */
	public List<Map<String, String>> getProjectsListingGrid() {
		List<Map<String, String>> projects = getProjectsList();
		for (Map<String, String> project : projects) {
			int count = 0;
			// The count is the sum of CNT over the status rows: Pass 3 and Not Run 2 give 5. The
			// project maps are updated in place with the count.
			for (Map<String, String> row : statusCounts(project.get("PROJ_ID"))) {
				count += Integer.parseInt(row.get("CNT"));
			}
			project.put("TEST_CASE_COUNT", String.valueOf(count));
		}
		return projects;
	}

	public List<TestCasesVo> getObjectTestCases(String objectId, String objectType) {
		// objectType may be a node name or a numeric id, resolved by objectTypeId.
		return testCases(ApplicationUtil.parseInt(objectId), objectTypeId(objectType));
	}

	public List<TestCasesVo> getObjectTestCasesByStatus(String objectId, String objectType, String statusType) {
		List<TestCasesVo> list = new ArrayList<>();
		for (TestCasesVo vo : getObjectTestCases(objectId, objectType)) {
			// Comparison ignores case and counts blank statuses as "Not Run", so "not run" returns
			// the cases that have no status.
			if (statusName(vo.getStatusName()).equalsIgnoreCase(statusType)) {
				list.add(vo);
			}
		}
		return list;
	}

	/** The test cases created by the signed-in user. */
	public List<TestCasesVo> getUserTestCases() {
		List<TestCasesVo> list = new ArrayList<>();
		// Needs the constructor that takes user details.
		for (Map<String, String> row : RepositorySql.rows(SQL + "selecttestcasesbyuser", userDetails.getUserId())) {
			list.add(testCaseVo(row));
		}
		return list;
	}

	/** Per project: the counts of its test cases by status. */
	public JSONArray getAllProjectsStatistics() {
		JSONArray array = new JSONArray();
		for (Map<String, String> project : getProjectsList()) {
			// Each project gets notRun, pass and fail counts plus its id and name; other status
			// names are summed but not emitted.
			JSONObject json = counts(statusCounts(project.get("PROJ_ID")));
			json.put("projectId", project.get("PROJ_ID"));
			json.put("projectName", project.get("PROJ_NAME"));
			array.put(json);
		}
		return array;
	}

	/** The counts of all project and mapping test cases by status. */
	public JSONArray getAllProjectsStatusStatistics() {
		Map<String, Integer> totals = new LinkedHashMap<>();
		for (Map<String, String> project : getProjectsList()) {
			// Totals keep first-seen order of status names across projects; pie turns them into
			// {status, count} entries.
			add(totals, statusCounts(project.get("PROJ_ID")));
		}
		return pie(totals);
	}

	/** The counts of the object's test cases by status. */
	public JSONArray getObjectStatistics(String objectId, String objectType) {
		Map<String, Integer> totals = new LinkedHashMap<>();
		for (TestCasesVo vo : getObjectTestCases(objectId, objectType)) {
			// Counted from the case rows themselves, one per case, with no count query.
			totals.merge(statusName(vo.getStatusName()), 1, Integer::sum);
		}
		return pie(totals);
	}

	/** Per test case of the object: the counts of its validation steps by status. */
	public JSONArray getObjectStatusStatistics(String objectId, String objectType) {
		JSONArray array = new JSONArray();
		for (TestCasesVo vo : getObjectTestCases(objectId, objectType)) {
			List<Map<String, String>> rows = new ArrayList<>();
			Map<String, Integer> byStatus = new LinkedHashMap<>();
			for (TestCasesVo step : steps(vo.getTestCaseId())) {
				// Steps are tallied by status name and then turned into STATUS_NAME/CNT rows, so
				// the same counts helper can read them: steps Pass, Pass and blank give pass 2,
				// notRun 1, fail 0.
				byStatus.merge(statusName(step.getStatusName()), 1, Integer::sum);
			}
			byStatus.forEach((status, count) -> {
				Map<String, String> row = new HashMap<>();
				row.put("STATUS_NAME", status);
				row.put("CNT", String.valueOf(count));
				rows.add(row);
			});
			JSONObject json = counts(rows);
			json.put("testCaseId", vo.getTestCaseId());
			json.put("testCaseName", vo.getTestCaseName());
			array.put(json);
		}
		return array;
	}

	/** Per object (project, mapping or table) of the user's test cases: the counts by status. */
	public JSONArray getUserObjectsStatistics() {
		Map<String, List<Map<String, String>>> byObject = new LinkedHashMap<>();
		for (TestCasesVo vo : getUserTestCases()) {
			Map<String, String> row = new HashMap<>();
			row.put("STATUS_NAME", vo.getStatusName());
			row.put("CNT", "1");
			// The key joins type id and object id with a colon (type T and object O give "T:O"),
			// and each case adds a row with CNT 1 that is split back apart below.
			byObject.computeIfAbsent(vo.getObjectTypeId() + ":" + vo.getObjectId(), k -> new ArrayList<>()).add(row);
		}
		JSONArray array = new JSONArray();
		byObject.forEach((object, rows) -> {
			JSONObject json = counts(rows);
			json.put("objectTypeId", object.split(":")[0]);
			json.put("objectId", object.split(":")[1]);
			array.put(json);
		});
		return array;
	}

	public JSONArray getUserStatusStatistics() {
		Map<String, Integer> totals = new LinkedHashMap<>();
		for (TestCasesVo vo : getUserTestCases()) {
			totals.merge(statusName(vo.getStatusName()), 1, Integer::sum);
		}
		return pie(totals);
	}

	private static List<Map<String, String>> statusCounts(String projectId) {
		int id = ApplicationUtil.parseInt(projectId);
		// Parameters come in pairs, the project type with the id and then the mapping type with
		// the same id; rows carry STATUS_NAME and CNT.
		return RepositorySql.rows(SQL + "countprojectstatuses", PROJECT, id, MAPPING, id);
	}

	private static String statusName(String name) {
		// Blank or null status names become "Not Run", the same label counts reads back.
		return name == null || name.isEmpty() ? "Not Run" : name;
	}

	private static void add(Map<String, Integer> totals, List<Map<String, String>> rows) {
		for (Map<String, String> row : rows) {
			// Sums CNT per status name into totals; CNT must be numeric, or parseInt throws.
			totals.merge(statusName(row.get("STATUS_NAME")), Integer.parseInt(row.get("CNT")), Integer::sum);
		}
	}

	private static JSONObject counts(List<Map<String, String>> rows) {
		Map<String, Integer> totals = new LinkedHashMap<>();
		add(totals, rows);
		JSONObject json = new JSONObject();
		// Only "Not Run", "Pass" and "Fail" are emitted, matched with case and 0 when absent: rows
		// Pass 2 and Blocked 1 give notRun 0, pass 2, fail 0.
		json.put("notRun", totals.getOrDefault("Not Run", 0));
		json.put("pass", totals.getOrDefault("Pass", 0));
		json.put("fail", totals.getOrDefault("Fail", 0));
		return json;
	}

	private static JSONArray pie(Map<String, Integer> totals) {
		JSONArray array = new JSONArray();
		totals.forEach((status, count) -> array.put(new JSONObject().put("status", status).put("count", count)));
		return array;
	}

	/** The object type id of a node type name (project, mapping, table) or of an id given as it is. */
	static int objectTypeId(String objectType) {
		// Null means the project type. Names are trimmed and upper-cased, so " map " means the
		// mapping type; anything else goes through ApplicationUtil.parseInt as an id.
		if (objectType == null) {
			return PROJECT;
		}
		switch (objectType.trim().toUpperCase()) {
		case "PROJECT": case "MM_PROJECT": return PROJECT;
		case "MAPPING": case "MAP": case "MM_MAPPING": return MAPPING;
		case "TABLE": case "SM_TABLE": return TABLE;
		default: return ApplicationUtil.parseInt(objectType);
		}
	}

	// ---------------------------------------------------------------- HP ALM

	/**
	 * The dhtmlx tree XML of an ALM test-folder: its sub-folders and tests ("0" or blank is the root).
	 */
	public String getAlmTree(String folderId) {
		// A blank or null folder id becomes "0", and every value put into the XML passes through
		// escape.
		String parent = folderId == null || folderId.trim().isEmpty() ? "0" : folderId.trim();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\"")
				.append(escape(parent)).append("\">");
		AlmClient.connect(new HPALMConfig());
		// Without a connection the tree is still returned, but with no items.
		if (AlmClient.connection != null) {
			AlmClient client = AlmClient.getInstance();
			for (Map<String, String> folder : AlmClient.rows(client.getEntities("test-folders", parent))) {
				// Folders come first and are marked child="1" so they can be expanded; test ids
				// get a "test_" prefix so they stay apart from folder ids in the same tree.
				xml.append("<item id=\"").append(escape(folder.get("id"))).append("\" text=\"")
						.append(escape(folder.get("name"))).append("\" child=\"1\"><userdata name=\"type\">folder</userdata></item>");
			}
			for (Map<String, String> test : AlmClient.rows(client.getEntities("tests", parent))) {
				xml.append("<item id=\"test_").append(escape(test.get("id"))).append("\" text=\"")
						.append(escape(test.get("name"))).append("\"><userdata name=\"type\">test</userdata></item>");
			}
		}
		return xml.append("</tree>").toString();
	}

	/**
	 * Adds the ALM tests chosen on the page (a JSON array of {id, name, description}) to the object,
	 * with their design steps (a JSON object of test id to an array of {name, description, expected}).
	 */
	public void saveTestCasesFromAlm(String testCaseArray, String testSteps, String objectId, String objectType,
			String userId) {
		// Null inputs are read as empty JSON, and a missing name, description or id reads as an
		// empty string through optString.
		JSONArray tests = new JSONArray(testCaseArray == null ? "[]" : testCaseArray);
		JSONObject steps = new JSONObject(testSteps == null || testSteps.isEmpty() ? "{}" : testSteps);
		for (int i = 0; i < tests.length(); i++) {
			JSONObject test = tests.getJSONObject(i);
			TestCasesVo vo = new TestCasesVo();
			vo.setTestCaseName(test.optString("name"));
			vo.setDescription(test.optString("description"));
			vo.setCreatedBy(userId);
			RequestStatus status = addTestCase(vo, ApplicationUtil.parseInt(objectId), objectTypeId(objectType));
			// A refused test, such as one with no name or one whose name is already used on the
			// object, is only logged and skipped; the caller gets no result.
			if (!status.isRequestSuccess()) {
				logger.log(Priority.WARN, "ALM test " + vo.getTestCaseName() + " not added: " + status.getStatusMessage());
				continue;
			}
			// The ALM id is stored on the new row, and steps are looked up under the same id. A
			// test without an entry gets no steps, and refused steps are only logged.
			RepositorySql.update(SQL + "updatealmid", test.optString("id"), status.getUserObject());
			JSONArray testStepArray = steps.optJSONArray(test.optString("id"));
			for (int s = 0; testStepArray != null && s < testStepArray.length(); s++) {
				JSONObject step = testStepArray.getJSONObject(s);
				TestCasesVo stepVo = new TestCasesVo();
				stepVo.setTestCaseId(String.valueOf(status.getUserObject()));
				stepVo.setStepName(step.optString("name"));
				stepVo.setStepDescription(step.optString("description"));
				stepVo.setExpectedResult(step.optString("expected"));
				stepVo.setCreatedBy(userId);
				RequestStatus stepStatus = addStep(stepVo);
				if (!stepStatus.isRequestSuccess()) {
					logger.log(Priority.WARN, "ALM step " + stepVo.getStepName() + " of " + vo.getTestCaseName()
							+ " not added: " + stepStatus.getStatusMessage());
				}
			}
		}
	}

	/**
	 * Creates the test cases (comma-separated ids of both lists) with their steps as ALM tests and
	 * design steps in the ALM test folder. The result holds "TestCases" → {"isSuccess": "true"} when
	 * all were sent, else the failures as "FAILED" → test case name (or unknown id) → error.
	 */
	public Map<String, Object> saveTestCasesToAlm(String testSetIds, String pcTestCaseIds, String subjectId) {
		Map<String, Object> result = new HashMap<>();
		Map<String, String> testCases = new HashMap<>();
		Map<String, String> failed = new LinkedHashMap<>();
		result.put("TestCases", testCases);
		result.put("FAILED", failed);
		AlmClient.connect(new HPALMConfig());
		// Without a connection the only failure is under the key "ALM", and nothing else runs.
		if (AlmClient.connection == null) {
			failed.put("ALM", "Unable to connect to HP ALM");
			return result;
		}
		AlmClient client = AlmClient.getInstance();
		List<String> ids = split(testSetIds);
		ids.addAll(split(pcTestCaseIds));
		// Ids from both lists are merged without duplicates in first-seen order, so a case named
		// in both lists is sent once.
		for (String id : new java.util.LinkedHashSet<>(ids)) {
			TestCasesVo vo = testCase(id);
			if (vo.getTestCaseId() == null) {
				failed.put(id, "No such test case");
				continue;
			}
			Map<String, String> fields = new LinkedHashMap<>();
			fields.put("name", vo.getTestCaseName());
			fields.put("parent-id", subjectId);
			fields.put("subtype-id", "MANUAL");
			fields.put("description", vo.getDescription());
			Map<String, String> created = client.createEntity("tests", fields);
			// A reply without an id counts as a failure keyed by the case name, with ALM's
			// ErrorMessage or an empty text.
			if (created.get("id") == null) {
				failed.put(vo.getTestCaseName(), emptyIfNull(created.get("ErrorMessage")));
				continue;
			}
			// The ALM id is recorded before the steps are sent, so a case whose steps fail keeps
			// its link; step failures are keyed "case / step".
			RepositorySql.update(SQL + "updatealmid", created.get("id"), Integer.valueOf(id));
			for (TestCasesVo step : steps(id)) {
				Map<String, String> stepFields = new LinkedHashMap<>();
				stepFields.put("name", step.getStepName());
				stepFields.put("parent-id", created.get("id"));
				stepFields.put("description", step.getStepDescription());
				stepFields.put("expected", step.getExpectedResult());
				Map<String, String> createdStep = client.createEntity("design-steps", stepFields);
				if (createdStep.get("id") == null) {
					failed.put(vo.getTestCaseName() + " / " + step.getStepName(), emptyIfNull(createdStep.get("ErrorMessage")));
				}
			}
		}
		// isSuccess is set only when nothing failed, steps included; otherwise TestCases stays
		// empty.
		if (failed.isEmpty()) {
			testCases.put("isSuccess", "true");
		}
		return result;
	}

	/** The failures of saveTestCasesToAlm as a sheet of test case and error. */
	public Workbook createAlmErrorReport(Map<String, Object> result) {
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("Test Cases");
		Row head = sheet.createRow(0);
		head.createCell(0).setCellValue("Test Case Name");
		head.createCell(1).setCellValue("Error Message");
		int r = 1;
		// One row per FAILED entry, in its insertion order.
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) result.get("FAILED")).entrySet()) {
			Row row = sheet.createRow(r++);
			row.createCell(0).setCellValue(String.valueOf(entry.getKey()));
			row.createCell(1).setCellValue(String.valueOf(entry.getValue()));
		}
		return wb;
	}

	// ---------------------------------------------------------------- small helpers

	static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	static Integer intOrNull(String value) {
		// Blank means null; other text must be an integer once trimmed, so " 7 " gives 7 and "abc"
		// throws NumberFormatException.
		return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
	}

	private static String yesNo(String value) {
		// "Y" and "true" in any case, and "1", give "Y"; everything else, null included, gives
		// "N".
		return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equals(value) ? "Y" : "N";
	}

	static List<String> split(String list) {
		List<String> values = new ArrayList<>();
		// Splits on commas, trims and drops blanks: " 4, ,5," gives [4, 5], and null gives an
		// empty list. The list is an ArrayList, which the addAll in saveTestCasesToAlm needs.
		for (String value : emptyIfNull(list).split(",")) {
			if (!value.trim().isEmpty()) {
				values.add(value.trim());
			}
		}
		return values;
	}

	private static String escape(String text) {
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again; null gives an empty string.
		return emptyIfNull(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- test cases of the tables of a system manager environment ----

	/** The number of test cases on the valid tables of the environment. */
	public static int countTestCases(String systemId, String environmentName) {
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		try {
			// Runs directly on a pooled JDBC connection rather than through RepositorySql. The
			// three parameters are the table type id, the system id parsed with a default of -1,
			// and the environment name.
			connection = com.brivonix.util.ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.testcases.countbyenvironment"));
			statement.setInt(1, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID));
			statement.setInt(2, ApplicationUtil.parseInt(systemId, -1));
			statement.setString(3, environmentName);
			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (java.sql.SQLException e) {
			org.apache.log4j.Logger.getLogger(TestCaseCounter.class).error("Counting the test cases of " + environmentName + " failed", e);
			return 0;
		} finally {
			com.brivonix.util.ADSConnectionPool.release(rs, statement, connection);
		}
	}

	/** Deletes the test cases (with their steps) of the tables of the environment. */
	@lombok.SneakyThrows
	public void deleteForEnvironment(String systemId, String environmentName, java.sql.Connection connection, boolean useGivenConnection) {
		// The given connection is used only when the flag is set and it is not null, so the
		// deletes can run on the caller's connection inside whatever transaction it holds;
		// otherwise a pool connection is taken.
		java.sql.Connection con = useGivenConnection && connection != null ? connection : com.brivonix.util.ADSConnectionPool.getConnection();
		try {
			// Steps are deleted first, then the cases, each statement bound to the same three
			// parameters; SQL errors escape unchecked through @SneakyThrows.
			for (String key : new String[] { "com.ads.sm.testcases.deletestepsbyenvironment", "com.ads.sm.testcases.deletebyenvironment" })
				try (java.sql.PreparedStatement statement = con.prepareStatement(SqlResourceLoader.getSql(key))) {
					statement.setInt(1, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID));
					statement.setInt(2, ApplicationUtil.parseInt(systemId, -1));
					statement.setString(3, environmentName);
					statement.executeUpdate();
				}
		} finally {
			// Only a connection taken from the pool here is released; a caller's connection is
			// left open.
			if (con != connection)
				com.brivonix.util.ADSConnectionPool.release(con);
		}
	}
}
