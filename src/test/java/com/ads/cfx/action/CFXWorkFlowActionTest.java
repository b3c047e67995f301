package com.ads.cfx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** CFX workflows: export of a tab's workflows and deletion. */
public class CFXWorkFlowActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A new workflow of the tab with that diagram; its id. */
	private static String workflow(String tab, String diagram) {
		String added = client.post("/CFXWorkFlowAction/addNewWorkflow.erwin", "name", "Flow " + System.nanoTime(), "catTabName", tab).body.trim();
		String id = added.substring(added.lastIndexOf('`') + 1);
		client.post("/CFXWorkFlowAction/saveAndUpdateCatWorkflow.erwin", "WorkflowId", id, "Diagram", diagram);
		return id;
	}

	/** A tab whose workflow nests another is exported with both; an export that failed before leaves nothing in it. */
	@Test
	public void exportsTabWithNestedWorkflow() throws Exception {
		String stray = workflow("Stray " + System.nanoTime(), "{\"nodeDataArray\":[],\"linkDataArray\":[]}");
		assertEquals(500, client.get("/CFXWorkFlowAction/exportCFXV3_Workflow.erwin?TabId=com.ads.mm.stb.bad%00name&workFlowId=" + stray).status);
		String tab = "nested" + System.nanoTime();
		String inner = workflow(tab, "{\"nodeDataArray\":[],\"linkDataArray\":[]}");
		String outer = workflow(tab, "{\"nodeDataArray\":[{\"key\":\"1\",\"category\":\"WORKFLOW\",\"id\":" + inner + "}],\"linkDataArray\":[]}");
		AppTestSupport.Response acp = client.get("/CFXWorkFlowAction/exportCFXV3_Workflow.erwin?TabId=com.ads.mm.stb." + tab);
		assertEquals(200, acp.status);
		List<String> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(acp.bytes))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.add(entry.getName());
			}
		}
		assertTrue(entries.toString(), entries.contains("CATFX/WORKFLOWS/" + inner + "/Files/") && entries.contains("CATFX/WORKFLOWS/" + outer + "/Files/"));
		assertFalse(entries.toString(), entries.contains("CATFX/WORKFLOWS/" + stray + "/Files/"));
	}

	/** Deleting a workflow answers success once; a workflow that does not exist is not deleted. */
	@Test
	public void deletesExistingWorkflowOnly() throws Exception {
		String id = workflow("Deleted " + System.nanoTime(), "{\"nodeDataArray\":[],\"linkDataArray\":[]}");
		assertTrue(client.post("/CFXWorkFlowAction/deleteCFXWorkFlow.erwin", "workflowId", id).body.trim().startsWith("success`"));
		assertTrue(client.post("/CFXWorkFlowAction/deleteCFXWorkFlow.erwin", "workflowId", id).body.trim().startsWith("dbfailure`"));
	}
}
