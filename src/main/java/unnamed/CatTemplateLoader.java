package unnamed;

import com.analytixds.cat.xml.v2.CodegenTemplateDocument;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.dao.CFXWorkflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads templates for the CFX exports (CATAction.exportCFXV3_CodeAutomationTemplate).
 */
public class CatTemplateLoader {

	/** A template with its tab, script and options, ready for CatXmlUtil.writeCatXml. */
	public CatFileLocator loadTemplate(int catId) {
		CodegenTemplateDocument.CodegenTemplate template = new CatFormLoader().buildExportDocument(String.valueOf(catId), null).getAMM()
				.getCodegenTemplates().getCodegenTemplateArray(0);
		return new CatFileLocator(template.getName(), new CatFileLocator(template.getTabName(), null, null), template);
	}

	/** The global scripts of a tab (key), or the one of that id. */
	public List<CFXScript> loadScripts(String tabKey, String scriptId) {
		List<CFXScript> scripts = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.cfxscriptservice.global")) {
			if (StringUtils.isBlank(scriptId) ? tabKey.equals(row.get("TAB_KEY")) : scriptId.trim().equals(row.get("SCRIPT_ID"))) {
				CFXScript script = CFXScriptService.toScript(row);
				script.setTabName(row.get("TAB_NAME"));
				scripts.add(script);
			}
		}
		return scripts;
	}

	/** The global workflows of a tab (key). */
	public List<CFXWorkflow> getWorkflows(String tabKey) {
		return getWorkflowsById(tabKey, null);
	}

	/** The global workflows of a tab (key), or the one of that id. */
	public List<CFXWorkflow> getWorkflowsById(String tabKey, String workflowId) {
		List<CFXWorkflow> workflows = new ArrayList<>();
		BdeService service = new BdeService();
		for (Map<String, String> row : RepositorySql.rows("unnamed.bdeservice.globals")) {
			if (StringUtils.isBlank(workflowId) ? tabKey.equals(row.get("TAB_KEY")) : workflowId.trim().equals(row.get("WORKFLOW_ID"))) {
				CFXWorkflow workflow = service.getWorkflow(Integer.parseInt(row.get("WORKFLOW_ID")));
				workflow.setTabName(row.get("TAB_NAME"));
				workflows.add(workflow);
			}
		}
		return workflows;
	}
}
