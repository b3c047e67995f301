/*
 * Exposes each lineage web-service operation as a method that hands the SOAP credentials and
 * output format to AmmInfoService.call. That call yields a token, from which a LineageUtil is
 * built to run the matching lineage query. Most operations pass a project scope built by scope():
 * the given project ids, or the user name when none are given. Request JSON for system lists and
 * for system/environment/table trees is turned into plain lists and maps, either here or in
 * LineageService, before the query runs.
 */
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

	/**
	 * Context of the current SOAP request, handed to AmmInfoService.call by every operation.
	 */
	private final WebServiceContext wsctx;

	public LineageServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	/**
	 * The LineageUtil is built from the token that AmmInfoService.call supplies, using the
	 * USER_DETAILS token type; a null call is passed on as null.
	 */
	private String run(String username, String password, String outputFormat, Function<LineageUtil, String> call) {
		return AmmInfoService.call(wsctx, username, password, outputFormat,
				call == null ? null : token -> call.apply(new LineageUtil(token, BaseUtil.TokenType.USER_DETAILS.name())));
	}

	/**
	 * Blank project ids fall back to the user name, which LineageService.projects reads as a user
	 * id and turns into that user's assigned projects.
	 */
	private static String scope(String projectIds, String username) {
		return projectIds == null || projectIds.trim().isEmpty() ? username : projectIds;
	}

	private static APIConstants.EndPointType end(String endPointType) {
		return APIConstants.EndPointType.getEndPointType(endPointType);
	}

	private static ArrayList<String> list(JSONArray array) {
		ArrayList<String> list = new ArrayList<>();
		// A null array gives an empty list; each entry is taken as text through optString.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	public String getSystemLineage(String username, String password, String outputFormat, String lineageType, String systemName, String projectIds) {
		// The As methods take their own argument order: system, scope, format, then the lineage
		// type as the level.
		return run(username, password, outputFormat, l -> l.getSystemLineageAs(systemName, scope(projectIds, username), outputFormat, lineageType));
	}

	public String getEnvironmentLineage(String username, String password, String outputFormat, String lineageType, String systemName, String environmentName, String projectIds) {
		return run(username, password, outputFormat, l -> l.getEnvironmentLineageAs(systemName, environmentName, scope(projectIds, username), outputFormat, lineageType));
	}

	public String getTableLineage(String username, String password, String outputFormat, String lineageType, String systemName, String environmentName, String tableName,
			String projectIds) {
		return run(username, password, outputFormat, l -> l.getTableLineageAs(systemName, environmentName, tableName, scope(projectIds, username), outputFormat, lineageType));
	}

	public String getColumnLineage(String username, String password, String outputFormat, String lineageType, String systemName, String environmentName, String tableName,
			String columnName, String projectIds) {
		return run(username, password, outputFormat, l -> l.getColumnLineageAs(systemName, environmentName, tableName, columnName, scope(projectIds, username), outputFormat, lineageType));
	}

	public String getColumnDetails(String username, String password, String outputFormat, String endPointType, int mappingSequenceId) {
		// The end point type goes in the objectId place and the sequence id in the pageId place,
		// as getColumnDetailsAs expects.
		return run(username, password, outputFormat, l -> l.getColumnDetailsAs(endPointType, mappingSequenceId, outputFormat));
	}

	/** mappingSequenceIds: comma-separated ("1,2"). */
	public String getColumnDetailsByMapSeqIds(String username, String password, String outputFormat, String endPointType, String mappingSequenceIds) {
		return run(username, password, outputFormat, l -> l.getColumnDetailsAs(endPointType, mappingSequenceIds, outputFormat));
	}

	public String getLineageEnvironments(String username, String password, String outputFormat, String endPointType, String systemName, String projectIds) {
		// Calls the typed getEnvironments and renders the result with LineageService.as, instead
		// of going through a string form.
		return run(username, password, outputFormat, l -> LineageService.as(l.getEnvironments(end(endPointType), systemName, scope(projectIds, username)), outputFormat));
	}

	/** systemNames: a JSON array of system names, or names comma-separated. */
	public String getEnvironmentsBySystemNamesAs(String username, String password, String outputFormat, String endPointType, String systemNames, String projectIds) {
		// A JSON array is joined into a comma list here, before the credentials are checked, so
		// malformed JSON throws before any call is made.
		String names = systemNames != null && systemNames.trim().startsWith("[") ? String.join(",", list(new JSONArray(systemNames))) : systemNames;
		return run(username, password, outputFormat, l -> l.getEnvironmentsBySystemsAs(names, endPointType, scope(projectIds, username), outputFormat));
	}

	public String getLineageTables(String username, String password, String outputFormat, String endPointType, String systemName, String environmentName, String projectIds) {
		// The argument order follows getTablesAs: the environment goes in the pageId place and the
		// end point type in the userName place.
		return run(username, password, outputFormat, l -> l.getTablesAs(systemName, environmentName, endPointType, scope(projectIds, username), outputFormat));
	}

	/** systemEnvironmentJsonArray: JSON {system: [environment, ...]}. */
	public String getTablesBySysEnvs(String username, String password, String outputFormat, String endPointType, String systemEnvironmentJsonArray, String projectIds) {
		// The system-to-environments JSON is passed on as text and parsed inside getTablesAs after
		// authentication.
		return run(username, password, outputFormat, l -> l.getTablesAs(systemEnvironmentJsonArray, endPointType, scope(projectIds, username), outputFormat));
	}

	public String getLineageColumns(String username, String password, String outputFormat, String endPointType, String systemName, String environmentName, String tableName,
			String propertiesTypes, String projectIds) {
		// System, environment and table are joined with colons into the single objectId that
		// getColumnsAs splits; null fills its unused objectName.
		return run(username, password, outputFormat, l -> l.getColumnsAs(systemName + ":" + environmentName + ":" + tableName, endPointType, scope(projectIds, username), null,
				propertiesTypes, outputFormat));
	}

	/** systemEnvironmentTableJsonArray: JSON {system: {environment: [table, ...]}}. */
	public String getColumnsBySysEnvTabs(String username, String password, String outputFormat, String endPointType, String systemEnvironmentTableJsonArray, String propertiesTypes,
			String projectIds) {
		// The tree is parsed before authentication. getJSONObject throws when a system's value is
		// not an object, while a table list that is not an array becomes empty through list().
		JSONObject hash = new JSONObject(systemEnvironmentTableJsonArray);
		HashMap<String, HashMap<String, ArrayList<String>>> tables = new HashMap<>();
		for (Iterator<String> systems = hash.keys(); systems.hasNext();) {
			String system = systems.next();
			HashMap<String, ArrayList<String>> envs = new HashMap<>();
			JSONObject environmentsJson = hash.getJSONObject(system);
			environmentsJson.keySet().forEach(env -> envs.put(env, list(environmentsJson.optJSONArray(env))));
			tables.put(system, envs);
		}
		return run(username, password, outputFormat, l -> LineageService.as(l.getColumns(end(endPointType), tables, LineageService.properties(propertiesTypes), scope(projectIds, username)), outputFormat));
	}

	public String syncLineageData(String username, String password) {
		// No output format is passed, so the fixed success status goes through
		// AmmInfoService.answer with a null format.
		return run(username, password, null, l -> {
			l.syncLineageData();
			return AmmInfoService.answer(new JSONObject().put("status", "success"), null);
		});
	}

	public String resetLineageData(String username, String password) {
		return run(username, password, null, l -> {
			// Same shape as syncLineageData: authenticate, reset, then answer with the same
			// success status.
			l.resetLineageData();
			return AmmInfoService.answer(new JSONObject().put("status", "success"), null);
		});
	}
}
