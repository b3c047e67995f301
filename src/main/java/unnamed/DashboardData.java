/*
 * Serves the dashboard charts, drill-down grids and per-user layout settings, all from
 * RepositorySql statements whose keys join a common prefix to a short name. rows copies results
 * into an ArrayList. json turns each row into one JSON object with nulls as empty text, and counts
 * reads a single row with nulls as "0". The user details are used only by getLoadSystemDetailsData
 * to choose which environments to return.
 */
package unnamed;

import com.ads.users.permissions.AppSecurity;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data of the home dashboards (mapping manager and system manager): chart series as JSON rows
 * (column label to value), drill-down grids as rows, and each user's dashboard layout (kept in
 * USER_PREFERENCES under "<preference>_<user>"). SQL by key unnamed.dashboarddata.* (reports.properties).
 */
public class DashboardData {

	/**
	 * Prefix for every statement key here except the proactive impact analysis one, which is given
	 * in full.
	 */
	private static final String SQL = "unnamed.dashboarddata.";

	private final UserDetails userDetails;

	public DashboardData() {
		this(null);
	}

	public DashboardData(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private static ArrayList<Map<String, String>> rows(String key, Object... params) {
		// The result is copied into a new ArrayList, so the methods declared to return ArrayList
		// can hand it out directly.
		return new ArrayList<>(RepositorySql.rows(SQL + key, params));
	}

	private static JSONArray json(List<Map<String, String>> rows) {
		JSONArray array = new JSONArray();
		for (Map<String, String> row : rows) {
			JSONObject json = new JSONObject();
			// Null values become empty text, so every column label appears as a key in each
			// object.
			row.forEach((k, v) -> json.put(k, v == null ? "" : v));
			array.put(json);
		}
		return array;
	}

	private static JSONArray json(String key, Object... params) {
		return json(rows(key, params));
	}

	private static JSONObject counts(String key) {
		JSONObject json = new JSONObject();
		// With no row the result is an empty object, and null values become "0".
		Map<String, String> row = RepositorySql.row(SQL + key);
		if (row != null) {
			row.forEach((k, v) -> json.put(k, v == null ? "0" : v));
		}
		return json;
	}

	// ------------------------------------------------------------------ mapping manager charts

	public JSONArray getProjectUtilisationData() {
		// Each chart method returns its statement's rows as JSON, one object per row.
		return json("projectutilisation");
	}

	public JSONArray getProjectBreakupSummaryData() {
		return json("projectbreakup");
	}

	public JSONArray getMappingClassificationData() {
		return json("mappingclassification");
	}

	public JSONArray getMappingAssignmentData() {
		return json("mappingassignment");
	}

	public JSONArray getMappingStateData() {
		return json("mappingstate");
	}

	/** Per project, the specification rows whose columns are missing from or differ in the scanned metadata. */
	public JSONArray getProActiveImpactAnalysisData() {
		// LinkedHashMap keeps projects in the order their first row arrives. For example, rows for
		// A, B, A give A with 2, then B with 1.
		Map<String, Integer> counts = new LinkedHashMap<>();
		// null asks for the rows of every project.
		for (Map<String, String> row : getProactiveImpactAnalysis(null)) {
			counts.merge(row.get("PROJECT_NAME"), 1, Integer::sum);
		}
		JSONArray array = new JSONArray();
		counts.forEach((project, count) -> array.put(new JSONObject().put("PROJECT_NAME", project).put("IMPACTED_ROWS", count)));
		return array;
	}

	public JSONArray getProjectOrphanSourcesTargetsData() {
		return json("orphans");
	}

	public JSONArray getMmTestCasesStatusChartData() {
		return json("testcasestatus");
	}

	public JSONArray getProjectTestCasesChartData() {
		return json("projecttestcases");
	}

	public JSONArray getMmUserTestCasesChartData() {
		return json("usertestcases");
	}

	public JSONObject getMappingManagerStatistics() {
		return counts("mmstatistics");
	}

	// ------------------------------------------------------------------ system manager charts

	public JSONArray getLoadSystemOverviewData() {
		return json("systemoverview");
	}

	/** The environments the user may see, with their counts of tables and columns. */
	public JSONArray getLoadSystemDetailsData() {
		// Without user details the user id is empty text and the admin flag is "0".
		String userId = userDetails == null ? "" : userDetails.getUserId();
		// The com.ads.master permission sets the flag to "1". The statement receives the flag
		// first, then the user id.
		String isAdmin = userDetails != null && AppSecurity.isPermitted("com.ads.master", userDetails) ? "1" : "0";
		return json("systemdetails", isAdmin, userId);
	}

	public JSONArray getLoadSystemUsageInMappingsData() {
		return json("systemusage");
	}

	public JSONArray getLoadSystemSensitiveData() {
		return json("systemsensitive");
	}

	public JSONObject getSystemManagerDashBoardCounters() {
		return counts("smcounters");
	}

	// ------------------------------------------------------------------ drill-down grids

	public List<Map<String, String>> getSystemOverviewById(String systemId) {
		return rows("systemoverviewbyid", systemId);
	}

	public List<Map<String, String>> getSystemEnvironmentsById(String systemId) {
		return rows("systemenvironments", systemId);
	}

	public List<Map<String, String>> getSystemTablesById(String systemId) {
		return rows("systemtables", systemId);
	}

	public List<Map<String, String>> getSystemUtilization(String systemId) {
		return rows("systemutilization", systemId);
	}

	public List<Map<String, String>> getSystemUsageMappings(String systemId) {
		// The statement takes two parameters, and both are the system id.
		return rows("systemusagemappings", systemId, systemId);
	}

	public ArrayList<Map<String, String>> getIntegrationProjSummary(String projId) {
		return rows("integrationsummary", projId);
	}

	public ArrayList<Map<String, String>> getMappingSummaryByState(String stateId) {
		return rows("mappingsbystate", stateId);
	}

	public ArrayList<Map<String, String>> getMappingStatusDtls(String projId) {
		return rows("mappingstatusdetails", projId);
	}

	public ArrayList<Map<String, String>> getProjectSummaryForMappings(String projId) {
		return rows("projectmappings", projId);
	}

	public ArrayList<Map<String, String>> getProjectSummaryForSubjects(String projId) {
		return rows("projectsubjects", projId);
	}

	public ArrayList<Map<String, String>> getProjectSummaryForAssignedUsers(String projId) {
		return rows("projectusers", projId);
	}

	public ArrayList<Map<String, String>> getMappingAssignments(String projId) {
		return rows("mappingassignments", projId);
	}

	/** The rows of the proactive impact analysis report, of one project (null: every project). */
	public ArrayList<Map<String, String>> getProactiveImpactAnalysis(String projId) {
		// A null, blank or "-1" id means every project and becomes null. For example, " " and "-1"
		// both give null, while "7" stays "7".
		String project = projId == null || projId.trim().isEmpty() || "-1".equals(projId) ? null : projId;
		// The same three values, "1", empty text and the project, are passed twice in the same
		// order.
		return new ArrayList<>(RepositorySql.rows("com.brivonix.report.modules.proactiveimpactanalysis.rows", "1", "", project, "1", "", project));
	}

	/**
	 * The specification rows of a project that have a source but no target ("source") or a target
	 * but no source ("target"), under "rows", with the grid header given under "header".
	 */
	public Map<String, Object> getProjectOrphanSourcesTargetsDetails(String projId, String mapOrphanGridHeaderString, String detailsType) {
		Map<String, Object> details = new HashMap<>();
		details.put("header", mapOrphanGridHeaderString);
		// Any detailsType other than "target" in some letter case, null included, selects the
		// orphan sources.
		details.put("rows", rows("target".equalsIgnoreCase(detailsType) ? "orphantargets" : "orphansources", projId));
		return details;
	}

	public List<Map<String, String>> getMMTCSummaryByStatus(String statusId) {
		return rows("testcasesbystatus", statusId);
	}

	public List<Map<String, String>> getTCSummaryByProject(String projectId) {
		return rows("testcasesbyproject", projectId);
	}

	public List<Map<String, String>> getMMTCSummaryByUser(String userId) {
		return rows("testcasesbyuser", userId);
	}

	/** Target tables of the specification rows, rows posStart (from 0) to posEnd. */
	public List<Map<String, String>> getTargetTables(String posStart, String posEnd) {
		// The positions go to the statement as the text they were given in.
		return rows("targettables", posStart, posEnd);
	}

	public List<Map<String, String>> getSourceTables(String posStart, String posEnd) {
		return rows("sourcetables", posStart, posEnd);
	}

	public List<Map<String, String>> getUserDetailsList() {
		return rows("users");
	}

	public List<Map<String, String>> getSubjectDetailsList() {
		return rows("subjects");
	}

	/** Specification rows whose target column is shorter than its source column. */
	public List<Map<String, String>> getPossibleTruncationDetails() {
		return rows("truncations");
	}

	public List<Map<String, String>> getMappingDetailsList() {
		return rows("mappings");
	}

	// ------------------------------------------------------------------ layouts per user

	private static void savePreference(String name, String user, String value) {
		// The key joins the name and the user with an underscore. For example, MM_DASHBOARD_LAYOUT
		// for user u1 is stored under MM_DASHBOARD_LAYOUT_u1.
		RepositorySql.update(SQL + "savepreference", name + "_" + user, value);
	}

	private static String preference(String name, String user) {
		// A missing preference reads as empty text, never null.
		String value = RepositorySql.value(SQL + "preference", name + "_" + user);
		return value == null ? "" : value;
	}

	public void saveMMDashBoardPortalLayoutPattern(String lytPatternObj, String loginUser) {
		// The layout pattern text is stored as given, with no parsing.
		savePreference("MM_DASHBOARD_LAYOUT", loginUser, lytPatternObj);
	}

	public String getMMDashBoardPortalLayoutPattern(String loginUser) {
		return preference("MM_DASHBOARD_LAYOUT", loginUser);
	}

	public void saveSMDashBoardPortalLayoutPattern(String lytPatternObj, String loginUser) {
		savePreference("SM_DASHBOARD_LAYOUT", loginUser, lytPatternObj);
	}

	public String getSMDashBoardPortalLayoutPattern(String loginUser) {
		return preference("SM_DASHBOARD_LAYOUT", loginUser);
	}

	public void setMMProjectAccordionOpenCell(String activeCell, String loginUser) {
		// The open accordion cell has its own preference name, so saving it leaves the layout
		// untouched.
		savePreference("MM_DASHBOARD_OPEN_CELL", loginUser, activeCell);
	}

	public String getMMProjectAccordionOpenCell(String loginUser) {
		return preference("MM_DASHBOARD_OPEN_CELL", loginUser);
	}

	public void setSMProjectAccordionOpenCell(String activeCell, String loginUser) {
		// Mapping manager and system manager settings use different names, so each dashboard keeps
		// its own values for the same user.
		savePreference("SM_DASHBOARD_OPEN_CELL", loginUser, activeCell);
	}

	public String getSMProjectAccordionOpenCell(String loginUser) {
		return preference("SM_DASHBOARD_OPEN_CELL", loginUser);
	}
}
