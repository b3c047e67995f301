/*
 * Serves the web requests behind an editor for dialogs, profiles, tabs, form elements, scripts and
 * workflows, all keyed by a cat id. Most handlers read request parameters or the bound form model,
 * pass them to a new CatOptionDao, put the outcome in the "responseText" request attribute and
 * return the "response" view. Script handlers instead write file text straight to the response
 * writer and return null. Script files live under two roots: the documents base path
 * ("CATFX/SCRIPTS/<scriptId>/<scriptId>.js") and the CatFileLocator base
 * ("<folder>/Files/<folder>/SCRIPTS/<profile>_events.js"). The session's "userDetails" attribute
 * supplies the user id that is stamped on created and modified records.
 */
package com.brivonix.cat.action;

import com.quarazo.action.ErwinAction;
import com.brivonix.cat.dao.CFXDialog;
import com.brivonix.cat.dao.CFXDialogTab;
import com.brivonix.cat.dao.CFXProfile;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.form.CATDialogForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.DialogNameComparator;
import unnamed.ScriptNameComparator;
import unnamed.CatFileLocator;
import unnamed.CatOptionDao;
import unnamed.CatProfileCloner;

/**
 * The request, response and model fields used throughout are not declared in this class. The model
 * is the CATDialogForm named in the type argument.
 */
public class CATDialogAction extends ErwinAction<CATDialogForm> {

	/**
	 * Log4j logger for error reports. loadDialogTabs and loadDialogsOnDailodId log through
	 * java.util.logging instead.
	 */
	private static Logger logger = Logger.getLogger(CATDialogAction.class
			.getName());

	/**
	 * Returns true only when the target resolves to a path strictly below the folder. Both paths
	 * are canonicalised first, which removes "." and ".." segments and resolves symbolic links.
	 * For example, with folder "/d/SCRIPTS", the target "/d/SCRIPTS/../OTHER/x.js" becomes
	 * "/d/OTHER/x.js" and the check fails. A target equal to the folder also fails, because the
	 * folder plus a separator cannot be a prefix of the folder itself. Canonicalisation can throw
	 * IOException, which callers treat like a rejected path.
	 */
	private static boolean isInsideFolder(String folder, String filelocation)
			throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(filelocation).getCanonicalPath();
		// The trailing separator stops a sibling folder with the same name prefix from passing, so
		// "/d/SCRIPTS2/x.js" is not accepted for base "/d/SCRIPTS".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Builds one CFXDialog tree from the JSON text in the model and saves it for the model's cat
	 * id. The tree goes dialog, then profiles, then tabs, then components (options). The result is
	 * reported as "Saved successfully" or "Failed to save".
	 */
	public String saveAndUpdateDialogOptions() {

		List<CFXProfile> profileList;
		List<CFXDialog> dialogList;
		List<CFXDialogTab> tabList;
		List<CATOption> optionList;

		checkSessionAndUser();
		int catId = model.getCatId();
		String jsonData = model.getDialogeProperties();
		// Uses getSession(false), which does not create a session. The user id read from it is set
		// as both creator and last modifier on every object built below.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		dialogList = new ArrayList<CFXDialog>();
		CatOptionDao dao = new CatOptionDao();
		CFXDialog dialogue;

		try {
			JSONObject jobjec = new JSONObject(jsonData);
			// Each nested level (profiles, tabs, components) is fetched with getString and parsed
			// again into a JSONArray or JSONObject.
			String jsonprofiles = jobjec.getString("profiles");
			JSONArray profilesArray = new JSONArray(jsonprofiles);
			// The dialog name goes to the constructor and is then set again through setName.
			dialogue = new CFXDialog(jobjec.getString("dialogeName"));
			dialogue.setId(jobjec.getInt("dialogeId"));
			dialogue.setName(jobjec.getString("dialogeName"));
			dialogue.setCatDialogProperties(jobjec
					.getString("dialogProperties"));
			dialogue.setCatDialogDefaultProfileId(jobjec
					.getInt("defaultProfileId"));
			dialogue.setCreatedBy(userDetails.getUserId());
			dialogue.setLastModifiedBy(userDetails.getUserId());
			profileList = new ArrayList<CFXProfile>();
			tabList = new ArrayList<CFXDialogTab>();
			// For every profile, each of its tabs and each tab's components are turned into
			// objects. For example, 2 profiles with 3 tabs each give 6 CFXDialogTab objects, each
			// carrying its own option list.
			for (int i = 0; i < profilesArray.length(); i++) {
				CFXProfile profile = new CFXProfile();
				// A fresh tab list for each profile keeps tabs of one profile from showing up
				// under the next. The list created before the loop is replaced here on every pass.
				tabList = new ArrayList<CFXDialogTab>();
				JSONObject profile_json = new JSONObject(
						profilesArray.getString(i));
				profile.setProfileId(profile_json.getInt("profileId"));
				profile.setProfileName(profile_json.getString("profileName"));
				profile.setCreatedBy(userDetails.getUserId());
				profile.setLastModifiedBy(userDetails.getUserId());
				JSONArray tabArray = new JSONArray(
						profile_json.getString("tabs"));
				for (int k = 0; k < tabArray.length(); k++) {
					CFXDialogTab tab = new CFXDialogTab();
					JSONObject tabProfile_json = new JSONObject(
							tabArray.getString(k));
					tab.setDialogTabName(tabProfile_json.getString("tabName"));
					tab.setTabId(tabProfile_json.getInt("tabId"));
					tab.setTabProperties(tabProfile_json
							.getString("tabProperties"));
					tab.setCreatedBy(userDetails.getUserId());
					tab.setLastModifiedBy(userDetails.getUserId());
					// A fresh option list per tab plays the same role for components.
					optionList = new ArrayList<CATOption>();
					JSONArray compArray = new JSONArray(
							tabProfile_json.getString("components"));
					for (int s = 0; s < compArray.length(); s++) {
						JSONObject compJson = new JSONObject(
								compArray.getString(s));
						CATOption catOption = new CATOption();
						catOption.setCatOptionId(compJson.getInt("catOptionId"));
						catOption.setCatOptionName(compJson.getString("name"));
						// The whole component object, including its id and name, is kept as the
						// option's properties text.
						catOption.setCatOptionProperties(compJson.toString());
						catOption.setCreatedBy(userDetails.getUserId());
						catOption.setLastModifiedBy(userDetails.getUserId());
						optionList.add(catOption);

					}
					tab.setCatOptionsList(optionList);
					tabList.add(tab);
				}
				profile.setCatTabsList(tabList);
				profileList.add(profile);

			}
			dialogue.setCatDialogProfileList(profileList);
			dialogList.add(dialogue);
			// saveDialogs receives a one-element list. Its boolean result selects the message.
			if (dao.saveDialogs(dialogList, catId)) {
				request.setAttribute("responseText", "Saved successfully");
			} else {
				request.setAttribute("responseText", "Failed to save");
			}

		} catch (DaoException e) {
			logger.log(Priority.ERROR,
					"Exception at saveUpdateCATDialogOptions Method ", e);

		} catch (JSONException e) {
			logger.log(Priority.ERROR,
					"Exception at saveUpdateCATDialogOptions Method ", e);

		}
		return "response";
	}

