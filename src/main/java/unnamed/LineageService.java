/*
 * Answers lineage questions by asking MappingSpecDao to walk the lineage edges at system,
 * environment, table or column level, then turning each JSON answer into a Lineage of deduplicated
 * edges. It also lists the environments, tables and columns that appear in lineage on a chosen
 * side. Every query first resolves the project scope through projects(): the walks pass that scope
 * straight to the DAO, while the listings use it to filter repository rows themselves. Listings
 * prefer the scanned object from SystemManagerService and fall back to an object carrying only the
 * names. The *As methods parse string arguments, call the typed method and render the result
 * through as() as JSON or XML.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Lineage;
import com.ads.api.beans.common.LineageEdge;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.util.LineageUtil;
import com.ads.api.util.SystemManagerUtil;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import lombok.SneakyThrows;

/**
 * The work of LineageUtil: lineage of a system, environment, table or column out of the mapping
 * specifications (MappingSpecDao's lineage walks over MM_LINEAGE_*_EDGES), and the objects that take
 * part in lineage as source and/or target. "objectName"/"ownerName" arguments scope the lineage to
 * projects: a list of project ids ("1,2"), or a user id (that user's assigned projects; all projects
 * for a user with com.ads.master); blank means the calling user.
 */
public class LineageService {

	/**
	 * Prefix of the repository query names: lineageObjects reads SQL + "objects" and
	 * getColumnDetails reads SQL + "specrow".
	 */
	private static final String SQL = "unnamed.lineageservice.";

	/**
	 * One shared Jackson mapper serves both as() for writing results and read() for parsing
	 * request JSON.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/** The API call this service works for (its user). */
	public final LineageUtil baseUtil;

	/**
	 * projects() tolerates a null baseUtil by treating a blank scope as having no user; systems()
	 * reads its token from baseUtil.
	 */
	public LineageService(LineageUtil baseUtil) {
		this.baseUtil = baseUtil;
	}

	// ------------------------------------------------------------------ scope and conversion

	/** Project ids ("1,2") the lineage is limited to, or null for every project. */
	String projects(String objectName) {
		// A value made only of digits, spaces and commas is read as project ids, and its spaces
		// are dropped, so " 1, 2" becomes "1,2"; anything else is treated as a user id.
		if (objectName != null && objectName.trim().matches("[0-9 ,]+")) {
			return objectName.replace(" ", "");
		}
		UserDetails user = baseUtil == null ? null : baseUtil.getUserDetails();
		// A null or blank scope falls back to the calling user's id.
		String userId = objectName == null || objectName.trim().isEmpty() ? (user == null ? null : user.getUserId()) : objectName.trim();
		// No filter (null) when there is no user id at all, or when the scope names the calling
		// user and that user holds com.ads.master; a scope naming another user is always filtered,
		// even for a master user.
		if (userId == null || (user != null && userId.equalsIgnoreCase(user.getUserId()) && AppSecurity.isPermitted("com.ads.master", user))) {
			return null;
		}
		// The ids of the projects assigned to that user are joined with commas, giving for example
		// "3,7".
		String ids = new ProjectHelper().getProjectAssignmentsByUser(userId).stream().map(p -> String.valueOf(p.getObjectId()))
				.collect(Collectors.joining(","));
		// A user with no assignments gets "-1", so the scope stays a filter instead of turning
		// into null, which would mean every project.
		return ids.isEmpty() ? "-1" : ids;
	}

	/**
	 * Direction code the DAO walks take: FORWARD gives "1", REVERSE gives "2", and any other type,
	 * null included, gives "3".
	 */
	static String direction(APIConstants.LineageType type) {
		return type == APIConstants.LineageType.FORWARD ? "1" : type == APIConstants.LineageType.REVERSE ? "2" : "3";
	}

