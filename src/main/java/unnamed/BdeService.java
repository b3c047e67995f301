package unnamed;

import com.brivonix.util.ApplicationUtil;

import com.brivonix.cat.dao.CFXComponent;
import com.brivonix.cat.dao.CFXWorkflow;
import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CFXComponentForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * The CFX workflows (table CFX_WORKFLOWS): the dialog-flow diagrams of code automation templates
 * ("BDEs", WORKFLOW_TYPE 'DIALOG') and the global workflows. Keys unnamed.bdeservice.* (cat.properties).
 */
public class BdeService {

	private static final String SQL = "unnamed.bdeservice.";

	/** The dialog flows of a template: rows WORKFLOW_ID, WORKFLOW_NAME. */
	public List<Map<String, String>> getBdes(String catId) {
		return RepositorySql.rows(SQL + "bdes", ApplicationUtil.parseInt(catId, -1), ApplicationUtil.parseInt(catId, -1));
	}

	/** The diagram JSON of a workflow ({nodeDataArray, linkDataArray}; empty arrays when it has none). */
	public static String getWorkflowJson(int workflowId) {
		return StringUtils.defaultIfBlank(RepositorySql.value(SQL + "diagram", workflowId), "{\"nodeDataArray\":[],\"linkDataArray\":[]}");
	}

	/** The dialog flows of a template: {workflow id, name} (its own and those mapped to it). */
	public static List<String[]> getDialogWorkflows(String catId) {
		List<String[]> flows = new ArrayList<>();
		for (Map<String, String> row : new BdeService().getBdes(catId)) {
			flows.add(new String[] { row.get("WORKFLOW_ID"), row.get("WORKFLOW_NAME") });
		}
		return flows;
	}

	/** The dialog flows of a template: id -> name. */
	public static Map<String, String> getCatWorkflows(int catId) {
		Map<String, String> flows = new LinkedHashMap<>();
		for (String[] flow : getDialogWorkflows(String.valueOf(catId))) {
			flows.put(flow[0], flow[1]);
		}
		return flows;
	}

	public static boolean isCatWorkflowExists(String workflowName, String tabName, String catId) {
		return RepositorySql.value(SQL + "wfbyname", StringUtils.trimToEmpty(workflowName), ApplicationUtil.parseInt(catId, -1),
				ApplicationUtil.parseInt(catId, -1), ApplicationUtil.parseInt(getCatTabId(CatFormLoader.tabKey(StringUtils.defaultString(tabName))), -1)) != null;
	}

	/** A new dialog flow (of no template yet: addComponentMapping gives it one); its id. */
	public int createWorkflow(String name, String userId) {
		if (StringUtils.isBlank(name)) {
			return 0;
		}
		return RepositorySql.insert(SQL + "insert", -1, name.trim(), "DIALOG", -1, null, "{\"nodeDataArray\":[],\"linkDataArray\":[]}", userId, userId);
	}

	/** Records that a component (type CAT, SCRIPT or WORKFLOW; stored by its first letter) belongs to a template. */
	public static void addComponentMapping(int catId, int componentId, String type) {
		CatOptionDao.markCatType(catId, componentId, StringUtils.left(StringUtils.upperCase(type), 1));
	}

	public boolean updateWorkflowName(String name, String userId, String workflowId) {
		return !StringUtils.isBlank(name) && RepositorySql.update(SQL + "rename", name.trim(), userId, ApplicationUtil.parseInt(workflowId, -1)) > 0;
	}

	/** A global workflow (name, description, catTabId, userName); its id in the status. */
	public RequestStatus saveWorkflow(CFXComponentForm form) {
		if (StringUtils.isBlank(form.getName())) {
			return new RequestStatus(false, "Workflow name is mandatory");
		}
		if (form.getComponentId() > 0) {
			RepositorySql.update(SQL + "update", form.getName().trim(), form.getDescription(), form.getCatTabId(), form.getUserName(), form.getComponentId());
			RequestStatus status = new RequestStatus(true, "Workflow updated successfully");
			status.setId(String.valueOf(form.getComponentId()));
			return status;
		}
		if (RepositorySql.value(SQL + "globalbyname", form.getName().trim(), form.getCatTabId()) != null) {
			return new RequestStatus(false, "A workflow named " + form.getName() + " already exists");
		}
		int id = RepositorySql.insert(SQL + "insert", -1, form.getName().trim(), "GLOBAL", form.getCatTabId(), form.getDescription(),
				"{\"nodeDataArray\":[],\"linkDataArray\":[]}", form.getUserName(), form.getUserName());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Workflow saved successfully" : "Workflow not saved");
		status.setId(String.valueOf(id));
		return status;
	}

