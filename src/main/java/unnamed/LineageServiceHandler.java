package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Function;

import javax.xml.ws.WebServiceContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.BaseUtil;
import com.ads.api.util.LineageUtil;

/**
 * The work of the LineageService web service: authenticates the SOAP credentials (AmmInfoService.call),
 * then answers through LineageUtil in the output format asked. Arguments come as (username, password,
 * outputFormat, ...) as the service's operations pass them; projectIds ("1,2", blank = the user's
 * projects) scope the lineage.
 */
public class LineageServiceHandler {

	private final WebServiceContext wsctx;

	public LineageServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	private String run(String username, String password, String outputFormat, Function<LineageUtil, String> call) {
		return AmmInfoService.call(wsctx, username, password, outputFormat,
				call == null ? null : token -> call.apply(new LineageUtil(token, BaseUtil.TokenType.USER_DETAILS.name())));
	}

	private static String scope(String projectIds, String username) {
		return projectIds == null || projectIds.trim().isEmpty() ? username : projectIds;
	}

	private static APIConstants.EndPointType end(String endPointType) {
		return APIConstants.EndPointType.getEndPointType(endPointType);
	}

	private static ArrayList<String> list(JSONArray array) {
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	public String getSystemLineage(String u, String p, String f, String lineageType, String systemName, String projectIds) {
		return run(u, p, f, l -> l.getSystemLineageAs(systemName, scope(projectIds, u), f, lineageType));
	}

	public String getEnvironmentLineage(String u, String p, String f, String lineageType, String systemName, String environmentName, String projectIds) {
		return run(u, p, f, l -> l.getEnvironmentLineageAs(systemName, environmentName, scope(projectIds, u), f, lineageType));
	}

	public String getTableLineage(String u, String p, String f, String lineageType, String systemName, String environmentName, String tableName,
			String projectIds) {
		return run(u, p, f, l -> l.getTableLineageAs(systemName, environmentName, tableName, scope(projectIds, u), f, lineageType));
	}

	public String getColumnLineage(String u, String p, String f, String lineageType, String systemName, String environmentName, String tableName,
			String columnName, String projectIds) {
		return run(u, p, f, l -> l.getColumnLineageAs(systemName, environmentName, tableName, columnName, scope(projectIds, u), f, lineageType));
	}

	public String getColumnDetails(String u, String p, String f, String endPointType, int mappingSequenceId) {
		return run(u, p, f, l -> l.getColumnDetailsAs(endPointType, mappingSequenceId, f));
	}

	/** mappingSequenceIds: comma-separated ("1,2"). */
	public String getColumnDetailsByMapSeqIds(String u, String p, String f, String endPointType, String mappingSequenceIds) {
		return run(u, p, f, l -> l.getColumnDetailsAs(endPointType, mappingSequenceIds, f));
	}

	public String getLineageEnvironments(String u, String p, String f, String endPointType, String systemName, String projectIds) {
		return run(u, p, f, l -> LineageService.as(l.getEnvironments(end(endPointType), systemName, scope(projectIds, u)), f));
	}

	/** systemNames: a JSON array of system names, or names comma-separated. */
	public String getEnvironmentsBySystemNamesAs(String u, String p, String f, String endPointType, String systemNames, String projectIds) {
		String names = systemNames != null && systemNames.trim().startsWith("[") ? String.join(",", list(new JSONArray(systemNames))) : systemNames;
		return run(u, p, f, l -> l.getEnvironmentsBySystemsAs(names, endPointType, scope(projectIds, u), f));
	}

	public String getLineageTables(String u, String p, String f, String endPointType, String systemName, String environmentName, String projectIds) {
		return run(u, p, f, l -> l.getTablesAs(systemName, environmentName, endPointType, scope(projectIds, u), f));
	}

	/** systemEnvironmentJsonArray: JSON {system: [environment, ...]}. */
	public String getTablesBySysEnvs(String u, String p, String f, String endPointType, String systemEnvironmentJsonArray, String projectIds) {
		return run(u, p, f, l -> l.getTablesAs(systemEnvironmentJsonArray, endPointType, scope(projectIds, u), f));
	}

	public String getLineageColumns(String u, String p, String f, String endPointType, String systemName, String environmentName, String tableName,
			String propertiesTypes, String projectIds) {
		return run(u, p, f, l -> l.getColumnsAs(systemName + ":" + environmentName + ":" + tableName, endPointType, scope(projectIds, u), null,
				propertiesTypes, f));
	}

	/** systemEnvironmentTableJsonArray: JSON {system: {environment: [table, ...]}}. */
	public String getColumnsBySysEnvTabs(String u, String p, String f, String endPointType, String systemEnvironmentTableJsonArray, String propertiesTypes,
			String projectIds) {
		JSONObject hash = new JSONObject(systemEnvironmentTableJsonArray);
		HashMap<String, HashMap<String, ArrayList<String>>> tables = new HashMap<>();
		for (Iterator<String> s = hash.keys(); s.hasNext();) {
			String system = s.next();
			HashMap<String, ArrayList<String>> envs = new HashMap<>();
			JSONObject e = hash.getJSONObject(system);
			e.keySet().forEach(env -> envs.put(env, list(e.optJSONArray(env))));
			tables.put(system, envs);
		}
		return run(u, p, f, l -> LineageService.as(l.getColumns(end(endPointType), tables, LineageService.properties(propertiesTypes), scope(projectIds, u)), f));
	}

	public String syncLineageData(String u, String p) {
		return run(u, p, null, l -> {
			l.syncLineageData();
			return AmmInfoService.answer(new JSONObject().put("status", "success"), null);
		});
	}

	public String resetLineageData(String u, String p) {
		return run(u, p, null, l -> {
			l.resetLineageData();
			return AmmInfoService.answer(new JSONObject().put("status", "success"), null);
		});
	}
}