	/**
	 * The node id is the end's "key" value; a missing end gives an empty id rather than null.
	 */
	private static Node node(JSONObject end, Node.NodeType type, APIConstants.EndPointType side) {
		Node node = new Node();
		node.setNodeId(end == null ? "" : end.optString("key"));
		node.setNodeType(type);
		node.setEndPointType(side);
		return node;
	}

	/** The edges of MappingSpecDao's lineage answer ({"lineage": [{source, target, mapSeqId}]}). */
	static Lineage lineage(JSONObject answer, Node.NodeType type) {
		Lineage lineage = new Lineage();
		// A null answer, or one without a "lineage" array, yields an empty Lineage because the
		// loop guard also checks for null.
		JSONArray edges = answer == null ? new JSONArray() : answer.optJSONArray("lineage");
		Set<String> seen = new HashSet<>();
		for (int i = 0; edges != null && i < edges.length(); i++) {
			JSONObject e = edges.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (e == null) {
				continue;
			}
			LineageEdge edge = new LineageEdge();
			edge.setSource(node(e.optJSONObject("source"), type, APIConstants.EndPointType.SOURCE));
			edge.setTarget(node(e.optJSONObject("target"), type, APIConstants.EndPointType.TARGET));
			// mapSeqId is kept as user data and forms part of the dedupe key, so two nodes joined
			// by two different specs still give two edges.
			edge.setUserData(e.opt("mapSeqId"));
			// the walks answer an edge once per path (or per table edge at environment level): each edge once
			if (seen.add(edge.getSource().getNodeId() + "\n" + edge.getTarget().getNodeId() + "\n" + edge.getUserData())) {
				lineage.add(edge);
			}
		}
		return lineage;
	}

	/** A result as JSON text, or as XML under a Response root when the format asks for XML. */
	@SneakyThrows
	public static String as(Object result, String format) {
		// The result is always serialized as JSON first; any format other than XML returns that
		// text unchanged.
		String json = JSON.writeValueAsString(result);
		if (APIConstants.OutputFormat.getOutputFormat(format) != APIConstants.OutputFormat.XML) {
			return json;
		}
		// For XML, the JSON is parsed again as an array or object, or kept as raw text for a bare
		// value such as a number. It is then wrapped under a "Result" key and rendered with
		// "Response" as the root element.
		Object tree = json.startsWith("[") ? new JSONArray(json) : json.startsWith("{") ? new JSONObject(json) : json;
		return XML.toString(new JSONObject().put("Result", tree), "Response");
	}

	@SneakyThrows
	private static <T> T read(String text, TypeReference<T> type) {
		return JSON.readValue(text, type);
	}

	/**
	 * A new SystemManagerService is built on each call, authenticated with this service's access
	 * token and token type.
	 */
	private SystemManagerService systems() {
		return new SystemManagerService(new SystemManagerUtil(baseUtil.getAccessTokenType().name(), baseUtil.getAccessToken()));
	}

	/**
	 * Decides whether a row's side fits the asked end point. Null, BOTH and NONE accept both
	 * sides; SOURCE accepts only "S"; any other type, such as TARGET, accepts every side that is
	 * not "S".
	 */
	private static boolean coversSide(APIConstants.EndPointType type, String side) {
		return type == null || type == APIConstants.EndPointType.BOTH || type == APIConstants.EndPointType.NONE
				|| (type == APIConstants.EndPointType.SOURCE) == "S".equals(side);
	}

