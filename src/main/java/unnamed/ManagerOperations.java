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

	private final WebServiceContext context;

	public ManagerOperations(WebServiceContext context) {
		this.context = context;
	}

	public ManagerOperations() {
		this(null);
	}

	/** A SystemManagerUtil acting as the (already authenticated) user, for the REST resources; close it after use. */
	public static SystemManagerUtil openSystemManagerUtil(String userId) {
		UserDetails user = new UserDetails();
		user.setUserId(userId);
		user.setRolesVo(PermissionKeyBuilder.buildRoles(new com.brivonix.resourcemanager.dao.UserDao().getRoles(userId)));
		String token = UUID.randomUUID().toString();
		PermissionChecker.registerSession(token, user);
		return new SystemManagerUtil(token);
	}

	public static void closeSystemManagerUtil(SystemManagerUtil util) {
		PermissionChecker.releaseSession(util.getAccessToken());
	}

	private static String format(String json, String outputFormat) {
		if (!"xml".equalsIgnoreCase(outputFormat)) {
			return json;
		}
		String text = json == null ? "" : json.trim();
		Object value = text.startsWith("{") ? new JSONObject(text) : text.startsWith("[") ? new JSONArray(text) : text;
		return "<response>" + XML.toString(value) + "</response>";
	}

	private String run(String username, String password, String outputFormat, Function<SystemManagerUtil, String> call) {
		HttpServletRequest request = context == null ? null
				: (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			return format(new JSONObject().put("requestSuccess", false).put("statusMessage", "Authentication failed").toString(), outputFormat);
		}
		try {
			return format(PermissionChecker.runAs(username, password, token -> call.apply(new SystemManagerUtil(token))), outputFormat);
		} catch (Throwable e) {
			return format(new JSONObject().put("requestSuccess", false).put("statusMessage", String.valueOf(e.getMessage())).toString(), outputFormat);
		}
	}

	private static final String JSON = "json";

	public String createSystem(String u, String p, String f, String system) { return run(u, p, f, s -> s.createSystemAs(system, JSON)); }
	public String getSystems(String u, String p, String f) { return run(u, p, f, s -> s.getSystemsAs(JSON)); }
	public String getSystem(String u, String p, String f, String systemName) { return run(u, p, f, s -> s.getSystemAs(systemName, JSON)); }
	public String getSystemById(String u, String p, String f, int systemId) { return run(u, p, f, s -> s.getSystemAs(systemId, JSON)); }
	public String getSystemDocuments(String u, String p, String f, int systemId) { return run(u, p, f, s -> s.getSystemDocumentsAs(systemId, JSON)); }
	public String getSystemId(String u, String p, String f, String systemName) { return run(u, p, f, s -> s.getSystemIdAs(systemName, JSON)); }
	public String updateSystem(String u, String p, String f, String system) { return run(u, p, f, s -> s.updateSystemAs(system, JSON)); }
	public String deleteSystem(String u, String p, String f, int systemId) { return run(u, p, f, s -> s.deleteSystemAs(systemId, JSON)); }
	public String createEnvironment(String u, String p, String f, String env) { return run(u, p, f, s -> s.createEnvironmentAs(env, JSON)); }
	public String getEnvironments(String u, String p, String f, int systemId) { return run(u, p, f, s -> s.getEnvironmentsAs(systemId, JSON)); }
	public String getEnvironment(String u, String p, String f, int environmentId) { return run(u, p, f, s -> s.getEnvironmentAs(environmentId, JSON)); }
	public String getEnvironmentByName(String u, String p, String f, int systemId, String name) { return run(u, p, f, s -> s.getEnvironmentAs(systemId, name, JSON)); }
	public String getEnvironmentConnectionProperties(String u, String p, String f, String env) {
		return run(u, p, f, s -> { JSONObject e = new JSONObject(env); return s.getEnvironmentConnectionPropertiesAs(e.optString("systemName"), e.optString("systemEnvironmentName")); });
	}
	public String getEnvironmentId(String u, String p, String f, int systemId, String name) { return run(u, p, f, s -> s.getEnvironmentIdAs(systemId, name, JSON)); }
	public String getEnvironmentIdByName(String u, String p, String f, String systemName, String name) { return run(u, p, f, s -> s.getEnvironmentIdAs(systemName, name, JSON)); }
	public String updateEnvironmentDetails(String u, String p, String f, String env) { return run(u, p, f, s -> s.updateEnvironmentAs(env, JSON)); }
	public String deleteEnvironment(String u, String p, String f, int environmentId) { return run(u, p, f, s -> s.deleteEnvironmentAs(environmentId, JSON)); }
	public String loadEnvironmentMetadata(String u, String p, String f, String dbHelper) { return run(u, p, f, s -> s.scanEnvironmentAs(dbHelper, JSON)); }
	public String loadEnvironmentMetadataById(String u, String p, String f, int systemId, String name, boolean useReferenceId) {
		return run(u, p, f, s -> s.loadEnvironmentAs(new SystemManagerService(s).getEnvironmentId(systemId, name), name, useReferenceId, JSON));
	}
	public String updateEnvironmentMetadata(String u, String p, String f, String env, String operation, boolean useReferenceId) {
		return run(u, p, f, s -> s.updateEnvironmentMetadataAs(env, operation, useReferenceId, JSON));
	}
	public String createTable(String u, String p, String f, String table) { return run(u, p, f, s -> s.createTableAs(table, JSON)); }
	public String getTable(String u, String p, String f, int tableId, int fillOptions) { return run(u, p, f, s -> s.getTableAs(tableId, JSON)); }
	public String getTableByName(String u, String p, String f, int environmentId, String tableName) { return run(u, p, f, s -> s.getTableAs(environmentId, tableName, JSON)); }
	public String getTableId(String u, String p, String f, int environmentId, String tableName) { return run(u, p, f, s -> s.getTableIdAs(environmentId, tableName, JSON)); }
	public String getTableIdByName(String u, String p, String f, String system, String env, String table) { return run(u, p, f, s -> s.getTableIdAs(system, env, table, JSON)); }
	public String getTables(String u, String p, String f, int environmentId) { return run(u, p, f, s -> s.getEnvironmentTablesAs(environmentId, JSON)); }
	public String updateTable(String u, String p, String f, String table, boolean useReferenceId) { return run(u, p, f, s -> s.updateTableAs(table, useReferenceId, JSON)); }
	public String deleteTable(String u, String p, String f, int tableId) { return run(u, p, f, s -> s.deleteTableAs(tableId, JSON)); }
	public String createColumn(String u, String p, String f, String column) { return run(u, p, f, s -> s.createColumnAs(column, JSON)); }
	public String getColumn(String u, String p, String f, int columnId) { return run(u, p, f, s -> s.getColumnAs(columnId, JSON)); }
	public String getColumnByName(String u, String p, String f, int tableId, String columnName, int fillOptions) { return run(u, p, f, s -> s.getColumnAs(tableId, columnName, JSON)); }
	public String getColumnId(String u, String p, String f, int tableId, String columnName) { return run(u, p, f, s -> s.getColumnIdAs(tableId, columnName, JSON)); }
	public String getColumnIdByBreadcrumb(String u, String p, String f, String system, String env, String table, String column) {
		return run(u, p, f, s -> s.getColumnIdAs(system, env, table, column, JSON));
	}
	public String getColumns(String u, String p, String f, int tableId) { return run(u, p, f, s -> s.getColumnsAs(tableId, JSON)); }
	public String updateColumn(String u, String p, String f, String column, boolean useReferenceId) { return run(u, p, f, s -> s.updateColumnAs(column, useReferenceId, JSON)); }
	public String deleteColumn(String u, String p, String f, int columnId) { return run(u, p, f, s -> s.deleteColumnAs(columnId, JSON)); }
	public String addDocument(String u, String p, String f, int nodeId, String nodeType, String document) { return run(u, p, f, s -> s.addDocumentAs(nodeId, nodeType, document, JSON)); }
	public String addDocumentWithNodeName(String u, String p, String f, String nodeName, int nodeId, String nodeType, String document) {
		return run(u, p, f, s -> s.addDocumentAs(nodeName, nodeId, nodeType, document, JSON));
	}
	public String deleteDocuments(String u, String p, String f, int nodeId, String nodeType) { return run(u, p, f, s -> s.deleteDocumentsAs(nodeId, nodeType, JSON)); }
	public String deleteDocumentsByNodeName(String u, String p, String f, String nodeName, int nodeId, String nodeType) {
		return run(u, p, f, s -> s.deleteDocumentsAs(nodeName, nodeId, nodeType, JSON));
	}
	public String deleteSystemDocuments(String u, String p, String f, int systemId) { return run(u, p, f, s -> s.deleteSystemDocumentsAs(systemId, JSON)); }
	public String deleteSystemDocumentsBySystemName(String u, String p, String f, String systemName) { return run(u, p, f, s -> s.deleteSystemDocumentsAs(systemName, JSON)); }
	public String deleteEnvironmentDocumentsById(String u, String p, String f, int environmentId) { return run(u, p, f, s -> s.deleteEnvironmentDocumentsAs(environmentId, JSON)); }
	public String deleteEnvironmentDocuments(String u, String p, String f, int systemId, String name) { return run(u, p, f, s -> s.deleteEnvironmentDocumentsAs(systemId, name, JSON)); }
	public String deleteDocumentById(String u, String p, String f, String nodeType, int docId) { return run(u, p, f, s -> s.deleteDocumentAs(nodeType, docId, JSON)); }
	public String getDocumentById(String u, String p, String f, String nodeType, int docId) { return run(u, p, f, s -> s.getDocumentAs(nodeType, docId, JSON)); }
	public String getDocumentsByIds(String u, String p, String f, String nodeType, String ids) { return run(u, p, f, s -> s.getDocumentsAs(nodeType, ids, JSON)); }
	public String getEnvironmentDocuments(String u, String p, String f, int environmentId) { return run(u, p, f, s -> s.getEnvironmentDocumentsAs(environmentId, JSON)); }
	public String deleteDocumentsByIds(String u, String p, String f, String nodeType, String ids) { return run(u, p, f, s -> s.deleteDocumentsAs(nodeType, ids, JSON)); }
	public String updateDocument(String u, String p, String f, String nodeType, String document) { return run(u, p, f, s -> s.updateDocumentAs(nodeType, document, JSON)); }
	public String cloneEnvironment(String u, String p, String f, String srcSystem, String srcEnv, String tgtSystem, String tgtEnv) {
		return run(u, p, f, s -> s.cloneEnvironmentAs(srcSystem, srcEnv, tgtSystem, tgtEnv, JSON));
	}
	public String cloneEnvironmentBySystemId(String u, String p, String f, int srcSystemId, String srcEnv, int tgtSystemId, String tgtEnv) {
		return run(u, p, f, s -> s.cloneEnvironmentAs(srcSystemId, srcEnv, tgtSystemId, tgtEnv, JSON));
	}
	public String cloneEnvironmentById(String u, String p, String f, int environmentId, String tgtSystem, String tgtEnv) {
		return run(u, p, f, s -> s.cloneEnvironmentAs(environmentId, tgtSystem, tgtEnv, JSON));
	}
	public String getEnvironmentById(String u, String p, String f, int environmentId, boolean fill, boolean useReferenceId) {
		return run(u, p, f, s -> s.getEnvironmentAs(environmentId, fill, useReferenceId, JSON));
	}
	public String getColumnById(String u, String p, String f, int columnId, int fillOptions) { return run(u, p, f, s -> s.getColumnAs(columnId, JSON)); }
	public String getColumnsById(String u, String p, String f, int tableId, int fillOptions) { return run(u, p, f, s -> s.getColumnsAs(tableId, JSON)); }
	public String getIndexColumns(String u, String p, String f, int tableId, String indexName, int fillOptions) {
		return run(u, p, f, s -> SystemManagerService.as(new SystemManagerService(s).getIndexes(null, 0, tableId).stream()
				.filter(i -> i.getName().equalsIgnoreCase(indexName)).flatMap(i -> i.getColumns().stream()).toArray(), JSON));
	}
	public String addIndex(String u, String p, String f, String index) { return run(u, p, f, s -> s.addIndexAs(index, JSON)); }
	public String addIndexByColumnId(String u, String p, String f, int tableId, String index) { return run(u, p, f, s -> s.addIndexAs(tableId, index, JSON)); }
	public String addIndexes(String u, String p, String f, String indexes) { return run(u, p, f, s -> s.addIndexesAs(indexes, JSON)); }
	public String addIndexesByColumnId(String u, String p, String f, int tableId, String indexes) { return run(u, p, f, s -> s.addIndexesAs(tableId, indexes, JSON)); }
	public String updateIndex(String u, String p, String f, String index) { return run(u, p, f, s -> s.updateIndexAs(index, JSON)); }
	public String updateIndexes(String u, String p, String f, String indexes) { return run(u, p, f, s -> s.updateIndexesAs(indexes, JSON)); }
	public String deleteIndexById(String u, String p, String f, int indexId) { return run(u, p, f, s -> s.deleteIndexByIdAs(indexId, JSON)); }
	public String deleteIndex(String u, String p, String f, String index) { return run(u, p, f, s -> s.deleteIndexAs(index, JSON)); }
	public String deleteIndexesByIds(String u, String p, String f, String ids) { return run(u, p, f, s -> s.deleteIndexesByIdsAs(ids, JSON)); }
	public String deleteIndexes(String u, String p, String f, String indexes) { return run(u, p, f, s -> s.deleteIndexesAs(indexes, JSON)); }
	public String deleteIndexesByNode(String u, String p, String f, String nodeType, int nodeId) { return run(u, p, f, s -> s.deleteIndexesAs(nodeType, nodeId, JSON)); }
	public String getIndex(String u, String p, String f, int indexId, int fillOptions) {
		return run(u, p, f, s -> SystemManagerService.as(new SystemManagerService(s).getIndex(ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.api.idxTable", indexId)), indexId), JSON));
	}
	public String getIndexByName(String u, String p, String f, int tableId, String indexName, int fillOptions) {
		return run(u, p, f, s -> SystemManagerService.as(new SystemManagerService(s).getIndexes(null, 0, tableId).stream()
				.filter(i -> i.getName().equalsIgnoreCase(indexName)).findFirst().orElse(null), JSON));
	}
	public String getIndexes(String u, String p, String f, int tableId, int fillOptions) { return run(u, p, f, s -> s.getIndexesAs(tableId, 0, JSON)); }
	public String getIndexesByNode(String u, String p, String f, String nodeType, int nodeId, int fillOptions) { return run(u, p, f, s -> s.getIndexesAs(nodeType, nodeId, 0, JSON)); }
	public String getIndexByNodeByName(String u, String p, String f, String nodeType, int nodeId, String indexName, int fillOptions) {
		return run(u, p, f, s -> s.getIndexAs(nodeType, nodeId, indexName, 0, JSON));
	}
	public String getAssignedCodesets(String u, String p, String f, int columnId, int fillOptions) { return run(u, p, f, s -> s.getAssignedCodesetsAs(columnId, JSON)); }
	public String getValidValues(String u, String p, String f, int columnId, int fillOptions) { return run(u, p, f, s -> s.getValidValuesAs(columnId, JSON)); }
	public String assignCodeset(String u, String p, String f, int columnId, String codeset) { return run(u, p, f, s -> s.assignCodesetAs(columnId, codeset, JSON)); }
	public String assignCodesetsByColumnId(String u, String p, String f, int columnId, String codesets) { return run(u, p, f, s -> s.assignCodesetsAs(columnId, codesets, JSON)); }
	public String assignCodesets(String u, String p, String f, int columnId, String codesetIds, boolean unassign) {
		return run(u, p, f, s -> s.assignCodesetsAs(columnId, codesetIds, unassign, JSON));
	}
	public String unassignExistingCodesets(String u, String p, String f, String nodeType, int nodeId) { return run(u, p, f, s -> s.unassignExistingCodesetsAs(nodeType, nodeId, JSON)); }
	public String publishNode(String u, String p, String f, String nodeType, int nodeId) { return run(u, p, f, s -> s.publishNodeAs(nodeType, nodeId, JSON)); }
	public String publishNodes(String u, String p, String f, String nodeType, String ids) { return run(u, p, f, s -> s.publishNodesAs(nodeType, ids, JSON)); }
	public String scanIntoEnvironment(String u, String p, String f, int environmentId, String dbHelper, String operation) {
		return run(u, p, f, s -> s.scanIntoEnvironmentAs(environmentId, dbHelper, operation, JSON));
	}
	public String importEnvironment(String u, String p, String f, int systemId, String dbHelper, String operation, String extension) {
		return run(u, p, f, s -> s.importEnvironmentAs(systemId, "", dbHelper, operation, extension));
	}
	public String exportEnvironment(String u, String p, String f, int environmentId, String extension) {
		return run(u, p, f, s -> s.exportEnvironmentAs(environmentId, "", extension));
	}
	public String versionEnvironment(String u, String p, String f, int environmentId, String changeDescription, String versionLabel) {
		return run(u, p, f, s -> s.versionEnvironmentAs(environmentId, changeDescription, versionLabel, JSON));
	}
}
