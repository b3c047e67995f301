/*
 * Each public operation follows one path through run: the caller's username and password go to
 * LoginAuthenticator, and a refused login returns a fixed error without touching any system data.
 * After a successful login, PermissionChecker.runAs gets the same credentials and hands back a
 * token, a fresh SystemManagerUtil is built on that token, and the operation's lambda makes a
 * single "...As" call asking for JSON. The JSON string then goes through format. A Throwable from
 * the call becomes a JSON error document, so every operation returns a string and none throws.
 * Separately, the static open/close pair gives REST resources a SystemManagerUtil whose token is
 * registered with PermissionChecker, and every open must be matched by a close to release that
 * registration.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.SystemManagerUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.UUID;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;


/**
 * The work of the SystemManagerService SOAP operations: signs the caller in with the Username and
 * Password headers (as the other web services do), runs the SystemManagerUtil "...As" call as that
 * user and answers its JSON document (as XML when outputFormat is "xml").
 */
public class ManagerOperations {

	/**
	 * Used only to fetch the servlet request for the login step; it is null when the no-argument
	 * constructor is used.
	 */
	private final WebServiceContext context;

	/**
	 * The context's message context must hold the servlet request under
	 * MessageContext.SERVLET_REQUEST, because run casts that entry to HttpServletRequest.
	 */
	public ManagerOperations(WebServiceContext context) {
		this.context = context;
	}

	/**
	 * With no context, run passes a null request to LoginAuthenticator.authenticate, whose shown
	 * code never reads its request parameter.
	 */
	public ManagerOperations() {
		this(null);
	}

	/** A SystemManagerUtil acting as the (already authenticated) user, for the REST resources; close it after use. */
	public static SystemManagerUtil openSystemManagerUtil(String userId) {
		// No password is checked here: the user id is trusted as already signed in, and only its
		// roles are loaded, so call this only after authentication.
		UserDetails user = new UserDetails();
		user.setUserId(userId);
		// Roles come from the repository by user id and are turned into role objects by
		// PermissionKeyBuilder, so the session carries the user's current roles.
		user.setRolesVo(PermissionKeyBuilder.buildRoles(new com.brivonix.resourcemanager.dao.UserDao().getRoles(userId)));
		// A random UUID gives each open its own session key, so two opens for the same user get
		// separate registrations that are released separately.
		String token = UUID.randomUUID().toString();
		PermissionChecker.registerSession(token, user);
		return new SystemManagerUtil(token);
	}

	/**
	 * Releases the registration stored under the util's access token; call it once per open,
	 * typically in a finally block, or that token stays registered with PermissionChecker.
	 */
	public static void closeSystemManagerUtil(SystemManagerUtil util) {
		PermissionChecker.releaseSession(util.getAccessToken());
	}

	/**
	 * Any outputFormat other than "xml" (case ignored), including null, returns the JSON
	 * untouched, even when it is null. For "xml", a JSON object such as {"a":1} becomes
	 * "<response><a>1</a></response>".
	 */
	private static String format(String json, String outputFormat) {
		if (!"xml".equalsIgnoreCase(outputFormat)) {
			return json;
		}
		// A null JSON string is turned into empty text, so the "xml" path yields a response
		// element rather than failing.
		String text = json == null ? "" : json.trim();
		// The first character picks the parse: "{" gives a JSONObject, "[" a JSONArray, and any
		// other text goes to XML.toString as plain text. Text that starts with a bracket but is
		// not valid JSON makes the constructor throw, and format does not catch it.
		Object value = text.startsWith("{") ? new JSONObject(text) : text.startsWith("[") ? new JSONArray(text) : text;
		return "<response>" + XML.toString(value) + "</response>";
	}