	/** Names (system, environment, table, column) in lineage on the asked side, in the projects. */
	private List<Map<String, String>> lineageObjects(APIConstants.EndPointType type, String systemName, String objectName) {
		// Rows carry SYS, ENV, TAB, COL, SIDE and PROJ_ID. Only the system name goes to the query,
		// so the side and the project scope are filtered here in memory.
		String projects = projects(objectName);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "objects", systemName)) {
			// Both the scope and the row's project id are wrapped in commas, so ids match only as
			// whole ids: with scope "11,2", project "1" is not found in ",11,2,".
			if (coversSide(type, row.get("SIDE")) && (projects == null || ("," + projects + ",").contains("," + row.get("PROJ_ID") + ","))) {
				out.add(row);
			}
		}
		return out;
	}

	/**
	 * Names match when equal ignoring case and surrounding blanks; a null on either side never
	 * matches.
	 */
	private static boolean same(String a, String b) {
		return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
	}

	// ------------------------------------------------------------------ lineage

	public Lineage getSystemLineage(APIConstants.LineageType type, String systemName, String ownerName) {
		// MappingSpecDao's system walk takes the projects in its tableName place and the direction in its mappingSpecId place
		return lineage(new MappingSpecDao().getSystemAllEnvironmentLineage(systemName, null, projects(ownerName), direction(type), false),
				Node.NodeType.SM_ENVIRONMENT);
	}

	/**
	 * Same walk as at system level but within one environment, so its nodes are tables.
	 */
	public Lineage getEnvironmentLineage(APIConstants.LineageType type, String systemName, String environmentName, String ownerName) {
		return lineage(new MappingSpecDao().getEnvironmentAllTablesLineage(systemName, environmentName, null, projects(ownerName), direction(type), false),
				Node.NodeType.SM_TABLE);
	}

	/**
	 * The table and column walks take the project scope and the direction directly after the
	 * object names.
	 */
	public Lineage getTableLineage(APIConstants.LineageType type, String systemName, String environmentName, String tableName, String objectName) {
		return lineage(new MappingSpecDao().getTableLineage(systemName, environmentName, tableName, projects(objectName), direction(type)),
				Node.NodeType.SM_TABLE);
	}

	public Lineage getColumnLineage(APIConstants.LineageType type, String systemName, String environmentName, String tableName, String columnName,
			String objectName) {
		// Column-level edges are typed as column nodes.
		return lineage(new MappingSpecDao().getColumnLineage(systemName, environmentName, tableName, columnName, projects(objectName), direction(type)),
				Node.NodeType.SM_COLUMN);
	}

	// ------------------------------------------------------------------ objects in lineage

	/** The scanned column of that name, or one carrying only the names when it was never scanned. */
	private SMColumn column(SystemManagerService sm, String system, String environment, String table, String column) {
		// The lookup is skipped when the service is null (getColumns passes null when only names
		// are wanted) or when the table id is not positive.
		int tableId = sm == null ? 0 : sm.getTableId(sm.getEnvironmentId(system, environment), table);
		SMColumn found = tableId > 0 ? sm.getColumnByTableId(tableId, column) : null;
		// When no scanned column is found, a names-only column is built, so each caller still gets
		// one entry.
		if (found == null) {
			found = new SMColumn();
			found.setSystemName(system);
			found.setEnvironmentName(environment);
			found.setTableName(table);
			found.setColumnName(column);
		}
		return found;
	}

	/** The source and/or target columns of a mapping specification row (by its MAP_SEQ_ID). */
	public List<SMColumn> getColumnDetails(APIConstants.EndPointType type, int objectId) {
		List<SMColumn> columns = new ArrayList<>();
		// One spec row holds both ends as SRC_ and TGT_ prefixed columns; an unknown id gives no
		// row and an empty list.
		Map<String, String> row = RepositorySql.row(SQL + "specrow", objectId);
		if (row != null) {
			SystemManagerService sm = systems();
			// The source end is checked before the target end, so BOTH gives at most two columns,
			// source first.
			for (String side : new String[] { "S", "T" }) {
				String prefix = "S".equals(side) ? "SRC_" : "TGT_";
				// An end whose column name is null is left out.
				if (coversSide(type, side) && row.get(prefix + "COLUMN_NAME") != null) {
					columns.add(column(sm, row.get(prefix + "SYSTEM_NAME"), row.get(prefix + "SYSTEM_ENVIRONMENT_NAME"), row.get(prefix + "TABLE_NAME"),
							row.get(prefix + "COLUMN_NAME")));
				}
			}
		}
		return columns;
	}

	/**
	 * LinkedHashMap keeps the ids in request order; a repeated id is looked up again and keeps its
	 * first position.
	 */
	public Map<Integer, List<SMColumn>> getColumnDetails(APIConstants.EndPointType type, ArrayList<Integer> objectId) {
		Map<Integer, List<SMColumn>> map = new LinkedHashMap<>();
		for (Integer id : objectId) {
			map.put(id, getColumnDetails(type, id));
		}
		return map;
	}

	public List<SMEnvironment> getEnvironments(APIConstants.EndPointType type, String systemName, String objectName) {
		// The system's scanned environments are fetched once, and each lineage row is then matched
		// to them by name.
		List<SMEnvironment> scanned = systems().getEnvironments(systemName);
		List<SMEnvironment> out = new ArrayList<>();
		for (Map<String, String> row : lineageObjects(type, systemName, objectName)) {
			// An environment already listed is skipped, so each one appears once, in the order of
			// its first row.
			if (out.stream().anyMatch(e -> same(e.getSystemEnvironmentName(), row.get("ENV")))) {
				continue;
			}
			SMEnvironment env = scanned.stream().filter(e -> same(e.getSystemEnvironmentName(), row.get("ENV"))).findFirst().orElse(null);
			// An environment that is in lineage but was never scanned is returned with only its
			// system and environment names.
			if (env == null) {
				env = new SMEnvironment();
				env.setSystemName(row.get("SYS"));
				env.setSystemEnvironmentName(row.get("ENV"));
			}
			out.add(env);
		}
		return out;
	}

	public Map<String, List<SMEnvironment>> getEnvironments(APIConstants.EndPointType type, ArrayList<String> systemNames, String objectName) {
		Map<String, List<SMEnvironment>> map = new LinkedHashMap<>();
		for (String system : systemNames) {
			map.put(system, getEnvironments(type, system, objectName));
		}
		return map;
	}

	public List<SMTable> getTables(APIConstants.EndPointType type, String systemName, String environmentName, String objectName) {
		// Scanned tables are fetched once per environment, and the lineage rows are then matched
		// to them by table name.
		List<SMTable> scanned = systems().getEnvironmentTablesByName(systemName, environmentName, false);
		List<SMTable> out = new ArrayList<>();
		for (Map<String, String> row : lineageObjects(type, systemName, objectName)) {
			// Rows from the system's other environments, and tables already listed, are skipped.
			if (!same(row.get("ENV"), environmentName) || out.stream().anyMatch(t -> same(t.getTableName(), row.get("TAB")))) {
				continue;
			}
			SMTable table = scanned.stream().filter(t -> same(t.getTableName(), row.get("TAB"))).findFirst().orElse(null);
			// A table that is in lineage but was never scanned carries only its system,
			// environment and table names.
			if (table == null) {
				table = new SMTable();
				table.setSystemName(row.get("SYS"));
				table.setSystemEnvironmentName(row.get("ENV"));
				table.setTableName(row.get("TAB"));
			}
			out.add(table);
		}
		return out;
	}

	public Map<String, Map<String, List<SMTable>>> getTables(APIConstants.EndPointType type, HashMap<String, ArrayList<String>> systemEnvironments,
			String objectName) {
		Map<String, Map<String, List<SMTable>>> map = new LinkedHashMap<>();
		// Each system and environment pair runs its own getTables, so the scanned tables and the
		// lineage rows are read again for every environment.
		systemEnvironments.forEach((system, envs) -> {
			Map<String, List<SMTable>> byEnv = new LinkedHashMap<>();
			envs.forEach(env -> byEnv.put(env, getTables(type, system, env, objectName)));
			map.put(system, byEnv);
		});
		return map;
	}

	public List<SMColumn> getColumns(APIConstants.EndPointType type, String systemName, String environmentName, String tableName,
			EnumSet<APIConstants.PropertiesType> propertiesType, String objectName) {
		SystemManagerService sm = systems();
		// With no properties asked, or only NONE, columns carry names only: column() then gets a
		// null service and does no scanned lookup.
		boolean names = propertiesType == null || propertiesType.isEmpty() || propertiesType.equals(EnumSet.of(APIConstants.PropertiesType.NONE));
		List<SMColumn> out = new ArrayList<>();
		for (Map<String, String> row : lineageObjects(type, systemName, objectName)) {
			// Only rows of the asked environment and table are kept, and each column name is
			// listed once.
			if (!same(row.get("ENV"), environmentName) || !same(row.get("TAB"), tableName)
					|| out.stream().anyMatch(c -> same(c.getColumnName(), row.get("COL")))) {
				continue;
			}
			out.add(names ? column(null, row.get("SYS"), row.get("ENV"), row.get("TAB"), row.get("COL"))
					: column(sm, row.get("SYS"), row.get("ENV"), row.get("TAB"), row.get("COL")));
		}
		return out;
	}

	public Map<String, Map<String, Map<String, List<SMColumn>>>> getColumns(APIConstants.EndPointType type,
			HashMap<String, HashMap<String, ArrayList<String>>> systemEnvironmentHash, EnumSet<APIConstants.PropertiesType> propertiesType,
			String objectName) {
		Map<String, Map<String, Map<String, List<SMColumn>>>> map = new LinkedHashMap<>();
		systemEnvironmentHash.forEach((system, envs) -> {
			Map<String, Map<String, List<SMColumn>>> byEnv = new LinkedHashMap<>();
			envs.forEach((env, tables) -> {
				Map<String, List<SMColumn>> byTable = new LinkedHashMap<>();
				// One getColumns call per table, nested under its environment and system in
				// request order.
				tables.forEach(t -> byTable.put(t, getColumns(type, system, env, t, propertiesType, objectName)));
				byEnv.put(env, byTable);
			});
			map.put(system, byEnv);
		});
		return map;
	}

	// ------------------------------------------------------------------ text forms

	public String getSystemLineageAs(String systemName, String objectName, String lineageFormat, String levelOfLineage) {
		// The level string picks the lineage direction; objectName carries the project scope into
		// getSystemLineage.
		return as(getSystemLineage(APIConstants.LineageType.getLineageType(levelOfLineage), systemName, objectName), lineageFormat);
	}

	public String getEnvironmentLineageAs(String systemName, String environmentName, String objectName, String lineageFormat, String levelOfLineage) {
		return as(getEnvironmentLineage(APIConstants.LineageType.getLineageType(levelOfLineage), systemName, environmentName, objectName), lineageFormat);
	}

	public String getTableLineageAs(String systemName, String environmentName, String tableName, String objectName, String lineageFormat,
			String levelOfLineage) {
		return as(getTableLineage(APIConstants.LineageType.getLineageType(levelOfLineage), systemName, environmentName, tableName, objectName),
				lineageFormat);
	}

	public String getColumnLineageAs(String systemName, String environmentName, String tableName, String columnName, String objectName,
			String lineageFormat, String levelOfLineage) {
		return as(getColumnLineage(APIConstants.LineageType.getLineageType(levelOfLineage), systemName, environmentName, tableName, columnName,
				objectName), lineageFormat);
	}

	/** objectId: the end point type (SOURCE, TARGET, BOTH); pageId: the mapping sequence id. */
	public String getColumnDetailsAs(String objectId, int pageId, String lineageFormat) {
		return as(getColumnDetails(APIConstants.EndPointType.getEndPointType(objectId), pageId), lineageFormat);
	}

	/** objectId: the end point type; pageId: mapping sequence ids, comma-separated. */
	public String getColumnDetailsAs(String objectId, String pageId, String lineageFormat) {
		ArrayList<Integer> ids = new ArrayList<>();
		// String.valueOf turns a null list into "null". Blank entries are skipped, so "1,,2" gives
		// [1, 2]; an entry that is not a number throws NumberFormatException.
		for (String id : String.valueOf(pageId).split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return as(getColumnDetails(APIConstants.EndPointType.getEndPointType(objectId), ids), lineageFormat);
	}

	/** userName: the end point type; objectName: the project scope. */
	public String getEnvironmentsAs(String systemName, String userName, String objectName, String lineageFormat) {
		return as(getEnvironments(APIConstants.EndPointType.getEndPointType(userName), systemName, objectName), lineageFormat);
	}

	/** systemNames comma-separated; userName: the end point type. */
	public String getEnvironmentsBySystemsAs(String systemNames, String userName, String objectName, String lineageFormat) {
		ArrayList<String> names = new ArrayList<>();
		// Names are trimmed but not filtered, so "A,,B" also looks up an empty system name; split
		// drops only trailing empty entries.
		for (String name : String.valueOf(systemNames).split(",")) {
			names.add(name.trim());
		}
		return as(getEnvironments(APIConstants.EndPointType.getEndPointType(userName), names, objectName), lineageFormat);
	}

	/** systemNames: the system; pageId: the environment; userName: the end point type. */
	public String getTablesAs(String systemNames, String pageId, String userName, String objectName, String lineageFormat) {
		return as(getTables(APIConstants.EndPointType.getEndPointType(userName), systemNames, pageId, objectName), lineageFormat);
	}

	/** systemEnvironments: JSON {system: [environment, ...]}; pageId: the end point type; userName: the project scope. */
	public String getTablesAs(String systemEnvironments, String pageId, String userName, String lineageFormat) {
		// The JSON is parsed into a map of systems to environment lists before any lookup; if it
		// is malformed, read() throws.
		return as(getTables(APIConstants.EndPointType.getEndPointType(pageId), read(systemEnvironments, new TypeReference<HashMap<String, ArrayList<String>>>() {
		}), userName), lineageFormat);
	}

	/** objectId: "SYSTEM:ENVIRONMENT:TABLE"; pageId: the end point type; userName: the project scope; objectName unused. */
	public String getColumnsAs(String objectId, String pageId, String userName, String objectName, String propertyType, String lineageFormat) {
		// Appending "::" guarantees at least three parts. "SYS:ENV" becomes "SYS:ENV::" and splits
		// into SYS, ENV and an empty table name; the limit of -1 keeps those empty trailing parts.
		String[] parts = (objectId + "::").split(":", -1);
		return as(getColumns(APIConstants.EndPointType.getEndPointType(pageId), parts[0], parts[1], parts[2], properties(propertyType), userName), lineageFormat);
	}

	/** systemEnvironmentHash: JSON {system: {environment: [table, ...]}}; userName: the project scope. */
	public String getColumnsAs(String systemEnvironmentHash, String propertyType, String userName, String lineageFormat) {
		// On this path the end point is always BOTH, so columns from both sides are listed.
		return as(getColumns(APIConstants.EndPointType.BOTH, read(systemEnvironmentHash, new TypeReference<HashMap<String, HashMap<String, ArrayList<String>>>>() {
		}), properties(propertyType), userName), lineageFormat);
	}

	/** "TECHNICAL,BUSINESS" as a set. */
	static EnumSet<APIConstants.PropertiesType> properties(String propertyType) {
		// Each comma-separated entry is trimmed and mapped through getPropertiesType. Repeated
		// entries collapse because the result is a set.
		EnumSet<APIConstants.PropertiesType> set = EnumSet.noneOf(APIConstants.PropertiesType.class);
		for (String p : String.valueOf(propertyType).split(",")) {
			set.add(APIConstants.PropertiesType.getPropertiesType(p.trim()));
		}
		return set;
	}

	/** Brings the lineage graph up to date with the mapping specifications. */
	public static void syncLineageData() {
		CacheRefresher.syncLineage(0, null);
	}
}
