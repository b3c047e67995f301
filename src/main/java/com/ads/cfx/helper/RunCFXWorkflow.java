/*
 * runSelectedWorkflow sets the node budget and the user, then run loads the workflow diagram JSON,
 * counts incoming links for each node and works through the nodes with a queue. runNode dispatches
 * each node on its category. A WORKFLOW node recurses into run with the same params, user, log and
 * shared budget field. Any exception thrown along the way ends the whole run and becomes the
 * JOB_EXE_MSG text, together with the steps already logged.
 */
package com.ads.cfx.helper;

import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.form.CATForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BdeService;
import unnamed.CatExecutor;
import unnamed.CatFormLoader;

/**
 * Runs a CFX workflow (scheduled: ConfigureCatWorkflowScheduleJob): the nodes of its diagram in link
 * order from the nodes no link enters, a node of category CAT running that template, SCRIPT that script
 * (their output is written to &lt;docs&gt;/CatFxWorkFlowTemp/&lt;workflow&gt;/), WORKFLOW that workflow.
 * At most AMM_CFX_WORKFLOW_MAX_LOOPS (default 100) nodes run. The outcome is the parameter JOB_EXE_MSG.
 */
public class RunCFXWorkflow {

	private static final Logger logger = Logger.getLogger(RunCFXWorkflow.class);

	/**
	 * Counts down across the top-level run and every nested workflow, so nested nodes use up the
	 * same allowance; it is reset only at the start of runSelectedWorkflow.
	 */
	private int budget;

	public void runSelectedWorkflow(Map<String, String> params) {
		budget = ApplicationUtil.parseInt(new DatabaseUtilDAO().getAppPreferences("AMM_CFX_WORKFLOW_MAX_LOOPS"), 100);
		UserDetails user = new UserDetails();
		user.setUserId(params.getOrDefault("userId", params.get("createdBy")));
		List<String> log = new ArrayList<>();
		try {
			run(ApplicationUtil.parseInt(params.get("objectId"), -1), params, user, log);
			params.put("JOB_EXE_MSG", "Workflow executed: " + String.join("; ", log));
		} catch (Exception e) {
			logger.error("Workflow " + params.get("objectId") + " failed", e);
			params.put("JOB_EXE_MSG", "Workflow execution failed: " + e.getMessage() + (log.isEmpty() ? "" : " after " + String.join("; ", log)));
		}
	}

	private void run(int workflowId, Map<String, String> params, UserDetails user, List<String> log) throws Exception {
		JSONObject diagram = new JSONObject(BdeService.getWorkflowJson(workflowId));
		JSONArray nodes = diagram.optJSONArray("nodeDataArray");
		JSONArray links = diagram.optJSONArray("linkDataArray");
		Map<String, JSONObject> byKey = new LinkedHashMap<>();
		Map<String, Integer> incoming = new HashMap<>();
		Map<String, List<String>> next = new HashMap<>();
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			String key = String.valueOf(nodes.getJSONObject(i).get("key"));
			byKey.put(key, nodes.getJSONObject(i));
			incoming.put(key, 0);
		}
		for (int i = 0; links != null && i < links.length(); i++) {
			String from = String.valueOf(links.getJSONObject(i).get("from"));
			String to = String.valueOf(links.getJSONObject(i).get("to"));
			next.computeIfAbsent(from, k -> new ArrayList<>()).add(to);
			// A link to a key that is not a node still gets a count. That key is dequeued later
			// but skipped, because byKey has no entry for it.
			incoming.merge(to, 1, Integer::sum);
		}
		Deque<String> queue = new ArrayDeque<>();
		// Nodes on a cycle never reach zero incoming links, so they and every node after them are
		// left out without an error.
		incoming.forEach((key, count) -> {
			if (count == 0) {
				queue.add(key);
			}
		});
		String folder = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CatFxWorkFlowTemp" + ApplicationUtil.AMM_FILE_SEPERATOR
				+ params.getOrDefault("workFlowName", String.valueOf(workflowId)).replaceAll("[^A-Za-z0-9_. -]", "_");
		while (!queue.isEmpty()) {
			// Checked before each dequeued key, including keys with no node: with budget 3, the
			// fourth key throws.
			if (budget-- <= 0) {
				throw new IllegalStateException("more nodes than AMM_CFX_WORKFLOW_MAX_LOOPS allows");
			}
			String key = queue.poll();
			JSONObject node = byKey.get(key);
			if (node != null) {
				runNode(node, params, user, folder, log);
			}
			for (String to : next.getOrDefault(key, new ArrayList<>())) {
				// A node is queued only when its last incoming link is used up, so a node with two
				// parents runs after both of them.
				if (incoming.merge(to, -1, Integer::sum) == 0) {
					queue.add(to);
				}
			}
		}
	}

	private void runNode(JSONObject node, Map<String, String> params, UserDetails user, String folder, List<String> log) throws Exception {
		String category = node.optString("category");
		int id = ApplicationUtil.parseInt(node.opt("id"), -1);
		if ("CAT".equalsIgnoreCase(category)) {
			CATForm form = CatFormLoader.getCatForm(String.valueOf(id));
			form.setCatScript(CatExecutor.buildScript(form));
			// Each CAT node gets its own copy of params, so anything the script puts into it is
			// not seen by later nodes or by JOB_EXE_MSG.
			form = CatExecutor.runCatScript(form, new HashMap<>(params), null, user);
			if (form.isErrorHit()) {
				throw new IllegalStateException(form.getCatName() + ": " + form.getErrorOutput());
			}
			// Two CAT nodes with the same name and extension write the same file, and the later
			// one overwrites the earlier.
			String name = form.getCatName().replaceAll("[^A-Za-z0-9_. -]", "_") + (form.getOutputFileExt() == null ? ".txt" : "." + form.getOutputFileExt());
			new java.io.File(folder).mkdirs();
			ApplicationUtil.writeContentToFile(folder + ApplicationUtil.AMM_FILE_SEPERATOR + name, form.getScriptOutput());
			log.add(form.getCatName() + " -> " + name);
		} else if ("SCRIPT".equalsIgnoreCase(category)) {
			Object result = CatExecutor.executeScript("Javascript", CFXScript.readScriptContent(id), new HashMap<String, Object>(params), null, user);
			// Only a RequestStatus result can fail the node; any other result, null included, is
			// written out as text.
			if (result instanceof RequestStatus && !((RequestStatus) result).isRequestSuccess()) {
				throw new IllegalStateException(node.optString("text") + ": " + ((RequestStatus) result).getStatusMessage());
			}
			String name = node.optString("text", "script " + id).replaceAll("[^A-Za-z0-9_. -]", "_") + ".txt";
			ApplicationUtil.writeContentToFile(folder + ApplicationUtil.AMM_FILE_SEPERATOR + name, result == null ? "" : String.valueOf(result));
			log.add(node.optString("text", "script " + id) + " -> " + name);
		} else if ("WORKFLOW".equalsIgnoreCase(category)) {
			run(id, params, user, log);
		}
	}
}