	/** The workflow of that id with the templates and scripts its nodes name (null when there is none). */
	public CFXWorkflow getWorkflow(int workflowId) {
		Map<String, String> row = RepositorySql.row(SQL + "workflow", workflowId);
		if (row == null) {
			return null;
		}
		CFXWorkflow workflow = new CFXWorkflow();
		workflow.setId(workflowId);
		workflow.setCatId(ApplicationUtil.parseInt(row.get("CAT_ID"), -1));
		workflow.setName(row.get("WORKFLOW_NAME"));
		workflow.setType(row.get("WORKFLOW_TYPE"));
		workflow.setDescription(row.get("DESCRIPTION"));
		workflow.setDiagram(getWorkflowJson(workflowId));
		JSONArray nodes = new JSONObject(workflow.getDiagram()).optJSONArray("nodeDataArray");
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			for (CFXComponent.Type type : new CFXComponent.Type[] { CFXComponent.Type.CAT, CFXComponent.Type.SCRIPT }) {
				if (type.name().equalsIgnoreCase(node.optString("category")) && node.has("id")) {
					workflow.getComponents().add(new CFXComponent(ApplicationUtil.parseInt(node.get("id"), -1), type));
				}
			}
		}
		return workflow;
	}

	public String getWorkflowDiagram(int workflowId) {
		return getWorkflowJson(workflowId);
	}

	public boolean saveWorkflowDiagram(int workflowId, String diagram, String userId) {
		return diagram != null && RepositorySql.update(SQL + "savediagram", diagram, userId, workflowId) > 0;
	}

	/** Deletes workflows with their files and mappings; false when one of them does not exist. */
	public boolean deleteWorkflows(List<Integer> workflowIds) {
		boolean exist = workflowIds.stream().allMatch(id -> RepositorySql.row(SQL + "workflow", id) != null);
		CatFormLoader.deleteWorkflows(new ArrayList<Object>(workflowIds));
		return exist;
	}

	/** Whether the diagram of workflow wfId has a node of that component (type CAT: the template catId or catName, else the name). */
	public boolean isComponentInWorkflow(String wfId, String catId, String catName, String componentName, String type) {
		JSONArray nodes = new JSONObject(getWorkflowJson(ApplicationUtil.parseInt(wfId, -1))).optJSONArray("nodeDataArray");
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (StringUtils.equalsIgnoreCase(type, node.optString("category")) && (catId.equals(node.optString("id"))
					|| StringUtils.equalsIgnoreCase(node.optString("text"), StringUtils.defaultIfEmpty(componentName, catName)))) {
				return true;
			}
		}
		return false;
	}

	public static JSONObject getComponentExistenceInfo(int componentId, String type) {
		return CatFormLoader.getExistenceInfo(componentId, type);
	}

	/** The id of the tab of that key (-1 when there is none). */
	public static int getCatTabId(String tabKey) {
		return ApplicationUtil.parseInt(RepositorySql.value("unnamed.catformloader.tabid", tabKey), -1);
	}

	public int lookupTabId(String tabKey) {
		return getCatTabId(tabKey);
	}

	/** The dialogs of a template: {name, id, default profile id, default profile name}. */
	public static List<String[]> getDialogs(int catId) {
		List<String[]> dialogs = new ArrayList<>();
		CatOptionDao dao = new CatOptionDao();
		for (String[] dialog : dao.getDialogNamesList(catId)) {
			String profile = dao.getDialogIdString(Integer.parseInt(dialog[1]));
			dialogs.add(new String[] { dialog[0], dialog[1], profile, dao.getProfileName(profile) });
		}
		return dialogs;
	}

	/** The profiles of a dialog: id -> name. */
	public Map<String, String> getDialogProfiles(int dialogId) {
		Map<String, String> profiles = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.catoptiondao.profiles", dialogId)) {
			profiles.put(row.get("PROFILE_ID"), row.get("PROFILE_NAME"));
		}
		return profiles;
	}

	/** The global workflows: id -> name (module: unused). */
	public static Map<String, String> getWorkflowTemplates(String module) {
		Map<String, String> workflows = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "globals")) {
			workflows.put(row.get("WORKFLOW_ID"), row.get("WORKFLOW_NAME"));
		}
		return workflows;
	}

	/** The global workflows by tab name: rows WORKFLOW_ID, WORKFLOW_NAME (module: unused). */
	public static Map<String, List<Map<String, String>>> getWorkflowMap(String module) {
		Map<String, List<Map<String, String>>> map = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "globals")) {
			map.computeIfAbsent(StringUtils.defaultString(row.get("TAB_NAME")), k -> new ArrayList<>()).add(row);
		}
		return map;
	}

	/** The templates by tab name, each ("id`name") with its dialog flows {id, name}: the nodes a workflow can use. */
	public static Map<String, Map<String, List<String[]>>> getCatTemplatesMap() {
		Map<String, Map<String, List<String[]>>> map = new LinkedHashMap<>();
		for (Map.Entry<String, List<CATForm>> tab : new CatFormLoader().getTemplateMap("CAT").entrySet()) {
			Map<String, List<String[]>> templates = new LinkedHashMap<>();
			for (CATForm form : tab.getValue()) {
				templates.put(form.getCatId() + "`" + form.getCatName(), getDialogWorkflows(String.valueOf(form.getCatId())));
			}
			map.put(tab.getKey(), templates);
		}
		return map;
	}

	/** The global scripts by tab name: {id, name}. */
	public static Map<String, List<String[]>> getScriptMap() {
		Map<String, List<String[]>> map = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.cfxscriptservice.global")) {
			map.computeIfAbsent(StringUtils.defaultString(row.get("TAB_NAME")), k -> new ArrayList<>())
					.add(new String[] { row.get("SCRIPT_ID"), row.get("SCRIPT_NAME") });
		}
		return map;
	}
}