	/**
	 * The order matters: authentication runs first, and the call runs only after it succeeds.
	 * Every outcome goes through format, so error documents also come out as XML when "xml" is
	 * asked for.
	 */
	private String run(String username, String password, String outputFormat, Function<SystemManagerUtil, String> call) {
		// The context is read on each call rather than in the constructor, because the message
		// context belongs to the current request.
		HttpServletRequest request = context == null ? null
				: (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		// The authenticator stores its response code as the status's user object, and that code,
		// not the status flag, decides the login here. A refusal always gets the message
		// "Authentication failed", whatever code was returned.
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			return format(new JSONObject().put("requestSuccess", false).put("statusMessage", "Authentication failed").toString(), outputFormat);
		}
		try {
			// runAs receives the credentials again and passes a token to the lambda. Each call
			// builds its own SystemManagerUtil on that token, so nothing is shared between calls.
			// The lambda's string result is formatted with the caller's outputFormat.
			return format(PermissionChecker.runAs(username, password, token -> call.apply(new SystemManagerUtil(token))), outputFormat);
		} catch (Throwable e) {
			// Catching Throwable also turns errors and runtime exceptions from runAs or the call
			// into a response. A null exception message shows up as the text "null" through
			// String.valueOf.
			return format(new JSONObject().put("requestSuccess", false).put("statusMessage", String.valueOf(e.getMessage())).toString(), outputFormat);
		}
	}

	/**
	 * Every "...As" call is asked for JSON so that format can always parse the result and convert
	 * it to XML on its own when needed.
	 */
	private static final String JSON = "json";