	/**
	 * Loads every dialog of the model's cat id into "catDialogList" for the "loaddialoggrid" view
	 * rather than the shared response view.
	 */
	public String loadDialogOptions() {
		int catId = model.getCatId();
		List<CFXDialog> dialogList;
		CatOptionDao dao = new CatOptionDao();
		dialogList = dao.getDialogList(catId);
		request.setAttribute("catDialogList", dialogList);
		return "loaddialoggrid";
	}

	/**
	 * Deletes one form element, identified by the model's option id and tab id, and reports the
	 * boolean outcome as a fixed message.
	 */
	public String deleteCatDialogOption() {
		int id = model.getDialogOptionId();
		int tabId = model.getDialogTabId();
		CatOptionDao dao = new CatOptionDao();
		boolean isCatOptionDeleted = dao.deleteCatOption(id, tabId);
		if (isCatOptionDeleted) {
			request.setAttribute("responseText",
					"Form Element Deleted successfully");

		} else {
			request.setAttribute("responseText", "Failed to Delete Form Element");
		}

		return "response";

	}

	/**
	 * The model's dialog id is passed as the second argument to deleteProfile, alongside the
	 * profile id.
	 */
	public String deleteProfile() {
		int profileId = model.getProfileId();
		int optionId = model.getDialogId();
		CatOptionDao dao = new CatOptionDao();
		boolean isOptionDeleted = dao.deleteProfile(profileId, optionId);
		if (isOptionDeleted) {
			request.setAttribute("responseText", "Profile Deleted successfully");

		} else {
			request.setAttribute("responseText", "Failed to Delete Profile");
		}
		return "response";
	}

	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		/* ---If session is already invalidated returning to login screen-------- */
		if (session == null) {
			// In this branch the session is null, and that null session is what getLangProperty
			// receives.
			request.setAttribute("passwordwrong", LanguageUtil
					.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		/* ---If userDetaisl is not present moving to login screen--------------- */

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil
					.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));

