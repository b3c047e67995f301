package unnamed;

import com.brivonix.cat.dao.CFXDialog;
import com.brivonix.cat.dao.CFXDialogTab;
import com.brivonix.cat.dao.CFXProfile;
import com.brivonix.cat.form.CATOption;
import com.brivonix.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The dialogs of code automation templates (CAT_DIALOGS -> CAT_DIALOG_PROFILES -> CAT_DIALOG_TABS ->
 * CAT_OPTIONS), their profile and conditional scripts (CFX_SCRIPTS, files as CFXScript says), their
 * dialog-flow diagram (CFX_WORKFLOWS type 'DIALOG'), the template's components (CFX_COMPONENT_MAPPINGS,
 * type D dialog, S script, W workflow) and the pick-lists of option widgets. Keys unnamed.catoptiondao.*.
 */
public class CatOptionDao {

	private static final String SQL = "unnamed.catoptiondao.";

	// ---- dialogs

	/** The dialogs of a template, each with its profiles and tabs and the options of its default profile. */
	public List<CFXDialog> getDialogList(int catId) {
		List<CFXDialog> dialogs = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "dialogs", catId)) {
			dialogs.add(dialog(row, -1, -1));
		}
		return dialogs;
	}

	public List<CFXDialog> getDialogs(int catId) {
		return getDialogList(catId);
	}

	public List<CFXDialog> getDialogsByCatId(int catId) {
		return getDialogList(catId);
	}

	public List<CFXDialog> getDialogListByCatId(String catId) {
		return getDialogList(ApplicationUtil.parseInt(catId, -1));
	}

	/** The dialog of that id (one or none). */
	public List<CFXDialog> getDialogsByDialogId(int dialogId) {
		List<CFXDialog> dialogs = new ArrayList<>();
		Map<String, String> row = RepositorySql.row(SQL + "dialog", dialogId);
		if (row != null) {
			dialogs.add(dialog(row, -1, -1));
		}
		return dialogs;
	}

	/** The dialog with the options of the given profile. */
	public List<CFXDialog> getDialogsForProfile(int dialogId, int profileId) {
		List<CFXDialog> dialogs = new ArrayList<>();
		Map<String, String> row = RepositorySql.row(SQL + "dialog", dialogId);
		if (row != null) {
			dialogs.add(dialog(row, profileId, -1));
		}
		return dialogs;
	}

	/** The first dialog of a template with the options of one tab of a profile. */
	public List<CFXDialog> getDialogsForTab(int catId, int profileId, int tabId) {
		List<CFXDialog> dialogs = new ArrayList<>();
		Map<String, String> row = RepositorySql.row(SQL + "profiledialog", profileId);
		if (row != null) {
			dialogs.add(dialog(row, profileId, tabId));
		}
		return dialogs;
	}

	/** The dialog names of a template: {name, dialog id, default profile id}. */
	public List<String[]> getDialogNamesList(int catId) {
		List<String[]> names = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "dialogs", catId)) {
			names.add(new String[] { row.get("DIALOG_NAME"), row.get("DIALOG_ID"), row.get("DEFAULT_PROFILE_ID") });
		}
		return names;
	}

	/**
	 * Saves dialogs of a template: a dialog, profile or tab with id 0 (or unknown) is added, others updated;
	 * the options of each tab replace the tab's options (catOptionProperties: the option's JSON).
	 */
	public boolean saveDialogs(List<CFXDialog> dialogs, int catId) {
		for (CFXDialog dialog : dialogs) {
			int dialogId = dialog.getId();
			if (dialogId <= 0 || RepositorySql.row(SQL + "dialog", dialogId) == null) {
				dialogId = RepositorySql.insert(SQL + "insertdialog", catId, dialog.getName(), dialog.getCatDialogProperties(), dialog.getCreatedBy(),
						dialog.getLastModifiedBy());
				markCatType(catId, dialogId, "D");
			} else {
				RepositorySql.update(SQL + "updatedialog", dialog.getName(), dialog.getCatDialogProperties(), dialog.getLastModifiedBy(), dialogId);
			}
			int defaultProfile = dialog.getCatDialogDefaultProfileId();
			for (CFXProfile profile : dialog.getCatDialogProfileList()) {
				int profileId = profile.getProfileId();
				if (profileId <= 0 || RepositorySql.row(SQL + "profile", profileId) == null) {
					int given = profileId;
					profileId = RepositorySql.insert(SQL + "insertprofile", dialogId, catId, profile.getProfileName(), profile.getCreatedBy(),
							profile.getLastModifiedBy());
					defaultProfile = defaultProfile == given || defaultProfile <= 0 ? profileId : defaultProfile;
				} else {
					RepositorySql.update(SQL + "updateprofile", profile.getProfileName(), profile.getLastModifiedBy(), profileId);
				}
				for (CFXDialogTab tab : profile.getCatTabsList()) {
					int tabId = tab.getTabId();
					if (tabId <= 0 || RepositorySql.row(SQL + "tab", tabId) == null) {
						tabId = RepositorySql.insert(SQL + "inserttab", profileId, dialogId, tab.getDialogTabName(), tab.getTabProperties(),
								tab.getCreatedBy(), tab.getLastModifiedBy());
					} else {
						RepositorySql.update(SQL + "updatetab", tab.getDialogTabName(), tab.getTabProperties(), tab.getLastModifiedBy(), tabId);
					}
					RepositorySql.update(SQL + "deletetaboptions", tabId);
					float order = 1;
					for (CATOption option : tab.getCatOptionsList()) {
						CATOption full = option;
						if (!StringUtils.isBlank(option.getCatOptionProperties())) {
							full = CatFormLoader.toOption(optionRow(option, catId));
						}
						RepositorySql.insert(SQL + "insertoption", catId, tabId, option.getCatOptionName(), full.getCatOptionTitle(),
								full.getCatOptionType(), full.getCatOptionDefaultValue(), full.getCatOptionList(),
								StringUtils.defaultIfBlank(option.getCatOptionProperties(), "{}"), order++, option.getCreatedBy(), option.getLastModifiedBy());
					}
				}
			}
			RepositorySql.update(SQL + "defaultprofile", defaultProfile, dialogId);
		}
		return true;
	}

	/** A row as CAT_OPTIONS holds it, so CatFormLoader.toOption reads an option posted as JSON. */
	private static Map<String, String> optionRow(CATOption option, int catId) {
		Map<String, String> row = new java.util.HashMap<>();
		row.put("OPTION_ID", String.valueOf(Math.max(option.getCatOptionId(), 0)));
		row.put("CAT_ID", String.valueOf(catId));
		org.json.JSONObject json = new org.json.JSONObject(option.getCatOptionProperties());
		row.put("PROPERTIES", option.getCatOptionProperties());
		row.put("OPTION_NAME", option.getCatOptionName());
		row.put("OPTION_TITLE", json.optString("title", json.optString("catOptionTitle", option.getCatOptionName())));
		row.put("OPTION_TYPE", json.optString("type", json.optString("catOptionType", null)));
		row.put("DEFAULT_VALUE", json.optString("defaultValue", json.optString("catOptionDefaultValue", null)));
		row.put("OPTION_LIST", json.optString("list", json.optString("catOptionList", null)));
		row.put("OPTION_ORDER", "1");
		return row;
	}

	public boolean updateDialogName(int dialogId, String name, String userId) {
		return !StringUtils.isBlank(name) && RepositorySql.update(SQL + "renamedialog", name.trim(), userId, dialogId) > 0;
	}

	/** The default (or first) profile of a dialog, 0 when it has none. */
	public int getDialogProfileId(int dialogId) {
		return ApplicationUtil.parseInt(getDialogIdString(dialogId), 0);
	}

	public String getDialogIdString(int dialogId) {
		Map<String, String> row = RepositorySql.row(SQL + "dialog", dialogId);
		int profile = row == null ? 0 : ApplicationUtil.parseInt(row.get("DEFAULT_PROFILE_ID"), 0);
		if (profile <= 0) {
			profile = ApplicationUtil.parseInt(RepositorySql.value(SQL + "firstprofile", dialogId), 0);
		}
		return String.valueOf(profile);
	}

	/** Deletes a dialog with its profiles, tabs and options. */
	public boolean deleteDialog(String dialogId, int profileId) {
		int id = ApplicationUtil.parseInt(dialogId, -1);
		RepositorySql.update(SQL + "deletedialogoptions", id);
		RepositorySql.update(SQL + "deletedialogtabs", id);
		RepositorySql.update(SQL + "deletedialogprofiles", id);
		return RepositorySql.update(SQL + "deletedialog", id) > 0;
	}

	/** {default profile id, dialog id, dialog name} of a template's first dialog ({"0", "0", ""} when none). */
	public static String[] getCatDetails(int catId) {
		Map<String, String> row = RepositorySql.row(SQL + "dialogs", catId);
		if (row == null) {
			return new String[] { "0", "0", "" };
		}
		return new String[] { new CatOptionDao().getDialogIdString(Integer.parseInt(row.get("DIALOG_ID"))), row.get("DIALOG_ID"), row.get("DIALOG_NAME") };
	}

	/** {template id, template name}: the folders of a template's files (CatFileLocator.getCatBasePath()/id/Files/name). */
	public static String[] getCatFolderNames(int catId) {
		return new String[] { String.valueOf(catId), StringUtils.defaultString(RepositorySql.value(SQL + "catname", catId)) };
	}

	/** "true" when the template has options in any dialog, else "false". */
	public String getCatOptionsStatus(String catId) {
		return String.valueOf(ApplicationUtil.parseInt(RepositorySql.value(SQL + "optioncount", ApplicationUtil.parseInt(catId, -1)), 0) > 0);
	}

	/** The number of links of the template's dialog flow. */
	public int getConnectionStatus(String catId) {
		int workflowId = getWorkflowId(ApplicationUtil.parseInt(catId, -1));
		if (workflowId <= 0) {
			return 0;
		}
		org.json.JSONObject diagram = new org.json.JSONObject(BdeService.getWorkflowJson(workflowId));
		return diagram.optJSONArray("linkDataArray") == null ? 0 : diagram.getJSONArray("linkDataArray").length();
	}

	// ---- profiles and tabs

	public String getProfileName(String profileId) {
		return StringUtils.defaultString(RepositorySql.value(SQL + "profilename", ApplicationUtil.parseInt(profileId, -1)));
	}

	public boolean deleteProfile(int profileId, int dialogId) {
		RepositorySql.update(SQL + "deleteprofileoptions", profileId);
		RepositorySql.update(SQL + "deleteprofiletabs", profileId);
		return RepositorySql.update(SQL + "deleteprofile", profileId, dialogId) > 0;
	}

	/** The tabs of a profile with their options. */
	public List<CFXDialogTab> getDialogTabs(int catId, int profileId) {
		List<CFXDialogTab> tabs = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "tabs", profileId)) {
			tabs.add(tab(row));
		}
		return tabs;
	}

	/** A new tab of a profile; its id. */
	public int saveDialogTab(String tabName, String profileId, String userId) {
		int profile = ApplicationUtil.parseInt(profileId, -1);
		String dialogId = RepositorySql.value(SQL + "profiledialogid", profile);
		return RepositorySql.insert(SQL + "inserttab", profile, ApplicationUtil.parseInt(dialogId, -1), tabName, "{}", userId, userId);
	}

	/** The option ids of a dialog tab. */
	public ArrayList getTabsForDialogTab(String tabId) {
		ArrayList ids = new ArrayList();
		for (Map<String, String> row : RepositorySql.rows(SQL + "taboptions", ApplicationUtil.parseInt(tabId, -1))) {
			ids.add(row.get("OPTION_ID"));
		}
		return ids;
	}

	/** Deletes options by id. */
	public boolean deleteTabs(ArrayList optionIds) {
		for (Object id : optionIds) {
			RepositorySql.update(SQL + "deleteoption", ApplicationUtil.parseInt(id, -1));
		}
		return true;
	}

	public boolean deleteDialogTab(String tabId) {
		return RepositorySql.update(SQL + "deletetab", ApplicationUtil.parseInt(tabId, -1)) > 0;
	}

	public boolean deleteCatOption(int optionId, int tabId) {
		return RepositorySql.update(SQL + "deletetaboption", optionId, tabId) > 0;
	}

	// ---- scripts

	/** The script of a profile, 0 when it has none. */
	public int getProfileScriptId(int profileId) {
		return Math.max(ApplicationUtil.parseInt(RepositorySql.value(SQL + "profilescript", profileId), 0), 0);
	}

	public int findProfileScriptId(int profileId) {
		return getProfileScriptId(profileId);
	}

	/** Gives a profile a (new) script named after it; the script's id. */
	public int saveProfile(String profileId, String profileName, String userId) {
		int profile = ApplicationUtil.parseInt(profileId, -1);
		String catId = RepositorySql.value(SQL + "profilecat", profile);
		int scriptId = RepositorySql.insert(SQL + "insertscript", ApplicationUtil.parseInt(catId, -1), profileName + "_events", "PROFILE", userId, userId);
		RepositorySql.update(SQL + "setprofilescript", scriptId, profile);
		return scriptId;
	}

	public boolean deleteCatScript(int scriptId) {
		return RepositorySql.update(SQL + "deletescript", scriptId) > 0;
	}

	/** Unlinks a profile from its script and deletes the script's files. */
	public void deleteProfileScriptFile(int profileId, int scriptId) {
		RepositorySql.update(SQL + "setprofilescript", -1, profileId);
		ApplicationUtil.deleteFolder(new java.io.File(com.brivonix.cat.dao.CFXScript.FilesPath(scriptId)).getParent());
	}

	/** The conditional scripts of a template: {name, id}. */
	public List<String[]> getScriptsForCat(int catId) {
		List<String[]> scripts = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "catscripts", catId)) {
			scripts.add(new String[] { row.get("SCRIPT_NAME"), row.get("SCRIPT_ID") });
		}
		return scripts;
	}

	/** A new conditional script of a template; its id (0 when the name is empty or taken). */
	public int saveScriptName(String scriptName, int catId, String userId) {
		if (StringUtils.isBlank(scriptName) || RepositorySql.value(SQL + "scriptbyname", catId, scriptName.trim()) != null) {
			return 0;
		}
		int id = RepositorySql.insert(SQL + "insertscript", catId, scriptName.trim(), "CONDITIONAL", userId, userId);
		markCatType(catId, id, "S");
		return id;
	}

	/** Renames a script of a template; rows changed (0 when the name is taken). */
	public static int updateScriptName(String scriptName, String catId, String scriptId) {
		if (StringUtils.isBlank(scriptName) || RepositorySql.value(SQL + "scriptbyname", ApplicationUtil.parseInt(catId, -1), scriptName.trim()) != null) {
			return 0;
		}
		return RepositorySql.update(SQL + "renamescript", scriptName.trim(), ApplicationUtil.parseInt(scriptId, -1));
	}

	// ---- the dialog flow (CFX_WORKFLOWS type DIALOG)

	/** The dialog flow of a template, 0 when it has none. */
	public int getWorkflowId(int catId) {
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "dialogflow", catId), 0);
	}

	public int getWorkflowIdForCat(int catId) {
		return getWorkflowId(catId);
	}

	public int createWorkflow(int catId, String name, String userId) {
		return RepositorySql.insert(SQL + "insertdialogflow", catId, name, "{\"nodeDataArray\":[],\"linkDataArray\":[]}", userId, userId);
	}

	/** Saves the diagram of a template's dialog flow (created when it has none). */
	public boolean saveWorkflow(String diagram, int catId, String userId) {
		if (diagram == null) {
			return false;
		}
		int id = getWorkflowId(catId);
		if (id <= 0) {
			id = createWorkflow(catId, "NewWorkFlow", userId);
			markCatType(catId, id, "W");
		}
		return RepositorySql.update(SQL + "savediagram", diagram, userId, id) > 0;
	}

	// ---- components of a template

	/** Records that a component (type D, S or W) belongs to a template. */
	public static boolean markCatType(int catId, int componentId, String type) {
		return componentId > 0 && RepositorySql.update(SQL + "markcomponent", catId, componentId, type, catId, componentId, type) >= 0;
	}

	/** Drops the record that a component (type D, S or W) belongs to a template. */
	public static boolean updateCatType(int catId, int componentId, String type) {
		RepositorySql.update(SQL + "unmarkcomponent", catId, componentId, type);
		return true;
	}

	// ---- pick-lists of option widgets

	public ArrayList getProjects() {
		return column(SQL + "projects");
	}

	public ArrayList getSubjects(String projectName) {
		return column(SQL + "subjects", projectName);
	}

	public ArrayList getSubjectMappings(String subjectName) {
		return column(SQL + "subjectmappings", subjectName);
	}

	public ArrayList getProjectMappings(String projectName) {
		return column(SQL + "projectmappings", projectName);
	}

	public ArrayList getSystems() {
		return column(SQL + "systems");
	}

	public ArrayList getSystemEnvironments(String systemName) {
		return column(SQL + "environments", systemName);
	}

	public ArrayList getSystemEnvironmentTables(String systemName, String envName) {
		return column(SQL + "tables", systemName, envName);
	}

	public ArrayList getSystemEnvironmentTableColumns(String systemName, String envName, String tableName) {
		return column(SQL + "columns", systemName, envName, tableName);
	}

	private static ArrayList column(String key, Object... params) {
		ArrayList values = new ArrayList();
		for (Map<String, String> row : RepositorySql.rows(key, params)) {
			values.add(row.values().iterator().next());
		}
		return values;
	}

	// ---- rows to objects

	private CFXDialog dialog(Map<String, String> row, int profileId, int tabId) {
		CFXDialog dialog = new CFXDialog(row.get("DIALOG_NAME"));
		dialog.setId(Integer.parseInt(row.get("DIALOG_ID")));
		dialog.setCatId(ApplicationUtil.parseInt(row.get("CAT_ID"), -1));
		dialog.setCatDialogProperties(row.get("PROPERTIES"));
		dialog.setCatDialogDefaultProfileId(ApplicationUtil.parseInt(getDialogIdString(dialog.getId()), -1));
		dialog.setCreatedBy(row.get("CREATED_BY"));
		dialog.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		int chosen = profileId > 0 ? profileId : dialog.getCatDialogDefaultProfileId();
		for (Map<String, String> p : RepositorySql.rows(SQL + "profiles", dialog.getId())) {
			CFXProfile profile = new CFXProfile();
			profile.setProfileId(Integer.parseInt(p.get("PROFILE_ID")));
			profile.setDialogId(dialog.getId());
			profile.setProfileName(p.get("PROFILE_NAME"));
			profile.setScriptId(ApplicationUtil.parseInt(p.get("SCRIPT_ID"), -1));
			profile.setCreatedBy(p.get("CREATED_BY"));
			profile.setLastModifiedBy(p.get("LAST_MODIFIED_BY"));
			profile.setCatTabsList(getDialogTabs(dialog.getCatId(), profile.getProfileId()));
			if (profile.getProfileId() == chosen) {
				for (CFXDialogTab tab : profile.getCatTabsList()) {
					if (tabId <= 0 || tab.getTabId() == tabId) {
						dialog.getCatOptionsList().addAll(tab.getCatOptionsList());
					}
				}
			}
			dialog.getCatDialogProfileList().add(profile);
		}
		return dialog;
	}

	private static CFXDialogTab tab(Map<String, String> row) {
		CFXDialogTab tab = new CFXDialogTab();
		tab.setTabId(Integer.parseInt(row.get("TAB_ID")));
		tab.setProfileId(ApplicationUtil.parseInt(row.get("PROFILE_ID"), -1));
		tab.setDialogTabName(row.get("TAB_NAME"));
		tab.setTabProperties(row.get("PROPERTIES"));
		tab.setCreatedBy(row.get("CREATED_BY"));
		tab.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		for (Map<String, String> option : RepositorySql.rows(SQL + "taboptionrows", tab.getTabId())) {
			CATOption o = CatFormLoader.toOption(option);
			o.setCatOptionProperties(option.get("PROPERTIES"));
			tab.getCatOptionsList().add(o);
		}
		return tab;
	}
}