	/**
	 * The one-line operations each forward their arguments to a single SystemManagerUtil "...As"
	 * call inside run, so credentials, error handling and output format behave the same for all of
	 * them.
	 */
	public String createSystem(String username, String password, String outputFormat, String system) { return run(username, password, outputFormat, s -> s.createSystemAs(system, JSON)); }
	public String getSystems(String username, String password, String outputFormat) { return run(username, password, outputFormat, s -> s.getSystemsAs(JSON)); }
	public String getSystem(String username, String password, String outputFormat, String systemName) { return run(username, password, outputFormat, s -> s.getSystemAs(systemName, JSON)); }
	public String getSystemById(String username, String password, String outputFormat, int systemId) { return run(username, password, outputFormat, s -> s.getSystemAs(systemId, JSON)); }
	public String getSystemDocuments(String username, String password, String outputFormat, int systemId) { return run(username, password, outputFormat, s -> s.getSystemDocumentsAs(systemId, JSON)); }
	public String getSystemId(String username, String password, String outputFormat, String systemName) { return run(username, password, outputFormat, s -> s.getSystemIdAs(systemName, JSON)); }
	public String updateSystem(String username, String password, String outputFormat, String system) { return run(username, password, outputFormat, s -> s.updateSystemAs(system, JSON)); }
	public String deleteSystem(String username, String password, String outputFormat, int systemId) { return run(username, password, outputFormat, s -> s.deleteSystemAs(systemId, JSON)); }
	public String createEnvironment(String username, String password, String outputFormat, String env) { return run(username, password, outputFormat, s -> s.createEnvironmentAs(env, JSON)); }
	public String getEnvironments(String username, String password, String outputFormat, int systemId) { return run(username, password, outputFormat, s -> s.getEnvironmentsAs(systemId, JSON)); }
	public String getEnvironment(String username, String password, String outputFormat, int environmentId) { return run(username, password, outputFormat, s -> s.getEnvironmentAs(environmentId, JSON)); }
	public String getEnvironmentByName(String username, String password, String outputFormat, int systemId, String name) { return run(username, password, outputFormat, s -> s.getEnvironmentAs(systemId, name, JSON)); }
	public String getEnvironmentConnectionProperties(String username, String password, String outputFormat, String env) {
		// The env text must be a JSON object, and a missing systemName or systemEnvironmentName
		// becomes empty text through optString. This call passes no format argument, and its
		// result still goes through format.
		return run(username, password, outputFormat, s -> { JSONObject e = new JSONObject(env); return s.getEnvironmentConnectionPropertiesAs(e.optString("systemName"), e.optString("systemEnvironmentName")); });
	}
	public String getEnvironmentId(String username, String password, String outputFormat, int systemId, String name) { return run(username, password, outputFormat, s -> s.getEnvironmentIdAs(systemId, name, JSON)); }
	public String getEnvironmentIdByName(String username, String password, String outputFormat, String systemName, String name) { return run(username, password, outputFormat, s -> s.getEnvironmentIdAs(systemName, name, JSON)); }
	public String updateEnvironmentDetails(String username, String password, String outputFormat, String env) { return run(username, password, outputFormat, s -> s.updateEnvironmentAs(env, JSON)); }
	public String deleteEnvironment(String username, String password, String outputFormat, int environmentId) { return run(username, password, outputFormat, s -> s.deleteEnvironmentAs(environmentId, JSON)); }
	public String loadEnvironmentMetadata(String username, String password, String outputFormat, String dbHelper) { return run(username, password, outputFormat, s -> s.scanEnvironmentAs(dbHelper, JSON)); }
	public String loadEnvironmentMetadataById(String username, String password, String outputFormat, int systemId, String name, boolean useReferenceId) {
		// The environment id is resolved first from the system id and name through a
		// SystemManagerService built on the same util, and then the load runs by that id, all
		// within one authenticated call.
		return run(username, password, outputFormat, s -> s.loadEnvironmentAs(new SystemManagerService(s).getEnvironmentId(systemId, name), name, useReferenceId, JSON));
	}
	public String updateEnvironmentMetadata(String username, String password, String outputFormat, String env, String operation, boolean useReferenceId) {
		return run(username, password, outputFormat, s -> s.updateEnvironmentMetadataAs(env, operation, useReferenceId, JSON));
	}
	public String createTable(String username, String password, String outputFormat, String table) { return run(username, password, outputFormat, s -> s.createTableAs(table, JSON)); }
	public String getTable(String username, String password, String outputFormat, int tableId, int fillOptions) { return run(username, password, outputFormat, s -> s.getTableAs(tableId, JSON)); }
	public String getTableByName(String username, String password, String outputFormat, int environmentId, String tableName) { return run(username, password, outputFormat, s -> s.getTableAs(environmentId, tableName, JSON)); }
	public String getTableId(String username, String password, String outputFormat, int environmentId, String tableName) { return run(username, password, outputFormat, s -> s.getTableIdAs(environmentId, tableName, JSON)); }
	public String getTableIdByName(String username, String password, String outputFormat, String system, String env, String table) { return run(username, password, outputFormat, s -> s.getTableIdAs(system, env, table, JSON)); }
	public String getTables(String username, String password, String outputFormat, int environmentId) { return run(username, password, outputFormat, s -> s.getEnvironmentTablesAs(environmentId, JSON)); }
	public String updateTable(String username, String password, String outputFormat, String table, boolean useReferenceId) { return run(username, password, outputFormat, s -> s.updateTableAs(table, useReferenceId, JSON)); }
	public String deleteTable(String username, String password, String outputFormat, int tableId) { return run(username, password, outputFormat, s -> s.deleteTableAs(tableId, JSON)); }
	public String createColumn(String username, String password, String outputFormat, String column) { return run(username, password, outputFormat, s -> s.createColumnAs(column, JSON)); }
	public String getColumn(String username, String password, String outputFormat, int columnId) { return run(username, password, outputFormat, s -> s.getColumnAs(columnId, JSON)); }
	public String getColumnByName(String username, String password, String outputFormat, int tableId, String columnName, int fillOptions) { return run(username, password, outputFormat, s -> s.getColumnAs(tableId, columnName, JSON)); }
	public String getColumnId(String username, String password, String outputFormat, int tableId, String columnName) { return run(username, password, outputFormat, s -> s.getColumnIdAs(tableId, columnName, JSON)); }
	public String getColumnIdByBreadcrumb(String username, String password, String outputFormat, String system, String env, String table, String column) {
		return run(username, password, outputFormat, s -> s.getColumnIdAs(system, env, table, column, JSON));
	}
	public String getColumns(String username, String password, String outputFormat, int tableId) { return run(username, password, outputFormat, s -> s.getColumnsAs(tableId, JSON)); }
	public String updateColumn(String username, String password, String outputFormat, String column, boolean useReferenceId) { return run(username, password, outputFormat, s -> s.updateColumnAs(column, useReferenceId, JSON)); }
	public String deleteColumn(String username, String password, String outputFormat, int columnId) { return run(username, password, outputFormat, s -> s.deleteColumnAs(columnId, JSON)); }
	public String addDocument(String username, String password, String outputFormat, int nodeId, String nodeType, String document) { return run(username, password, outputFormat, s -> s.addDocumentAs(nodeId, nodeType, document, JSON)); }
	public String addDocumentWithNodeName(String username, String password, String outputFormat, String nodeName, int nodeId, String nodeType, String document) {
		return run(username, password, outputFormat, s -> s.addDocumentAs(nodeName, nodeId, nodeType, document, JSON));
	}
	public String deleteDocuments(String username, String password, String outputFormat, int nodeId, String nodeType) { return run(username, password, outputFormat, s -> s.deleteDocumentsAs(nodeId, nodeType, JSON)); }
	public String deleteDocumentsByNodeName(String username, String password, String outputFormat, String nodeName, int nodeId, String nodeType) {
		return run(username, password, outputFormat, s -> s.deleteDocumentsAs(nodeName, nodeId, nodeType, JSON));
	}
	public String deleteSystemDocuments(String username, String password, String outputFormat, int systemId) { return run(username, password, outputFormat, s -> s.deleteSystemDocumentsAs(systemId, JSON)); }
	public String deleteSystemDocumentsBySystemName(String username, String password, String outputFormat, String systemName) { return run(username, password, outputFormat, s -> s.deleteSystemDocumentsAs(systemName, JSON)); }
	public String deleteEnvironmentDocumentsById(String username, String password, String outputFormat, int environmentId) { return run(username, password, outputFormat, s -> s.deleteEnvironmentDocumentsAs(environmentId, JSON)); }
	public String deleteEnvironmentDocuments(String username, String password, String outputFormat, int systemId, String name) { return run(username, password, outputFormat, s -> s.deleteEnvironmentDocumentsAs(systemId, name, JSON)); }
	public String deleteDocumentById(String username, String password, String outputFormat, String nodeType, int docId) { return run(username, password, outputFormat, s -> s.deleteDocumentAs(nodeType, docId, JSON)); }
	public String getDocumentById(String username, String password, String outputFormat, String nodeType, int docId) { return run(username, password, outputFormat, s -> s.getDocumentAs(nodeType, docId, JSON)); }
	public String getDocumentsByIds(String username, String password, String outputFormat, String nodeType, String ids) { return run(username, password, outputFormat, s -> s.getDocumentsAs(nodeType, ids, JSON)); }
	public String getEnvironmentDocuments(String username, String password, String outputFormat, int environmentId) { return run(username, password, outputFormat, s -> s.getEnvironmentDocumentsAs(environmentId, JSON)); }
	public String deleteDocumentsByIds(String username, String password, String outputFormat, String nodeType, String ids) { return run(username, password, outputFormat, s -> s.deleteDocumentsAs(nodeType, ids, JSON)); }
	public String updateDocument(String username, String password, String outputFormat, String nodeType, String document) { return run(username, password, outputFormat, s -> s.updateDocumentAs(nodeType, document, JSON)); }
	public String cloneEnvironment(String username, String password, String outputFormat, String srcSystem, String srcEnv, String tgtSystem, String tgtEnv) {
		return run(username, password, outputFormat, s -> s.cloneEnvironmentAs(srcSystem, srcEnv, tgtSystem, tgtEnv, JSON));
	}
	public String cloneEnvironmentBySystemId(String username, String password, String outputFormat, int srcSystemId, String srcEnv, int tgtSystemId, String tgtEnv) {
		return run(username, password, outputFormat, s -> s.cloneEnvironmentAs(srcSystemId, srcEnv, tgtSystemId, tgtEnv, JSON));
	}
	public String cloneEnvironmentById(String username, String password, String outputFormat, int environmentId, String tgtSystem, String tgtEnv) {
		return run(username, password, outputFormat, s -> s.cloneEnvironmentAs(environmentId, tgtSystem, tgtEnv, JSON));
	}
	public String getEnvironmentById(String username, String password, String outputFormat, int environmentId, boolean fill, boolean useReferenceId) {
		return run(username, password, outputFormat, s -> s.getEnvironmentAs(environmentId, fill, useReferenceId, JSON));
	}
	public String getColumnById(String username, String password, String outputFormat, int columnId, int fillOptions) { return run(username, password, outputFormat, s -> s.getColumnAs(columnId, JSON)); }
	public String getColumnsById(String username, String password, String outputFormat, int tableId, int fillOptions) { return run(username, password, outputFormat, s -> s.getColumnsAs(tableId, JSON)); }
	public String getIndexColumns(String username, String password, String outputFormat, int tableId, String indexName, int fillOptions) {
		// All indexes of the table are fetched and filtered by name, ignoring case. The columns of
		// every matching index are merged into one array, so when no index matches, the answer is
		// an empty array rather than an error.
		return run(username, password, outputFormat, s -> SystemManagerService.as(new SystemManagerService(s).getIndexes(null, 0, tableId).stream()
				.filter(i -> i.getName().equalsIgnoreCase(indexName)).flatMap(i -> i.getColumns().stream()).toArray(), JSON));
	}
	public String addIndex(String username, String password, String outputFormat, String index) { return run(username, password, outputFormat, s -> s.addIndexAs(index, JSON)); }
	public String addIndexByColumnId(String username, String password, String outputFormat, int tableId, String index) { return run(username, password, outputFormat, s -> s.addIndexAs(tableId, index, JSON)); }
	public String addIndexes(String username, String password, String outputFormat, String indexes) { return run(username, password, outputFormat, s -> s.addIndexesAs(indexes, JSON)); }
	public String addIndexesByColumnId(String username, String password, String outputFormat, int tableId, String indexes) { return run(username, password, outputFormat, s -> s.addIndexesAs(tableId, indexes, JSON)); }
	public String updateIndex(String username, String password, String outputFormat, String index) { return run(username, password, outputFormat, s -> s.updateIndexAs(index, JSON)); }
	public String updateIndexes(String username, String password, String outputFormat, String indexes) { return run(username, password, outputFormat, s -> s.updateIndexesAs(indexes, JSON)); }
	public String deleteIndexById(String username, String password, String outputFormat, int indexId) { return run(username, password, outputFormat, s -> s.deleteIndexByIdAs(indexId, JSON)); }
	public String deleteIndex(String username, String password, String outputFormat, String index) { return run(username, password, outputFormat, s -> s.deleteIndexAs(index, JSON)); }
	public String deleteIndexesByIds(String username, String password, String outputFormat, String ids) { return run(username, password, outputFormat, s -> s.deleteIndexesByIdsAs(ids, JSON)); }
	public String deleteIndexes(String username, String password, String outputFormat, String indexes) { return run(username, password, outputFormat, s -> s.deleteIndexesAs(indexes, JSON)); }
	public String deleteIndexesByNode(String username, String password, String outputFormat, String nodeType, int nodeId) { return run(username, password, outputFormat, s -> s.deleteIndexesAs(nodeType, nodeId, JSON)); }
	public String getIndex(String username, String password, String outputFormat, int indexId, int fillOptions) {
		// The index's table id is looked up first with the "sm.api.idxTable" query bound to the
		// index id and converted to int, then the index is read by table id and index id.
		return run(username, password, outputFormat, s -> SystemManagerService.as(new SystemManagerService(s).getIndex(ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.api.idxTable", indexId)), indexId), JSON));
	}
	public String getIndexByName(String username, String password, String outputFormat, int tableId, String indexName, int fillOptions) {
		// Only the first index whose name matches, ignoring case, is returned; when none matches,
		// null is passed to SystemManagerService.as.
		return run(username, password, outputFormat, s -> SystemManagerService.as(new SystemManagerService(s).getIndexes(null, 0, tableId).stream()
				.filter(i -> i.getName().equalsIgnoreCase(indexName)).findFirst().orElse(null), JSON));
	}
	/**
	 * The caller's fillOptions is not forwarded; 0 is always passed to getIndexesAs, and the same
	 * holds for the two node-based index reads that follow.
	 */
	public String getIndexes(String username, String password, String outputFormat, int tableId, int fillOptions) { return run(username, password, outputFormat, s -> s.getIndexesAs(tableId, 0, JSON)); }
	public String getIndexesByNode(String username, String password, String outputFormat, String nodeType, int nodeId, int fillOptions) { return run(username, password, outputFormat, s -> s.getIndexesAs(nodeType, nodeId, 0, JSON)); }
	public String getIndexByNodeByName(String username, String password, String outputFormat, String nodeType, int nodeId, String indexName, int fillOptions) {
		return run(username, password, outputFormat, s -> s.getIndexAs(nodeType, nodeId, indexName, 0, JSON));
	}
	public String getAssignedCodesets(String username, String password, String outputFormat, int columnId, int fillOptions) { return run(username, password, outputFormat, s -> s.getAssignedCodesetsAs(columnId, JSON)); }
	public String getValidValues(String username, String password, String outputFormat, int columnId, int fillOptions) { return run(username, password, outputFormat, s -> s.getValidValuesAs(columnId, JSON)); }
	public String assignCodeset(String username, String password, String outputFormat, int columnId, String codeset) { return run(username, password, outputFormat, s -> s.assignCodesetAs(columnId, codeset, JSON)); }
	public String assignCodesetsByColumnId(String username, String password, String outputFormat, int columnId, String codesets) { return run(username, password, outputFormat, s -> s.assignCodesetsAs(columnId, codesets, JSON)); }
	public String assignCodesets(String username, String password, String outputFormat, int columnId, String codesetIds, boolean unassign) {
		return run(username, password, outputFormat, s -> s.assignCodesetsAs(columnId, codesetIds, unassign, JSON));
	}
	public String unassignExistingCodesets(String username, String password, String outputFormat, String nodeType, int nodeId) { return run(username, password, outputFormat, s -> s.unassignExistingCodesetsAs(nodeType, nodeId, JSON)); }
	public String publishNode(String username, String password, String outputFormat, String nodeType, int nodeId) { return run(username, password, outputFormat, s -> s.publishNodeAs(nodeType, nodeId, JSON)); }
	public String publishNodes(String username, String password, String outputFormat, String nodeType, String ids) { return run(username, password, outputFormat, s -> s.publishNodesAs(nodeType, ids, JSON)); }
	public String scanIntoEnvironment(String username, String password, String outputFormat, int environmentId, String dbHelper, String operation) {
		return run(username, password, outputFormat, s -> s.scanIntoEnvironmentAs(environmentId, dbHelper, operation, JSON));
	}
	public String importEnvironment(String username, String password, String outputFormat, int systemId, String dbHelper, String operation, String extension) {
		// The import passes empty text as its second argument and no JSON format argument. Its
		// result still goes through format, and XML output works only if that result is JSON, as
		// format expects.
		return run(username, password, outputFormat, s -> s.importEnvironmentAs(systemId, "", dbHelper, operation, extension));
	}
	public String exportEnvironment(String username, String password, String outputFormat, int environmentId, String extension) {
		// Like the import, the export passes empty text and the extension without a JSON format
		// argument, and its result is formatted the same way.
		return run(username, password, outputFormat, s -> s.exportEnvironmentAs(environmentId, "", extension));
	}
	public String versionEnvironment(String username, String password, String outputFormat, int environmentId, String changeDescription, String versionLabel) {
		return run(username, password, outputFormat, s -> s.versionEnvironmentAs(environmentId, changeDescription, versionLabel, JSON));
	}
}