			return "login";
		}
		return null;
	}

	/**
	 * Answers "true" when the first dialog's default profile has at least one option, or when that
	 * dialog has more than one profile. Only element 0 of each list is examined. Any exception,
	 * including an empty list that makes get(0) fail, yields "false".
	 */
	public String isCatOptionsAvailable() {
		try {

			int catId = model.getCatId();
			CatOptionDao dao = new CatOptionDao();
			List<CFXDialog> dialogues = dao.getDialogList(catId);
			int defProfId = dialogues.get(0)
					.getCatDialogDefaultProfileId();
			List<CFXDialog> defProfDialogs = dao
					.getDialogsForProfile(dialogues.get(0).getId(), defProfId);
			String responseText = "false";
			if (defProfDialogs.get(0).getCatOptionsList().size() > 0
					|| dialogues.get(0).getCatDialogProfileList().size() > 1) {
				responseText = "true";
			}

			request.setAttribute("responseText", responseText);
		} catch (Exception e) {
			request.setAttribute("responseText", "false");
		}

		return "response";
	}

	/**
	 * Passes the raw "catId" text to the DAO. If the DAO call throws, the empty string set at the
	 * start is what gets reported.
	 */
	public String isCatOptionsAvailableinWorkflow() {
		String responseText = "";
		try {
			String optionId = request.getParameter("catId");
			CatOptionDao dao = new CatOptionDao();
			responseText = dao.getCatOptionsStatus(optionId);

			request.setAttribute("responseText", responseText);
		} catch (Exception e) {
			request.setAttribute("responseText", responseText);
		}

		return "response";
	}

	/**
	 * Reports the layout id from the DAO. It stays 0 if the lookup throws.
	 */
	public String isConnectionAvailableinWorkflow() {
		int layoutId = 0;
		try {
			String optionId = request.getParameter("catId");
			CatOptionDao dao = new CatOptionDao();
			layoutId = dao.getConnectionStatus(optionId);
			request.setAttribute("responseText", layoutId);
		} catch (Exception e) {
			request.setAttribute("responseText", layoutId);
		}

		return "response";
	}

	/**
	 * Resolves the profile's script id and streams "<docs>/CATFX/SCRIPTS/<id>/<id>.js" to the
	 * client. The body is empty when the file does not exist. A non-numeric profileId makes
	 * Integer.parseInt throw NumberFormatException, which is not an IOException and so is not
	 * caught here.
	 */
	public String getScriptContentForCat() {
		try {
			String responseText = "";
			String profileName = request.getParameter("profileName");
			String profileId = request.getParameter("profileId");
			CatOptionDao dao = new CatOptionDao();
			int scriptId = dao.getProfileScriptId(Integer.parseInt(profileId));
			String filelocation = "";

			String documentRoot = ApplicationUtil.getDocumentsBasePath();

			filelocation = documentRoot + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "SCRIPTS"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId
					+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js";
			File script = new File(filelocation);

			if (script.exists()) {

				responseText = ApplicationUtil.readFileContent(filelocation);

			}

			response.getWriter().write(responseText);

		} catch (IOException e) {
			request.setAttribute("responseText", "Failed To Get Script Content ");
			logger.log(Priority.ERROR,
					"Exception Occured in getScriptContent Action", e);
		}
		return null;
	}

	/**
	 * Streams the events script of a profile. The folder comes from the two names returned by
	 * getCatFolderNames: index 0 before "Files" and index 1 after it.
	 */
	public String getScriptContentForProfile() {
		try {
			String optionId = request.getParameter("catId");
			CatOptionDao dao = new CatOptionDao();
			String fileFolder[] = CatOptionDao.getCatFolderNames(Integer
					.parseInt(optionId));
			String profileName = request.getParameter("profileName");
			String scriptsFolder = CatFileLocator.getCatBasePath()
					+ ApplicationUtil.AMM_FILE_SEPERATOR
					+ fileFolder[0].toString()
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files"
					+ ApplicationUtil.AMM_FILE_SEPERATOR
					+ fileFolder[1].toString()
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS";
			String filelocation = "";
			filelocation = scriptsFolder
					+ ApplicationUtil.AMM_FILE_SEPERATOR + profileName
					+ "_events.js";
			// The profile name is joined into the path as given. A name such as "../../x" resolves
			// outside the SCRIPTS folder and is rejected here, which lands in the catch below.
			if (!isInsideFolder(scriptsFolder, filelocation)) {
				throw new IOException("Invalid script location: " + profileName);
			}
			String script = ApplicationUtil.readFileContent(filelocation);
			response.getWriter().write(script);

		} catch (IOException e) {
			request.setAttribute("responseText", "Failed To Get Script Content ");
			logger.log(Priority.ERROR,
					"Exception Occured in getScriptContent Action", e);
		}
		return null;
	}

	/**
	 * Saves script text for a profile. It reuses the profile's existing script id or, when that id
	 * is 0, creates one through saveProfile. The text is then written to
	 * "<docs>/CATFX/SCRIPTS/<id>/<id>.js".
	 */
	public String saveAndContinueScript() {
		HttpSession session = request.getSession(false);
		String optionId = request.getParameter("dialogId");
		String scriptContent = request.getParameter("scriptContent");
		String profileName = request.getParameter("profileName");
		String profileId = request.getParameter("profileId");
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		int scriptId = 0;
		try {
			CatOptionDao dao = new CatOptionDao();

			scriptId = dao.getProfileScriptId(Integer.parseInt(profileId));
			if (scriptId == 0) {
				scriptId = dao.saveProfile(profileId, profileName,
						userId);
			}

			// The file is written only when a positive id was found or created. Otherwise a
			// failure message is set.
			if (scriptId > 0) {
				String filelocation = "";

				String documentRoot = ApplicationUtil.getDocumentsBasePath();

				filelocation = documentRoot
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ "CATFX"
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ "SCRIPTS"
						+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId;

				File file = new File(filelocation);

				if (!file.exists()) {
					// mkdirs also creates any missing parent folders, such as CATFX or SCRIPTS.
					file.mkdirs();
				}
				filelocation = filelocation
						+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js";
				// Writes the submitted text, replacing any earlier script for this id.
				ApplicationUtil.writeContentToFile(filelocation, scriptContent);
				request.setAttribute("responseText",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.sucesssave"));
			} else {
				request.setAttribute("responseText",
						"Profile Script Saving Failed");
			}
		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To Save ");
			logger.log(Priority.ERROR,
					"Exception Occured in saveAndContinueScript Action", e);
		}

		return "response";
	}

	/**
	 * Removes the profile's script record and then, only if that succeeded, its file. Nothing is
	 * set on the request or written to the response, and the method returns null.
	 */
	public String deleteProfileScript() {

		String optionId = request.getParameter("catId");
		String profileId = request.getParameter("profileId");

		String documentRoot = ApplicationUtil.getDocumentsBasePath();
		CatOptionDao dao = new CatOptionDao();
		int scriptId = dao.findProfileScriptId(Integer.parseInt(profileId));
		boolean isScriptDeleted = dao.deleteCatScript(scriptId);
		if (isScriptDeleted) {
			dao.deleteProfileScriptFile(Integer.parseInt(profileId), scriptId);
		}
		return null;
	}

	/**
	 * Returns the profile's name for the "profileId" parameter. Errors are logged and leave
	 * responseText unset.
	 */
	public String GetProfileName() {
		checkSessionAndUser();
		String profileId = request.getParameter("profileId");
		String profileName = "";
		try {

			CatOptionDao dao = new CatOptionDao();
			profileName = dao.getProfileName(profileId);
			request.setAttribute("responseText", profileName);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured in GetProfileName Action", e);
		}
		return "response";
	}

	/**
	 * Clones a profile under a new name within the cat and gives the clone a script record. It
	 * then copies the source profile's script text into the clone's script.
	 */
	public String CloneSaveAndContinueScript() {
		HttpSession session = request.getSession(false);
		String optionId = request.getParameter("catId");
		String profileName = request.getParameter("newprofileName");
		String profileId = request.getParameter("profileId");
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		int newProfileScriptId = 0;
		int profileScriptId = 0;
		try {
			// A positive id from the cloner means the clone exists. Only then is a script record
			// created, and its id is held in newProfileScriptId, which otherwise stays 0.
			int catProfileId = CatProfileCloner.cloneProfile(optionId, profileName);
			if (catProfileId > 0) {
				CatOptionDao dao = new CatOptionDao();
				newProfileScriptId = dao.saveProfile(String.valueOf(catProfileId),
						profileName, userId);
			}
			CatOptionDao dao = new CatOptionDao();
			profileScriptId = dao.getProfileScriptId(Integer.parseInt(profileId));
			// Content is copied only when the source profile has a script id above 0 and that
			// script's text is neither null nor empty.
			if (profileScriptId > 0) {
				String scriptContent = CFXScript.readScriptContent(profileScriptId);
				if (scriptContent != null && !"".equalsIgnoreCase(scriptContent)) {
					CFXScript.writeScriptContent(newProfileScriptId, scriptContent);
				}
			}
			request.setAttribute("responseText",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.sucesssave"));

		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To Save ");
			logger.log(Priority.ERROR,
					"Exception Occured in UpdatesaveAndContinueScript Action", e);
		}

		return "response";
	}

	/**
	 * Renames a profile's events script from oldprofileName to newprofileName under
	 * "<catBase>/<catId>/Files/SCRIPTS". It reads the old file, deletes it, and writes the same
	 * text under the new name. If the old file does not exist, an empty file is written under the
	 * new name.
	 */
	public String UpdateSaveAndContinueScript() {
		HttpSession session = request.getSession(false);
		String optionId = request.getParameter("catId");
		String newprofileName = request.getParameter("newprofileName");
		String oldprofileName = request.getParameter("oldprofileName");
		String scriptContent = "";
		String filelocation = "";

		String documentRoot = ApplicationUtil.getDocumentsBasePath();

		String scriptsFolder = CatFileLocator.getCatBasePath()
				+ ApplicationUtil.AMM_FILE_SEPERATOR + optionId
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS";
		filelocation = scriptsFolder
				+ ApplicationUtil.AMM_FILE_SEPERATOR + oldprofileName
				+ "_events.js";
		try {
			// The first check keeps the catId segment from leading out of the cat base. The second
			// keeps the old profile name inside the scripts folder.
			if (!isInsideFolder(CatFileLocator.getCatBasePath(), scriptsFolder)
					|| !isInsideFolder(scriptsFolder, filelocation)) {
				throw new IOException("Invalid script location: " + oldprofileName);
			}
			File script = new SaferFile(filelocation);
			if (script.exists()) {
				scriptContent = ApplicationUtil.readFileContent(filelocation);
				script.delete();
			}
			// Rebuilds the same scripts folder path so the folder can be created when it is
			// missing.
			filelocation = CatFileLocator.getCatBasePath()
					+ ApplicationUtil.AMM_FILE_SEPERATOR + optionId
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS";

			File file = new SaferFile(filelocation);

			if (!file.exists()) {
				file.mkdirs();
			}
			filelocation = filelocation + ApplicationUtil.AMM_FILE_SEPERATOR
					+ newprofileName + "_events.js";
			// The new profile name gets the same containment check before the write.
			if (!isInsideFolder(scriptsFolder, filelocation)) {
				throw new IOException("Invalid script location: " + newprofileName);
			}
			ApplicationUtil.writeContentToFile(filelocation, scriptContent);
			request.setAttribute("responseText",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.sucesssave"));

		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To Save ");
			logger.log(Priority.ERROR,
					"Exception Occured in UpdatesaveAndContinueScript Action", e);
		}

		return "response";
	}

	/**
	 * Project, subject and system lookups below all follow one pattern: they pass request
	 * parameters to the DAO and put the returned list, unconverted, into responseText.
	 */
	public String loadProjectsForCatOptions() {

		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getProjects();
		request.setAttribute("responseText", resposeText);

		return "response";
	}

	/**
	 * Subjects are listed for the "projectName" parameter.
	 */
	public String loadSubjectsForCatOptions() {

		String projectName = request.getParameter("projectName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSubjects(projectName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Returns the mappings of the subject named in "subjectName".
	 */
	public String loadSubjectsMappingsForCatOptions() {

		String subjectName = request.getParameter("subjectName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSubjectMappings(subjectName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Returns the mappings of the project named in "projectName".
	 */
	public String loadProjectMappingsForCatOptions() {

		String projectName = request.getParameter("projectName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getProjectMappings(projectName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	public String loadSystemsForCatOptions() {

		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSystems();
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Environments are listed for the "systemName" parameter.
	 */
	public String loadSystemEnvironmentsForCatOptions() {

		String systemName = request.getParameter("systemName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSystemEnvironments(systemName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Tables need both the system and the environment name.
	 */
	public String loadSystemEnvironmentTablesForCatOptions() {

		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSystemEnvironmentTables(systemName, envName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Columns are narrowed by system, environment and table name.
	 */
	public String loadSystemEnvironmentTableColumnsForCatOptions() {

		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		CatOptionDao dao = new CatOptionDao();
		ArrayList resposeText = dao.getSystemEnvironmentTableColumns(systemName,
				envName, tableName);
		request.setAttribute("responseText", resposeText);
		return "response";
	}

	/**
	 * Returns the tabs of one profile as Jackson-serialised JSON. The profile id comes from
	 * "catprofileId" or, when that parameter is absent, from element 0 of getCatDetails for the
	 * model's cat id.
	 */
	public String loadDialogTabs() {

		CatOptionDao dao = new CatOptionDao();

		int catId = model.getCatId();
		String catProfileId = request.getParameter("catprofileId");
		if (catProfileId == null) {
			String catAllProperties[] = dao.getCatDetails(catId);
			catProfileId = catAllProperties[0];

		}
		List<CFXDialogTab> dialogTabs = dao.getDialogTabs(catId,
				Integer.parseInt(catProfileId));

		ObjectMapper mapper = new ObjectMapper();

		String userSchemeName = null;
		try {
			// convert the dialog tabs to a JSON string
			userSchemeName = mapper.writeValueAsString(dialogTabs);
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(CATDialogAction.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		request.setAttribute("responseText", userSchemeName);

		return "response";
	}

	/**
	 * Deletes a tab. If it has no options, the tab is removed directly and the boolean result is
	 * returned. Otherwise its options are deleted first and the tab only after that succeeds.
	 */
	public String deleteCatDialogProfileTab() {
		checkSessionAndUser();
		String tabId = request.getParameter("dialogTabId");
		CatOptionDao dao = new CatOptionDao();
		ArrayList catoptions = dao.getTabsForDialogTab(tabId);
		if (catoptions.isEmpty()) {
			boolean responseText = dao.deleteDialogTab(tabId);
			request.setAttribute("responseText", responseText);
			return "response";
		}
		boolean isTabsDeleted = dao.deleteTabs(catoptions);
		boolean isTabDeleted = false;
		if (isTabsDeleted) {
			isTabDeleted = dao.deleteDialogTab(tabId);
		}
		// Success puts the boolean true in responseText, while failure puts a message string, so
		// clients receive different types.
		if (isTabDeleted) {
			request.setAttribute("responseText", isTabDeleted);
		} else {
			request.setAttribute("responseText", "Fail  to delete ");
		}
		return "response";
	}

	/**
	 * Creates a tab named by "TabName" under "profileId" and returns the new tab id from the DAO.
	 */
	public String saveCatDialogTab() {
		int tabId = 0;
		checkSessionAndUser();

		Integer optionId = model.getCatId();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		CatOptionDao dao = new CatOptionDao();
		String userId = userDetails.getUserId();
		String tabName = request.getParameter("TabName");
		String profileId = request.getParameter("profileId");
		tabId = dao.saveDialogTab(tabName, profileId, userId);

		request.setAttribute("responseText", tabId);
		return "response";
	}

	/**
	 * Lists the dialogs of the "catId" parameter for the "dialougegrid" view.
	 */
	public String getDialougeForCatId() {
		String id = request.getParameter("catId");

		CatOptionDao dao = new CatOptionDao();
		List<CFXDialog> dl = dao.getDialogListByCatId(id);
		request.setAttribute("catDialogList", dl);
		return "dialougegrid";
	}

	/**
	 * Renames a dialog. Only the id, the new name and the user id reach the DAO.
	 */
	public String EditCatDailougeName() {
		checkSessionAndUser();
		String dailougeId = request.getParameter("dailougeId");
		String dailougeName = request.getParameter("dailougeName");
		String dailougeOName = request.getParameter("dailougeOName");
		String catNId = request.getParameter("catId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		CatOptionDao dao = new CatOptionDao();
		boolean responseText = dao.updateDialogName(Integer.parseInt(dailougeId),
				dailougeName, userId);
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Deletes a dialog together with its profile id looked up from the dialog, then updates the
	 * cat type with "D". The reported value is that update's result, or false when the delete
	 * failed.
	 */
	public String deleteCatDailouge() {
		boolean responseText = false;
		checkSessionAndUser();
		String dailougeId = request.getParameter("dailougeId");
		String catId = request.getParameter("catId");
		CatOptionDao dao = new CatOptionDao();
		int profileId = dao.getDialogProfileId(Integer.parseInt(dailougeId));
		boolean isDialogueDeleted = dao.deleteDialog(dailougeId, profileId);
		if (isDialogueDeleted) {
			responseText = CatOptionDao.updateCatType(Integer.parseInt(catId),
					Integer.parseInt(dailougeId), "D");
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Saves the "workdiagram" text as the cat's workflow and reports success or failure as a
	 * message.
	 */
	public String saveCatWorkflow() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		CatOptionDao dao = new CatOptionDao();
		boolean isFlowSaved = dao.saveWorkflow(request.getParameter("workdiagram"),
				Integer.parseInt(request.getParameter("catId")), userId);
		if (isFlowSaved) {
			request.setAttribute("responseText",
					"Work Flow saved successfully");
		} else {
			request.setAttribute("responseText", "Work Flow saving Failed");
		}
		return "response";
	}

	/**
	 * Returns the stored formatted workflow from the app preference
	 * "CAT_OPTION_WORKFLOW_FORMATTED_<catId>". When none is stored, a one-link default is built
	 * instead.
	 */
	public String getFormattedWorkflow() {

		checkSessionAndUser();
		DatabaseUtilDAO hdao = new DatabaseUtilDAO();
		CatOptionDao dao = new CatOptionDao();
		String catId = request.getParameter("catId");
		String jsonString = hdao.getAppPreferences("CAT_OPTION_WORKFLOW_FORMATTED_"
				+ catId);

		if (jsonString == null) {
			String catAllProperties[] = dao.getCatDetails(Integer.parseInt(catId));
			// The default link takes ID, DIALOGID and DIALOG_NAME from cat details 0, 1 and 2. For
			// example, {"7","12","Start"} yields
			// {"LINK":[{"ID":"7","DIALOGID":"12",...,"DIALOG_NAME":"Start",...}]}, with
			// NEXT_DIALOG, PREVIOUS_DIALOG and DIALOG_CONTENT left empty.
			String links_array = "{\"LINK\":[{\"ID\":\"" + catAllProperties[0] + "\",\"DIALOGID\":\""
					+ catAllProperties[1]
					+ "\",\"NEXT_DIALOG\":\"\",\"CATAGORY\":\"Dialog\" ,\"PREVIOUS_DIALOG\":\"\",\"DIALOG_NAME\":\""
					+ catAllProperties[2] + "\",\"DIALOG_CONTENT\":\"\"}]}";

			request.setAttribute("responseText", links_array);
			return "response";
		}
		request.setAttribute("responseText", jsonString);
		return "response";
	}

	/**
	 * Creates a conditional script record for the cat and returns its new id.
	 */
	public String saveCatConditionalScriptName() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String scriptName = request.getParameter("scriptName");
		String catId = request.getParameter("catId");

		CatOptionDao dao = new CatOptionDao();
		int scriptId = dao.saveScriptName(scriptName, Integer.parseInt(catId),
				userId);

		request.setAttribute("responseText", scriptId);
		return "response";
	}

	/**
	 * Renames a conditional script and reports the DAO's status number. Any exception reports a
	 * failure message instead.
	 */
	public String updateCatConditionalScriptName() {
		HttpSession session = request.getSession(false);

		try {
			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			String userId = userDetails.getUserId();
			String scriptName = request.getParameter("scriptName");
			String scriptOName = request.getParameter("scriptOName");
			String catId = request.getParameter("catId");
			String catScriptId = request.getParameter("catScriptId");

			int status = CatOptionDao.updateScriptName(scriptName, catId, catScriptId);
			if (status > 0) {
				request.setAttribute("responseText", status);
			} else {
				request.setAttribute("responseText", status);
			}

		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To update ");
			logger.log(Priority.ERROR,
					"Exception Occured in updateCatConditionalScriptName" + "" +
					" Action", e);
		}
		return "response";

	}

	/**
	 * Writes a conditional script to "<docs>/CATFX/SCRIPTS/<scriptId>/<scriptId>.js", creating the
	 * id folder when needed.
	 */
	public String saveCatConditionalScript() {
		HttpSession session = request.getSession(false);
		String scriptContent = request.getParameter("scriptContent");
		String catId = request.getParameter("catId");
		String scriptName = request.getParameter("scriptName");
		String scriptId = request.getParameter("scriptId");

		String filelocation = "";
		String documentRoot = ApplicationUtil.getDocumentsBasePath();

		filelocation = documentRoot + ApplicationUtil.AMM_FILE_SEPERATOR
				+ "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR
				+ "SCRIPTS"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId;
		try {
			String scriptsFolder = documentRoot + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "SCRIPTS";
			// The id folder must sit strictly inside SCRIPTS. A scriptId of ".." resolves to the
			// CATFX folder and is refused.
			if (!isInsideFolder(scriptsFolder, filelocation)) {
				throw new IOException("Invalid script location: " + scriptId);
			}
			File file = new SaferFile(filelocation);

			if (!file.exists()) {
				file.mkdirs();
			}
			filelocation = filelocation + ApplicationUtil.AMM_FILE_SEPERATOR
					+ scriptId + ".js";
			ApplicationUtil.writeContentToFile(filelocation, scriptContent);
			request.setAttribute("responseText", "Script Saved Successfully");

		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To Save ");
			logger.log(Priority.ERROR,
					"Exception Occured in saveAndContinueScript Action", e);
		}
		return "response";
	}

	/**
	 * Streams a conditional script file after the same containment check on its full path. A
	 * missing or unreadable file is reported as a failure message, and the method returns null
	 * either way.
	 */
	public String getCatConditionalScript() {

		String documentRoot = ApplicationUtil.getDocumentsBasePath();

		String scriptId = request.getParameter("scriptId");
		String catId = request.getParameter("catId");
		CatOptionDao dao = new CatOptionDao();
		String filelocation = documentRoot + ApplicationUtil.AMM_FILE_SEPERATOR
				+ "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR
				+ "SCRIPTS"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId
				+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js";
		try {
			String scriptsFolder = documentRoot + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR
					+ "SCRIPTS";
			if (!isInsideFolder(scriptsFolder, filelocation)) {
				throw new IOException("Invalid script location: " + scriptId);
			}
			response.getWriter().write(
					ApplicationUtil.readFileContent(filelocation));

		} catch (IOException e) {

			request.setAttribute("responseText", "Failed To Get Script Content ");
			logger.log(Priority.ERROR,
					"Exception Occured in getScriptContent Action", e);
		}
		return null;
	}

	/**
	 * Lists the cat's scripts for the "dialougegrid" view. The "type" attribute set to "Scripts"
	 * distinguishes it from the dialog listing.
	 */
	public String getScriptForCatId() {

		String id = request.getParameter("catId");

		CatOptionDao dao = new CatOptionDao();
		List<String[]> dl = dao.getScriptsForCat(Integer.parseInt(id));
		request.setAttribute("catScriptsList", dl);
		request.setAttribute("type", "Scripts");
		return "dialougegrid";
	}

	/**
	 * Deletes a workflow script, then updates the cat type with "S". The update's result, or
	 * false, is reported.
	 */
	public String deleteCatWorkFlowScript() {
		boolean responseText = false;
		checkSessionAndUser();
		String scriptId = request.getParameter("scriptId");
		String catId = request.getParameter("catId");

		CatOptionDao dao = new CatOptionDao();

		boolean isScriptDeleted = dao.deleteCatScript(Integer.parseInt(scriptId));
		if (isScriptDeleted) {
			responseText = dao.updateCatType(Integer.parseInt(catId),
					Integer.parseInt(scriptId), "S");
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Each row is [dialogName, dialogId, dprofileId]. The rows are sorted with
	 * DialogNameComparator before becoming JSON objects.
	 */
	public String getDialogNames() throws IOException, JSONException {
		checkSessionAndUser();
		String catId = request.getParameter("catId");
		JSONArray profileList = new JSONArray();
		CatOptionDao dao = new CatOptionDao();
		List<String[]> profiles = dao.getDialogNamesList(Integer.parseInt(catId));
		Collections.sort(profiles, new DialogNameComparator(this));
		JSONObject Profile_json;
		for (String[] string : profiles) {
			Profile_json = new JSONObject();
			Profile_json.put("dialogName", string[0]);
			Profile_json.put("dialogId", string[1]);
			Profile_json.put("dprofileId", string[2]);
			profileList.put(Profile_json);

		}

		// The JSON text is JavaScript-encoded by ESAPI before writing, so the client receives
		// escaped text rather than raw JSON.
		response.getWriter().write(
				ESAPI.encoder().encodeForJavaScript(profileList.toString()));
		return null;
	}

	/**
	 * Works the same way as getDialogNames, but for script rows of the form [scriptName,
	 * scriptId].
	 */
	public String getScriptNames() throws IOException, JSONException {
		checkSessionAndUser();
		String catId = request.getParameter("catId");
		JSONArray profileList = new JSONArray();
		CatOptionDao dao = new CatOptionDao();
		List<String[]> profiles = dao.getScriptsForCat(Integer.parseInt(catId));
		Collections.sort(profiles, new ScriptNameComparator(this));
		JSONObject Profile_json;
		for (String[] string : profiles) {
			Profile_json = new JSONObject();
			Profile_json.put("scriptName", string[0]);
			Profile_json.put("scriptId", string[1]);
			profileList.put(Profile_json);

		}

		response.getWriter().write(
				ESAPI.encoder().encodeForJavaScript(profileList.toString()));
		return null;
	}

	/**
	 * Returns the cat's workflow id, creating a workflow named "NewWorkFlow" when the lookup gives
	 * 0. A missing "catId" defaults to "-1".
	 */
	public String addNewDailogWorkflow() {
		checkSessionAndUser();
		int workflowId;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String catId = request.getParameter("catId");
		if (catId == null)
			catId = "-1";
		String workflowName = "NewWorkFlow";
		CatOptionDao dao = new CatOptionDao();
		workflowId = dao.getWorkflowId(Integer.parseInt(catId));
		if (workflowId == 0) {
			workflowId = dao.createWorkflow(Integer.parseInt(catId),
					workflowName, userId);
			// markCatType runs right after creation, before the id is checked, so it also runs
			// when creation returned 0 or less.
			CatOptionDao.markCatType(Integer.parseInt(catId), workflowId, "W");

			if (workflowId <= 0) {
				request.setAttribute("responseText", "Workflow creation failed");
				return "response";

			}
		}

		request.setAttribute("responseText", workflowId);

		return "response";
	}

	/**
	 * Always builds the default single-link workflow JSON from the cat details and ignores any
	 * stored formatted workflow.
	 */
	public String getFormatedWrkflwForOldVersionCAT() {
		checkSessionAndUser();

		CatOptionDao dao = new CatOptionDao();
		String catId = request.getParameter("catId");

		String catAllProperties[] = CatOptionDao.getCatDetails(Integer.parseInt(catId));
		String links_array = "{\"LINK\":[{\"ID\":\"" + catAllProperties[0] + "\",\"DIALOGID\":\""
				+ catAllProperties[1]
				+ "\",\"NEXT_DIALOG\":\"\",\"CATAGORY\":\"Dialog\" ,\"PREVIOUS_DIALOG\":\"\",\"DIALOG_NAME\":\""
				+ catAllProperties[2] + "\",\"DIALOG_CONTENT\":\"\"}]}";

		request.setAttribute("responseText", links_array);

		return "response";
	}

	/**
	 * responseText is set only for a non-zero workflow id. Otherwise the view gets no value.
	 */
	public String getCatWorkflowIDbyCatID() {
		checkSessionAndUser();
		int workflowId;

		CatOptionDao dao = new CatOptionDao();
		String catId = request.getParameter("catId");

		workflowId = dao.getWorkflowIdForCat(Integer.parseInt(catId));
		if (workflowId != 0) {
			request.setAttribute("responseText", workflowId);
		}

		return "response";
	}

	/**
	 * Turns the current dialog id into another id through getDialogIdString and loads the tabs for
	 * it, using the same argument position as the profile id in loadDialogTabs. A non-numeric
	 * string from the DAO makes Integer.parseInt throw NumberFormatException, which propagates.
	 */
	public String loadDialogsOnDailodId() {
		String currentId = request.getParameter("currentDailogId");
		int dialogId = ApplicationUtil.parseInt(currentId);
		CatOptionDao dao = new CatOptionDao();
		String dailogIdStr = dao.getDialogIdString(dialogId);
		int finaldailogId = Integer.parseInt(dailogIdStr);
		List<CFXDialogTab> dialogTabs = dao.getDialogTabs(model.getCatId(),
				finaldailogId);

		ObjectMapper mapper = new ObjectMapper();

		String userSchemeName = null;
		try {
			// convert the dialog tabs to a JSON string
			userSchemeName = mapper.writeValueAsString(dialogTabs);
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(CATDialogAction.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		request.setAttribute("responseText", userSchemeName);
		return "response";

	}

}
