/*
 * Runs a scheduled CAT script after walking a workflow graph: execute prepares the shared
 * scriptParams map and calls runCatConfigureJob, which parses the workflow JSON into nodesByKey
 * and linksFrom, picks a start node and loads the CAT form. executeNode and the two advance
 * methods then recurse node by node, sharing currentNodeKey, loopCount, requestStatus and
 * optionValues; dialog nodes add default option values and script nodes may change them through
 * generated JavaScript helpers tied to scriptToken. If nothing failed, the CAT script finally runs
 * with those values, and the outcome is written as JOB_EXE_MSG into the job's config map.
 */
package com.ads.scheduler.jobs;

import com.brivonix.cat.dao.CFXDialog;
import com.brivonix.cat.dao.CFXDialogTab;
import com.brivonix.cat.dao.CFXProfile;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.BdeService;
import unnamed.CFXScriptService;
import unnamed.CatExecutor;
import unnamed.CatFileLocator;
import unnamed.CatFormLoader;
import unnamed.CatOptionDao;
import unnamed.ContentCipher;
import unnamed.ContentDecipher;

/**
 * Quartz only prevents overlapping runs of the same JobDetail, so runs of separate job details can
 * use the static scriptParams at once, hence the synchronized map keyed by each instance's
 * scriptToken; the JobDataMap, which holds the config map this job writes into, is stored back
 * after each run.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ConfigureCatScheduleJob implements Job {
	private static final Logger log = Logger.getLogger(ConfigureCatScheduleJob.class);
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	/**
	 * Read for objectId and selectedBde; CAT_NAME and JOB_EXE_MSG are written back into it.
	 */
	private Map<String, String> jobConfigParams = null;

	/**
	 * Option name to value: dialog defaults fill only absent names, script helpers write into this
	 * same map, and the final CAT script receives it.
	 */
	private HashMap<String, Object> optionValues = new HashMap<String, Object>();
	private CATForm catForm = new CATForm();
	private CatFormLoader catFormLoader = new CatFormLoader();
	/**
	 * Starts with true; a failure sets it false, and the walk and the final CAT run check
	 * isRequestSuccess before going on.
	 */
	private RequestStatus requestStatus = new RequestStatus(true);

	private LinkedHashMap<String, JSONObject> nodesByKey = new LinkedHashMap<String, JSONObject>();
	/**
	 * Targets per source key in link order, duplicates and self-links kept; nodesByKey above keeps
	 * nodeDataArray order.
	 */
	private LinkedHashMap<String, ArrayList> linksFrom = new LinkedHashMap<String, ArrayList>();

	/**
	 * Each executeNode adds one and the advance methods move on only while it is below maxLoops,
	 * so a walk runs at most maxLoops - 1 nodes: with a limit of 5, four.
	 */
	private int loopCount = 1;
	private int maxLoops = ApplicationConstants.AMM_CFX_WORKFLOW_MAX_LOOPS;
	/**
	 * Each executeNode call is made right after this is set to that node's key, which the dialog
	 * branch relies on when advancing.
	 */
	private String currentNodeKey = "";
	/**
	 * Static, so every job instance shares it; each run's generated helpers find their map through
	 * scriptToken. execute creates the map once and removes this run's entry when the run ends.
	 */
	public static HashMap<String, Object> scriptParams = null;
	/**
	 * Embedded as a literal in the generated JavaScript helpers so a script finds this run's
	 * option map in scriptParams.
	 */
	private String scriptToken = ApplicationUtil.generateRandomString(6);

	@Override
	public void execute(JobExecutionContext context) {
		jobDetail = context.getJobDetail();
		jobKey = jobDetail.getKey();
		jobDataMap = jobDetail.getJobDataMap();
		jobConfigParams = (Map<String, String>) jobDataMap.get("jobConfigParmsMap");
		// Locking on the class makes simultaneous first runs create one map rather than one
		// replacing the other's and dropping its entries.
		synchronized (ConfigureCatScheduleJob.class) {
			if (scriptParams == null) {
				// Only get, put and remove are overridden, the calls this class and its generated
				// helpers make.
				scriptParams = new HashMap<String, Object>() {
					@Override
					public synchronized Object get(Object key) {
						return super.get(key);
					}

					@Override
					public synchronized Object put(String key, Object value) {
						return super.put(key, value);
					}

					@Override
					public synchronized Object remove(Object key) {
						return super.remove(key);
					}
				};
			}
		}
		try {
			runCatConfigureJob();
		} finally {
			// Runs even if the job throws, so the static map doesn't keep this run's option map.
			scriptParams.remove(scriptToken);
		}
	}

	/**
	 * Expects execute to have set jobConfigParams. Malformed workflow JSON is logged and ends the
	 * run with no JOB_EXE_MSG; otherwise JOB_EXE_MSG gets the failure message, the CAT result or
	 * an exception message.
	 */
	public void runCatConfigureJob() {
		String objectId = jobConfigParams.get("objectId");
		String selectedBde = jobConfigParams.get("selectedBde");
		new BdeService();
		String jsonData = BdeService.getWorkflowJson(Integer.parseInt(selectedBde));
		String nextDialog;
		String previousDialog = "";
		try {
			JSONObject obj = new JSONObject(jsonData);
			JSONArray array1 = obj.getJSONArray("nodeDataArray");
			for (int i = 0; i < array1.length(); i++)
				nodesByKey.put(array1.getJSONObject(i).getString("key"), array1.getJSONObject(i));

			JSONArray array2 = obj.getJSONArray("linkDataArray");
			JSONArray array3 = new JSONArray();
			// NEXT_DIALOG becomes the node's own key when it links to another node, and
			// PREVIOUS_DIALOG its own key when another node links to it; otherwise each stays
			// empty.
			for (int i = 0; i < array1.length(); i++) {
				String key = array1.getJSONObject(i).getString("key");
				nextDialog = "";
				previousDialog = "";
				for (int cont = 0; cont < array2.length(); cont++) {
					if (array2.getJSONObject(cont).getString("from").equals(key)
							&& !(array2.getJSONObject(cont).getString("to").equals(key))) {
						nextDialog = array2.getJSONObject(cont).getString("from");
					}
					if (!(array2.getJSONObject(cont).getString("from").equals(key))
							&& array2.getJSONObject(cont).getString("to").equals(key)) {
						previousDialog = array2.getJSONObject(cont).getString("to");
					}
				}
				JSONObject fromNode = new JSONObject();
				fromNode.put("PREVIOUS_DIALOG", previousDialog);
				fromNode.put("NEXT_DIALOG", nextDialog);
				array3.put(i, fromNode);
			}

			// Any node without an incoming link from another node becomes the start, the last one
			// in array order winning, since both branches give its own key. Links A to B and B to
			// C start at A; if every node has an incoming link, as in a cycle, no walk runs and
			// only form defaults load.
			for (int i = 0; i < array3.length(); i++) {
				JSONObject obj2 = array3.getJSONObject(i);
				if ("".equals(obj2.getString("PREVIOUS_DIALOG"))) {
					if ("".equals(obj2.getString("NEXT_DIALOG"))) {
						currentNodeKey = array1.getJSONObject(i).getString("key");
					} else {
						currentNodeKey = obj2.getString("NEXT_DIALOG");
					}
				}
			}

			for (int i = 0; i < array2.length(); i++) {
				String from = array2.getJSONObject(i).getString("from");
				String to = array2.getJSONObject(i).getString("to");
				if (linksFrom.get(from) == null) {
					ArrayList toArray = new ArrayList();
					linksFrom.put(from, toArray);
					toArray.add(to);
				} else {
					ArrayList toArray = linksFrom.get(from);
					toArray.add(to);
				}
			}

			try {
				// A DaoException or non-numeric objectId is logged and marks the run failed; catForm
				// keeps whatever was assigned before the failure.
				catForm = CatFormLoader.getCatForm(objectId);
				String filePath = CatFileLocator.getCatFilePath(Integer.parseInt(objectId));
				String catScript = ApplicationUtil.readFileContent(filePath);
				// Only "1", in any case, triggers decryption, and only then is null file content
				// turned into empty text.
				String encryptedCat = catForm.getCatEncrypted();
				if (encryptedCat.equalsIgnoreCase("1")) {
					catScript = catScript == null ? "" : catScript;
					catScript = ContentDecipher.decode(ContentCipher.decrypt(catScript));
				}
				catForm.setCatScript(catScript);
				jobConfigParams.put("CAT_NAME", catForm.getCatName());
			} catch (DaoException | NumberFormatException e) {
				log.log(Priority.ERROR, "Exception Occured in getRunCatDetails ", e);
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(e.getMessage());
			}
			// A start key runs the walk only if its node exists and loading succeeded; with no
			// start key, defaults from all dialogs and profiles of the form load regardless of
			// that status.
			if (!"".equals(currentNodeKey)) {
				JSONObject node = nodesByKey.get(currentNodeKey);
				if (node != null && requestStatus.isRequestSuccess()) {
					executeNode(node);
				}
			} else {
				loadCatDefaultOptions();
			}
			if (requestStatus.isRequestSuccess()) {
				try {
					Object result = null;
					UserDao userDao = new UserDao();
					UserDetails userDetails = null;
					try {
						// A failed lookup is only logged and leaves userDetails null.
						userDetails = userDao.getUserDetailsByUserId(catForm.getLastModifiedBy());
					} catch (Exception e) {
						log.log(Priority.ERROR, "Exception Occured in getUserDetailsByUserId ", e);
					}
					CatExecutor.applyFormOptions(catForm, optionValues);
					String catCode = catForm.getCatScript();

					// Javascript and Jython run through their execute function, Groovy, JRuby, Sql
					// and R as whole scripts; an unknown language name makes valueOf throw, and
					// the catch below stores its message.
					switch (CATForm.ScriptingLanguages.valueOf(catForm.getCatScriptLang())) {
					case Javascript:
						result = CatExecutor.executeFunction(catForm.getCatScriptLang(), catCode, "execute",
								optionValues, null, userDetails);
						break;
					case Groovy:
						result = CatExecutor.executeScript(catForm.getCatScriptLang(), catCode,
								optionValues, null, userDetails);
						break;
					case JRuby:
						result = CatExecutor.executeScript(catForm.getCatScriptLang(), catCode,
								optionValues, null, userDetails);
						break;
					case Sql:
						result = CatExecutor.executeScript(catForm.getCatScriptLang(), catCode,
								optionValues, null, userDetails);
						break;
					case Jython:
						result = CatExecutor.executeFunction(catForm.getCatScriptLang(), catCode, "execute",
								optionValues, null, userDetails);
						break;
					case R:
						result = CatExecutor.executeScript(catForm.getCatScriptLang(), catCode,
								optionValues, null, userDetails);
						break;
					}

					// A RequestStatus result replaces this run's status; any other result is
					// stored as text, null as empty.
					if (result instanceof RequestStatus) {
						RequestStatus requestStatus = (RequestStatus) result;
						this.requestStatus.setRequestSuccess(requestStatus.isRequestSuccess());
						this.requestStatus.setStatusMessage(requestStatus.getStatusMessage());
						jobConfigParams.put("JOB_EXE_MSG", requestStatus.getStatusMessage());
					} else {
						jobConfigParams.put("JOB_EXE_MSG", result == null ? "" : result.toString());
					}
				} catch (Exception e) {
					jobConfigParams.put("JOB_EXE_MSG", e.getMessage());
					log.log(Priority.ERROR, "Exception Occured in runCat ", e);
				}
			} else {
				jobConfigParams.put("JOB_EXE_MSG", requestStatus.getStatusMessage());
			}

		} catch (JSONException e) {
			log.log(Priority.ERROR, "Exception Occured in runCatConfigureJob ", e);
		}

	}

	/**
	 * Follows nodeKey's outgoing link only when there is exactly one; none or several end the
	 * walk. The lone target is read from the list's printed form, so [B] gives B.
	 */
	@SuppressWarnings("unchecked")
	private void advanceFromNode(String nodeKey) {
		ArrayList toArray;
		if (loopCount < maxLoops) {
			if (requestStatus.isRequestSuccess()) {
				if ((toArray = linksFrom.get(nodeKey)) != null && toArray.size() == 1) {
					currentNodeKey = toArray.toString().replace("[", "").replace("]", "");
					JSONObject node = nodesByKey.get(currentNodeKey);
					if (node != null) {
						executeNode(node);
					}
				}
			}
		}
	}

	/**
	 * Handles a script node's returned key. With current node S linking to X and Y: Y runs Y; Z,
	 * not linked from S but linking only to W, sets currentNodeKey to W and runs W, never Z, while
	 * with several links from Z the walk just ends; a key with no outgoing links that S doesn't
	 * link to fails the run as "<key> Not Found in Workflow".
	 */
	@SuppressWarnings({ "unchecked" })
	private void advanceToNode(String nodeKey) {
		ArrayList toArray;
		if (loopCount < maxLoops) {
			if (requestStatus.isRequestSuccess()) {
				// A current node without outgoing links falls through to the checks on nodeKey.
				if ((toArray = linksFrom.get(currentNodeKey)) != null && toArray.contains(nodeKey)) {
					JSONObject node = nodesByKey.get(nodeKey);
					if (node != null) {
						currentNodeKey = nodeKey;
						executeNode(node);
					}
				} else if ((toArray = linksFrom.get(nodeKey)) != null) {
					if (toArray.size() == 1) {
						currentNodeKey = toArray.toString().replace("[", "").replace("]", "");
						JSONObject node = nodesByKey.get(currentNodeKey);
						if (node != null) {
							executeNode(node);
						}
					}
				} else {
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage(nodeKey + " Not Found in Workflow");
				}
			}
		}
	}

	/**
	 * Runs one node and hands on to an advance method, so the walk is one recursive chain. A
	 * JSONException or NumberFormatException, such as a missing category or non-numeric id, is
	 * logged and ends the walk without failing the run.
	 */
	private void executeNode(JSONObject node) {
		try {
			loopCount++;
			// Collects defaults from every option of every tab of each profile whose name matches
			// profileName, ignoring case.
			if (node.getString("category").equalsIgnoreCase("Dialog")) {
				String cfxDialogId = node.getString("id");
				String profileName = node.getString("profileName");
				CatOptionDao catTabNativeDao = null;
				catTabNativeDao = new CatOptionDao();
				List<CFXDialog> list = catTabNativeDao.getDialogsByDialogId(Integer.parseInt(cfxDialogId));
				for (Iterator<CFXDialog> iterator = list.iterator(); iterator.hasNext();) {
					CFXDialog cfxDialog = iterator.next();
					for (Iterator<CFXProfile> iterator1 = cfxDialog.getCatDialogProfileList().iterator(); iterator1
							.hasNext();) {
						CFXProfile cfxProfile = iterator1.next();
						if (cfxProfile.getProfileName().equalsIgnoreCase(profileName)) {
							for (Iterator<CFXDialogTab> iterator2 = cfxProfile.getCatTabsList().iterator(); iterator2
									.hasNext();) {
								CFXDialogTab cFXDialogTab = iterator2.next();
								for (Iterator<CATOption> iterator3 = cFXDialogTab.getCatOptionsList()
										.iterator(); iterator3.hasNext();) {
									CATOption catOption = iterator3.next();
									JSONObject props;
									try {
										props = new JSONObject(catOption.getCatOptionProperties());
										// Both branches store the default, empty or not, only when
										// the option has no value yet, so earlier values win; a
										// missing defaultValue throws and that option is skipped.
										if (props.get("defaultValue").toString() != null
												&& !"".equals(props.get("defaultValue").toString())) {
											if (optionValues.get(catOption.getCatOptionName()) == null) {
												optionValues.put(catOption.getCatOptionName(),
														props.get("defaultValue").toString());
											}
										} else {
											if (optionValues.get(catOption.getCatOptionName()) == null) {
												optionValues.put(catOption.getCatOptionName(),
														props.get("defaultValue").toString());
											}
										}
									} catch (JSONException e) {
										log.log(Priority.ERROR, "Exception Occured in excuteElement ", e);
									}
								}
							}
						}
					}
				}
				advanceFromNode(currentNodeKey);
			} else {
				// Any other category runs as JavaScript, whatever the form's language.
				CFXScriptService cfxScriptService = new CFXScriptService();
				CFXScript cfxScript = cfxScriptService.getScriptById(Integer.parseInt(node.getString("id")));

				String scriptContent = cfxScript.getContent() == null ? "" : cfxScript.getContent();
				// Stores optionValues itself under the token, so helper writes land in this map
				// and reach later nodes and the final CAT run.
				scriptParams.put(scriptToken, optionValues);
				scriptContent = scriptContent + addOption("Javascript") + setOptionValue("Javascript")
					+ getOptionValue("Javascript");
				UserDao userDao = new UserDao();
				Object result = null;
				UserDetails userDetails = null;
				try {
					// Uses the script's last modifier, not the form's; a failure leaves
					// userDetails null.
					userDetails = userDao.getUserDetailsByUserId(cfxScript.getAuditHistory().getLastModifiedBy());
				} catch (Exception e) {
					log.log(Priority.ERROR, "Exception Occured in getUserDetailsByUserId ", e);
				}
				CatExecutor.applyFormOptions(catForm, optionValues);
				// The script must define executeFlow. A RequestStatus result ends the walk with
				// its status; null ends the walk, and any other value is taken as the next node key.
				result = CatExecutor.executeFunction("Javascript", scriptContent, "executeFlow",
					optionValues, null, userDetails);
				if (result instanceof RequestStatus) {
					RequestStatus requestStatus = (RequestStatus) result;
					this.requestStatus.setRequestSuccess(requestStatus.isRequestSuccess());
					this.requestStatus.setStatusMessage(requestStatus.getStatusMessage());
					jobConfigParams.put("JOB_EXE_MSG", requestStatus.getStatusMessage());
				} else if (result != null) {
					advanceToNode(result.toString());
				}

			}
		} catch (JSONException | NumberFormatException e) {
			log.log(Priority.ERROR, "Exception Occured in excuteElement ", e);
		}
	}

	/**
	 * Used when the workflow has no start node: same default rule as dialog nodes, over every
	 * dialog and profile of the form, with no profile filter and no loop counting.
	 */
	private void loadCatDefaultOptions() {
		CatOptionDao catTabNativeDao = null;
		catTabNativeDao = new CatOptionDao();
		List<CFXDialog> list = catTabNativeDao.getDialogsByCatId(catForm.getCatId());
		if (list.size() > 0) {
			for (Iterator<CFXDialog> iterator = list.iterator(); iterator.hasNext();) {
				CFXDialog cfxDialog = iterator.next();
				for (Iterator<CFXProfile> iterator1 = cfxDialog.getCatDialogProfileList().iterator(); iterator1
						.hasNext();) {
					CFXProfile cfxProfile = iterator1.next();
					for (Iterator iterator2 = cfxProfile.getCatTabsList().iterator(); iterator2.hasNext();) {
						CFXDialogTab cFXDialogTab = (CFXDialogTab) iterator2.next();
						for (Iterator<CATOption> iterator3 = cFXDialogTab.getCatOptionsList()
								.iterator(); iterator3.hasNext();) {
							CATOption catOption = iterator3.next();
							JSONObject props;
							try {
								props = new JSONObject(catOption.getCatOptionProperties());
								if (props.get("defaultValue").toString() != null
										&& !"".equals(props.get("defaultValue").toString())) {
									if (optionValues.get(catOption.getCatOptionName()) == null) {
										optionValues.put(catOption.getCatOptionName(),
												props.get("defaultValue").toString());
									}
								} else {
									if (optionValues.get(catOption.getCatOptionName()) == null) {
										optionValues.put(catOption.getCatOptionName(),
												props.get("defaultValue").toString());
									}
								}
							} catch (JSONException e) {
								log.log(Priority.ERROR, "Exception Occured in excuteCatTemplateOptionswithOutWorkflow ",
										e);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Picks helper source by language name, like setOptionValue and getOptionValue: only
	 * Javascript yields code, other languages give empty text, Sql matching no case, and an
	 * unknown name makes valueOf throw.
	 */
	public String addOption(String language) {
		String s = "";
		switch (CATForm.ScriptingLanguages.valueOf(language)) {
		case Javascript:
			s = JavascriptAddOption();
			break;
		case Groovy:
			s = GroovyAddOption();
			break;
		case JRuby:
			s = JRubyAddOption();
			break;
		case Jython:
			s = JythonAddOption();
			break;
		case R:
			s = RAddOption();
			break;
		}
		return s;
	}

	/**
	 * The generated addOption(key, value) looks up this run's map by the embedded token, starts a
	 * new one if none is stored, puts the pair and stores the map back.
	 */
	public String JavascriptAddOption() {
		String script = " importPackage(com.ads.api.util); importPackage(com.ads.scheduler.jobs); "
				+ "importPackage(java.lang); "

				+ " function addOption(key,value) {"
				+ "  var token = '" + scriptToken + "'; "

				+ " var paramsMap = ConfigureCatScheduleJob.scriptParams.get(token); "
				+ "paramsMap = (paramsMap == null) ? new HashMap(): paramsMap; paramsMap.put(key,value); "
				+ "ConfigureCatScheduleJob.scriptParams.put(token, paramsMap);}";

		return script;
	}

	public String JythonAddOption() {
		String script = "";
		return script;
	}

	public String JRubyAddOption() {
		String script = "";
		return script;
	}

	public String GroovyAddOption() {
		String script = "";
		return script;
	}

	public String RAddOption() {
		String script = "";
		return script;
	}

	public String setOptionValue(String language) {
		String s = "";
		switch (CATForm.ScriptingLanguages.valueOf(language)) {
		case Javascript:
			s = JavascriptSetOptionValue();
			break;
		case Groovy:
			s = GroovySetOptionValue();
			break;
		case JRuby:
			s = JRubySetOptionValue();
			break;
		case Jython:
			s = JythonSetOptionValue();
			break;
		case R:
			s = RSetOptionValue();
			break;
		}
		return s;
	}

	/**
	 * Same body as the addOption helper under another name.
	 */
	public String JavascriptSetOptionValue() {
		String script = " function setOptionValue(key,value) {"
				+ " var token = '" + scriptToken + "'; "
				+ " var paramsMap = ConfigureCatScheduleJob.scriptParams.get(token); "
				+ "paramsMap = (paramsMap == null) ? new HashMap(): paramsMap; paramsMap.put(key,value); "
				+ "ConfigureCatScheduleJob.scriptParams.put(token, paramsMap);}";

		return script;
	}

	public String JythonSetOptionValue() {
		String script = "";
		return script;
	}

	public String JRubySetOptionValue() {
		String script = "";
		return script;
	}

	public String GroovySetOptionValue() {
		String script = "";
		return script;
	}

	public String RSetOptionValue() {
		String script = "";
		return script;
	}

	public String getOptionValue(String language) {
		String s = "";
		switch (CATForm.ScriptingLanguages.valueOf(language)) {
		case Javascript:
			s = JavascriptGetOptionValue();
			break;
		case Groovy:
			s = GroovyGetOptionValue();
			break;
		case JRuby:
			s = JRubyGetOptionValue();
			break;
		case Jython:
			s = JythonGetOptionValue();
			break;
		case R:
			s = RGetOptionValue();
			break;
		}
		return s;
	}

	/**
	 * The generated function returns the stored value, or empty text when the key or the whole map
	 * is absent.
	 */
	public String JavascriptGetOptionValue() {
		String script = " function getOptionValue(key) {"
				+ " var token = '" + scriptToken + "'; "
				+ " var paramsMap = ConfigureCatScheduleJob.scriptParams.get(token); "
				+ "paramsMap = (paramsMap == null) ? new HashMap(): paramsMap; "
				+ "var getvalue = paramsMap.get(key) == null ? '' : paramsMap.get(key); return getvalue;}";

		return script;
	}

	public String JythonGetOptionValue() {
		String script = "";
		return script;
	}

	public String JRubyGetOptionValue() {
		String script = "";
		return script;
	}

	public String GroovyGetOptionValue() {
		String script = "";
		return script;
	}

	public String RGetOptionValue() {
		String script = "";
		return script;
	}
}
