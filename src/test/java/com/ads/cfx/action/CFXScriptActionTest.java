package com.ads.cfx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** CFX global scripts and CFX workflows. */
public class CFXScriptActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String id(String answer) {
		assertTrue(answer, answer.startsWith("success`"));
		return answer.substring(answer.lastIndexOf('`') + 1);
	}

	/** A new global script keeps its content and is listed in the scripts grid. */
	@Test
	public void savesGlobalScript() throws Exception {
		String name = "Helpers " + System.nanoTime();
		String scriptId = id(client.post("/CFXScriptAction/addNewScript.erwin", "name", name, "description", "test", "catTabName", "CFX Tests").body.trim());
		assertEquals("Script Saved Successfully", client.post("/CFXScriptAction/saveScriptContent.erwin", "scriptId", scriptId, "scriptContent",
				"function twice(x) { return 2 * x; }").body.trim());
		assertEquals("function twice(x) { return 2 * x; }", client.get("/CFXScriptAction/getScriptContent.erwin?scriptId=" + scriptId).body.trim());
		assertTrue(client.get("/CFXScriptAction/loadCodeAutomationScriptsGrid.erwin").body.contains(name));
	}

	/** A workflow script without a name is not saved, and the answer says so. */
	@Test
	public void refusesWorkflowScriptWithoutName() {
		assertEquals("Failed To Save`0", client.post("/CFXScriptAction/saveCatWorkFlowScripts.erwin", "scriptName", "", "scriptContent", "x", "tabId",
				"CFX Tests").body.trim());
	}

	/** A new workflow keeps its diagram and is listed in the workflows grid; a second one of that name is refused. */
	@Test
	public void savesWorkflow() throws Exception {
		String name = "Chain " + System.nanoTime();
		String[] form = { "name", name, "description", "test", "catTabName", "CFX Tests" };
		String workflowId = id(client.post("/CFXWorkFlowAction/addNewWorkflow.erwin", form).body.trim());
		String diagram = "{\"nodeDataArray\":[{\"key\":\"Step\"}],\"linkDataArray\":[]}";
		assertEquals("Workflow saved successfully", client.post("/CFXWorkFlowAction/saveAndUpdateCatWorkflow.erwin", "WorkflowId", workflowId, "Diagram",
				diagram).body.trim());
		assertEquals(diagram, client.get("/CFXWorkFlowAction/getCatWorkflow.erwin?WorkflowId=" + workflowId).body.trim());
		assertEquals(name, new JSONObject(client.get("/CFXWorkFlowAction/loadCodeAutomationWorkflowsGrid.erwin").body).getJSONObject("codeGenTemphMap")
				.getString(workflowId));
		assertTrue(client.post("/CFXWorkFlowAction/addNewWorkflow.erwin", form).body.trim().startsWith("dbfailure`"));
	}
}
