package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.form.CFXComponentForm;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * The CFX scripts (CFX_SCRIPTS): global scripts in template tabs (SCRIPT_TYPE GLOBAL), the workflow
 * scripts of templates (WORKFLOW) and their conditional scripts (CONDITIONAL); texts as CFXScript
 * says. Keys unnamed.cfxscriptservice.*.
 */
public class CFXScriptService {

	private static final String SQL = "unnamed.cfxscriptservice.";

	/** The global scripts by id (module: unused, all of them). */
	public Map<Integer, CFXScript> getCodeGenScripts(String module) {
		Map<Integer, CFXScript> scripts = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "global")) {
			CFXScript script = toScript(row);
			scripts.put(script.getId(), script);
		}
		return scripts;
	}

	/** The script of that id (without its text), null when there is none. */
	public CFXScript getScript(int scriptId) {
		Map<String, String> row = RepositorySql.row(SQL + "script", scriptId);
		return row == null ? null : toScript(row);
	}

	/** The script with its text. */
	public CFXScript getScriptById(int scriptId) {
		CFXScript script = getScript(scriptId);
		if (script != null) {
			script.setContent(CFXScript.readScriptContent(scriptId));
		}
		return script;
	}

	public String getScriptContent(String scriptId) {
		return CFXScript.readScriptContent(ApplicationUtil.parseInt(scriptId, -1));
	}

	@SneakyThrows
	public void saveScriptContent(String scriptId, String content) {
		CFXScript.writeScriptContent(ApplicationUtil.parseInt(scriptId, -1), content);
	}

	/** A new global script (name, description, catTabId, userName); its id in the status. */
	public RequestStatus saveScript(CFXComponentForm form) {
		if (StringUtils.isBlank(form.getName())) {
			return new RequestStatus(false, "Script name is mandatory");
		}
		if (RepositorySql.value(SQL + "byname", form.getName().trim(), form.getCatTabId()) != null) {
			return new RequestStatus(false, "A script named " + form.getName() + " already exists");
		}
		int id = RepositorySql.insert(SQL + "insert", -1, form.getName().trim(), "GLOBAL", form.getCatTabId(), form.getDescription(),
				form.getUserName(), form.getUserName());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Script saved successfully" : "Script not saved");
		status.setId(String.valueOf(id));
		return status;
	}

	/** Saves (scriptId 0) or renames a workflow script of a tab: "saved:<id>", "updated:<id>" or "failed:0". */
	public String saveOrUpdateScript(int tabId, String scriptName, String type, String userName, int scriptId) {
		if (StringUtils.isBlank(scriptName)) {
			return "failed:0";
		}
		if (scriptId > 0 && RepositorySql.update(SQL + "rename", scriptName.trim(), userName, scriptId) > 0) {
			return "updated:" + scriptId;
		}
		int id = RepositorySql.insert(SQL + "insert", -1, scriptName.trim(), StringUtils.defaultIfBlank(type, "WORKFLOW"), tabId, null, userName, userName);
		return id > 0 ? "saved:" + id : "failed:0";
	}

	/** Deletes scripts with their files. */
	public boolean deleteScripts(ArrayList<Integer> scriptIds) {
		boolean deleted = true;
		for (Integer id : scriptIds) {
			deleted &= deleteWorkFlowScript(id);
		}
		return deleted;
	}

	public boolean deleteWorkFlowScript(int scriptId) {
		RepositorySql.update("unnamed.catformloader.deletecomponent", scriptId, "S");
		boolean deleted = RepositorySql.update(SQL + "delete", scriptId) > 0;
		ApplicationUtil.deleteFolder(new java.io.File(CFXScript.FilesPath(scriptId)).getParent());
		return deleted;
	}

	/** Drops a script from a template's components. */
	public boolean deleteCatScript(int catId, int scriptId, String type) {
		return CatOptionDao.updateCatType(catId, scriptId, type);
	}

	/** The global scripts: {name, id}. */
	public List<String[]> getGlobalScripts() {
		List<String[]> scripts = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "global")) {
			scripts.add(new String[] { row.get("SCRIPT_NAME"), row.get("SCRIPT_ID") });
		}
		return scripts;
	}

	/** The scripts a template uses (its own and those mapped to it). */
	public List<CFXScript> getCatWorkflowScripts(String catId) {
		List<CFXScript> scripts = new ArrayList<>();
		int id = ApplicationUtil.parseInt(catId, -1);
		for (Map<String, String> row : RepositorySql.rows(SQL + "ofcat", id, id)) {
			scripts.add(toScript(row));
		}
		return scripts;
	}

	/** The conditional scripts of a template: {name, id}. */
	public List<String[]> getScriptNames(int catId) {
		return new CatOptionDao().getScriptsForCat(catId);
	}

	public int saveConditionalScriptName(String scriptName, int catId, String userId) {
		return new CatOptionDao().saveScriptName(scriptName, catId, userId);
	}

	public int updateScriptName(String scriptName, String catId, String scriptId, String userId) {
		return CatOptionDao.updateScriptName(scriptName, catId, scriptId);
	}

	public JSONObject getComponentExistenceInfo(int componentId, String type) {
		return CatFormLoader.getExistenceInfo(componentId, type);
	}

	/** Whether another script of that name is in the tab of that key (or in the template catId). */
	public boolean isScriptExist(String scriptName, String tabKey, String catId) {
		return RepositorySql.value(SQL + "exists", StringUtils.trimToEmpty(scriptName), tabKey, ApplicationUtil.parseInt(catId, -1)) != null;
	}

	static CFXScript toScript(Map<String, String> row) {
		CFXScript script = new CFXScript();
		script.setId(Integer.parseInt(row.get("SCRIPT_ID")));
		script.setCatId(ApplicationUtil.parseInt(row.get("CAT_ID"), -1));
		script.setName(row.get("SCRIPT_NAME"));
		script.setType(row.get("SCRIPT_TYPE"));
		script.setDescription(row.get("DESCRIPTION"));
		script.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), time(row.get("CREATED_DATE_TIME")), row.get("LAST_MODIFIED_BY"),
				time(row.get("LAST_MODIFIED_DATE_TIME"))));
		return script;
	}

	private static Timestamp time(String text) {
		return text == null ? null : Timestamp.valueOf(text);
	}
}
