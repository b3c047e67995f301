/*
 * Stores and reads code automation templates, their tabs and their options through RepositorySql
 * queries keyed "unnamed.catformloader.*", while template scripts live as files at CatFileLocator
 * paths. Rows become CATForm and CATOption through toForm and toOption, and each option is also
 * kept whole as JSON in PROPERTIES through the shared Jackson MAPPER. Tabs are found by the key
 * tabKey derives from a name, and the template, script and workflow writes that take a tab name
 * create the tab on demand. Copying and importing go through getCatForm, addTemplate, write and
 * saveOption, so each ends with a row, a script file and re-inserted options.
 */
package unnamed;

import com.analytixds.cat.xml.v2.AMMDocument;
import com.analytixds.cat.xml.v2.CodegenTemplateDocument;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.dao.CFXWorkflow;
import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.cat.form.CATTabDetails;
import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The code automation templates (CAT) and their forms.
 */
public class CatFormLoader {

	/**
	 * The templates a module offers to run, name -> name: the bundled templates of the
	 * application (CatalogRepository).
	 */
	public Map<String, String> loadForms(String module) {
		// The module argument plays no part; each bundled template name maps to itself, in the
		// iteration order of CatalogRepository.templates.
		Map<String, String> forms = new LinkedHashMap<>();
		// Iterating under the CatalogRepository class monitor keeps out any code that changes
		// templates while holding that same lock.
		synchronized (CatalogRepository.class) {
			for (String name : CatalogRepository.templates.keySet()) {
				forms.put(name, name);
			}
		}
		return forms;
	}

	/** The code generation templates of a module: the same templates as loadForms. */
	public Map<String, String> loadCodeGenTemplates(String module) {
		// loadForms ignores the module, so both methods return the same names.
		return loadForms(module);
	}

	// ---------------------------------------------------------------- templates, tabs and options
	// Templates are rows of CAT_TEMPLATES in tabs (CAT_TABS, key "com.ads.mm.stb.<name>"); their scripts
	// are files (CatFileLocator); options are CAT_OPTIONS rows (PROPERTIES: the CATOption as JSON).
	// Keys unnamed.catformloader.* (cat.properties).

	private static final Logger logger = Logger.getLogger(CatFormLoader.class);
	private static final String SQL = "unnamed.catformloader.";
	private static final String TAB_PREFIX = "com.ads.mm.stb.";

	/** The template of that id (a new form when there is none). */
	public static CATForm getTemplate(String catId) {
		// A non-numeric catId parses to -1, finds no row and yields an empty CATForm instead of an
		// exception; duplicateTemplate tests getCatId() <= 0 to tell the cases apart.
		Map<String, String> row = RepositorySql.row(SQL + "template", ApplicationUtil.parseInt(catId, -1));
		return row == null ? new CATForm() : toForm(row);
	}

	public static CATForm loadCatForm(String catId) {
		return getTemplate(catId);
	}

	/** The template with its options (catOptionsList). */
	public static CATForm getCatForm(String catId) {
		CATForm form = getTemplate(catId);
		// getTemplate alone leaves catOptionsList unset; duplicateTemplate and buildExportDocument
		// rely on this call to iterate the options.
		form.setCatOptionsList(getCatTypes(catId));
		return form;
	}

	/** The id of the template of that name, 0 when there is none. */
	public int findCatIdByName(String name) {
		// A null or non-numeric result becomes 0, so 0 means no match; the name is looked up
		// across all tabs, unlike isCatTemplateExists.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "idbyname", name), 0);
	}

	/** The templates by tab name (tabs in display order); module "CAT": all, else the enabled ones. */
	public Map<String, List<CATForm>> getTemplateMap(String module) {
		Map<String, List<CATForm>> map = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "templates")) {
			// Module "CAT" keeps disabled templates; other modules drop only rows whose
			// CAT_ENABLED is exactly "0", so a null flag counts as enabled.
			if ("CAT".equalsIgnoreCase(module) || !"0".equals(row.get("CAT_ENABLED"))) {
				// Templates without a tab name are grouped under the empty string; groups appear
				// in the order the query first returns each tab.
				map.computeIfAbsent(StringUtils.defaultString(row.get("TAB_NAME")), k -> new ArrayList<>()).add(toForm(row));
			}
		}
		return map;
	}

	/** The tabs: key (the tab key without "com.ads.mm.stb.") -> name. */
	public static Map getTabDisplayItems() {
		Map<String, String> tabs = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "tabs")) {
			// Relies on every TAB_KEY starting with the prefix, as tabKey builds them:
			// "com.ads.mm.stb.my_tab" gives "my_tab"; a shorter key would throw
			// StringIndexOutOfBoundsException.
			tabs.put(row.get("TAB_KEY").substring(TAB_PREFIX.length()), row.get("TAB_NAME"));
		}
		return tabs;
	}

	/** The content types a template's output can have. */
	public static List getOutputContentTypes() {
		// A fresh ArrayList on each call, so a caller may change it without affecting later
		// callers.
		return new ArrayList<>(Arrays.asList("text/plain", "text/html", "text/xml", "text/csv", "application/json", "application/sql",
				"application/zip", "application/octet-stream"));
	}

	/** Adds a template in the tab of that name (the tab is created when it does not exist); the id in the status. */
	public RequestStatus addTemplate(CATForm form, String catTabName, boolean encrypted) {
		if (StringUtils.isBlank(form.getCatName())) {
			return new RequestStatus(false, "Template name is mandatory");
		}
		String tabKey = tabKey(catTabName);
		// catId "0" leaves no template out of the count, so any same-named template in the tab
		// blocks the add.
		if (isCatTemplateExists(form.getCatName(), tabKey, "0")) {
			return new RequestStatus(false, "A template named " + form.getCatName() + " already exists in this tab");
		}
		// The tab is found or created before the insert because the template row stores the tab's
		// numeric id.
		int tabId = createCatTab(tabKey, catTabName.trim());
		// Only the row is written here, with Javascript as the default language and "1" (enabled)
		// as the default CAT_ENABLED; the script file is written by callers such as
		// duplicateTemplate and importTemplate.
		int id = RepositorySql.insert(SQL + "insert", form.getCatName().trim(), form.getCatDesc(), tabId,
				StringUtils.defaultIfEmpty(form.getCatScriptLang(), "Javascript"), form.getOutputContentType(), form.getOutputFileExt(),
				encrypted ? "1" : "0", StringUtils.defaultIfEmpty(form.getCatEnabled(), "1"), image(form), form.getCatStockImg(),
				form.getCatMultiMapping(), form.getCatMultiMetadata(), form.getCatMappingLevel(), form.getCatMetadataLevel(),
				form.getCatUploadXml(), form.getModuleName(), form.getCreatedBy(), form.getLastModifiedBy());
		// An id of 0 or less from the insert counts as a failed insert.
		if (id <= 0) {
			return new RequestStatus(false, "Create failed");
		}
		RequestStatus status = new RequestStatus(true, "Template saved");
		status.setId(String.valueOf(id));
		return status;
	}

	/** Updates a template (clearImage: its uploaded image goes). */
	public boolean updateTemplate(CATForm form, String catTabName, String catId, boolean clearImage) {
		int tabId = createCatTab(tabKey(catTabName), catTabName.trim());
		// A new upload replaces the stored image. With no upload, the stored image is kept unless
		// clearImage is set, in which case null is written.
		String image = image(form);
		if (image == null && !clearImage) {
			image = RepositorySql.value(SQL + "image", ApplicationUtil.parseInt(catId, -1));
		}
		// Encryption is stored as "1" when catEncrypted is "1" or ApplicationUtil.parseBoolean
		// accepts it, else "0". Unlike addTemplate, no name-clash check is made here.
		return RepositorySql.update(SQL + "update", form.getCatName(), form.getCatDesc(), tabId,
				StringUtils.defaultIfEmpty(form.getCatScriptLang(), "Javascript"), form.getOutputContentType(), form.getOutputFileExt(),
				ApplicationUtil.parseBoolean(form.getCatEncrypted()) || "1".equals(form.getCatEncrypted()) ? "1" : "0", StringUtils.defaultIfEmpty(form.getCatEnabled(), "1"), image,
				form.getCatStockImg(), form.getCatMultiMapping(), form.getCatMultiMetadata(), form.getCatMappingLevel(),
				form.getCatMetadataLevel(), form.getCatUploadXml(), form.getLastModifiedBy(), ApplicationUtil.parseInt(catId, -1)) > 0;
	}

	/** Deletes a template with its options, dialogs and component mappings (files: the caller). */
	public boolean deleteTemplate(String catId) {
		int id = ApplicationUtil.parseInt(catId, -1);
		// Dependent rows are removed before the template row. Only that last delete decides the
		// result, and script files and folders are left to the caller.
		for (String key : new String[] { "deleteoptions", "deletetabsofcat", "deleteprofilesofcat", "deletedialogs", "deletemappings" }) {
			RepositorySql.update(SQL + key, id);
		}
		return RepositorySql.update(SQL + "delete", id) > 0;
	}

	/** A copy of a template (name "Copy of ...", its script and options) in the tab of that name. */
	public boolean duplicateTemplate(String catId, String catTabName, String createdBy) {
		CATForm form = getCatForm(catId);
		// An unknown id comes back from getTemplate as an empty form, which this test catches.
		if (form.getCatId() <= 0) {
			return false;
		}
		String name = "Copy of " + form.getCatName();
		// Names are checked across all tabs: with "Copy of Load" taken, the loop tries "Copy of
		// Load (2)", then "(3)", until findCatIdByName returns 0.
		for (int i = 2; findCatIdByName(name) > 0; i++) {
			name = "Copy of " + form.getCatName() + " (" + i + ")";
		}
		form.setCatName(name);
		form.setCreatedBy(createdBy);
		form.setLastModifiedBy(createdBy);
		// A blank target tab keeps the source's tab. The encrypted flag is carried over so the
		// copied script, still in its stored form, is read the same way. The image bytes toForm
		// loaded are copied too.
		RequestStatus status = addTemplate(form, StringUtils.isBlank(catTabName) ? form.getCatTabName() : catTabName, "1".equals(form.getCatEncrypted()));
		if (!status.isRequestSuccess()) {
			return false;
		}
		int newId = Integer.parseInt(status.getId());
		// form still holds the source's catId here, since addTemplate reports the new id only in
		// the status.
		String script = ApplicationUtil.readFileContent(CatFileLocator.getTemplatePath(form.getCatId()));
		if (script != null) {
			write(CatFileLocator.getTemplatePath(newId), script);
		}
		for (CATOption option : form.getCatOptionsList()) {
			option.setCatId(newId);
			// A zero id makes saveOption insert a new row for the copy rather than update the
			// source's option.
			option.setCatOptionId(0);
			saveOption(option, newId);
		}
		return true;
	}

	/** Whether another template (not catId) of that name is in the tab of that key. */
	public static boolean isCatTemplateExists(String catName, String tabKey, String catId) {
		// The query gets the trimmed name, the tab key and the id to leave out (0 when catId is
		// not a number); a null count parses to 0, meaning no clash.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "namecount", StringUtils.trimToEmpty(catName), tabKey,
				ApplicationUtil.parseInt(catId, 0)), 0) > 0;
	}

	/** The ids of a template's components: "D" its profile scripts, "S" its own scripts, "W" its workflows. */
	public static ArrayList getComponentIds(int catId, ArrayList ids, String type) {
		// Any type other than "D" or "S", null included, reads workflows.
		String key = "D".equals(type) ? "profilescripts" : "S".equals(type) ? "scripts" : "workflows";
		for (Map<String, String> row : RepositorySql.rows(SQL + key, catId)) {
			// ids is both input and output: an id is appended to the caller's list only when not
			// already present, and the same list is returned.
			if (!ids.contains(row.get("ID"))) {
				ids.add(row.get("ID"));
			}
		}
		return ids;
	}

	/** The ids of both lists, once each. */
	public static ArrayList mergeIds(ArrayList first, ArrayList second) {
		// The ids of second come first, then those of first not yet present: first [1, 2] and
		// second [2, 3] give [2, 3, 1]. contains uses equals, so "2" and 2 count as different ids.
		ArrayList merged = new ArrayList(second);
		for (Object id : first) {
			if (!merged.contains(id)) {
				merged.add(id);
			}
		}
		return merged;
	}

	/** Drops the component mappings of those scripts. */
	public void removeComponents(ArrayList dataIds, ArrayList systemIds) {
		for (Object id : mergeIds(dataIds, systemIds)) {
			// Each id is unmapped as component type "S", whichever list it came from.
			RepositorySql.update(SQL + "deletecomponent", ApplicationUtil.parseInt(id, -1), "S");
		}
	}

	/** Deletes scripts with their files. */
	public static void deleteSystemComponents(ArrayList scriptIds) {
		for (Object id : scriptIds) {
			RepositorySql.update(SQL + "deletescript", ApplicationUtil.parseInt(id, -1));
			ApplicationUtil.deleteFolder(CFXScript.FilesPath(ApplicationUtil.parseInt(id, -1)));
		}
	}

	/** Deletes workflows with their files. */
	public static void deleteWorkflows(ArrayList workflowIds) {
		for (Object id : workflowIds) {
			RepositorySql.update(SQL + "deleteworkflow", ApplicationUtil.parseInt(id, -1));
			// The workflow's component mappings of type "W" go with its row, before its folder is
			// removed.
			RepositorySql.update(SQL + "deletecomponent", ApplicationUtil.parseInt(id, -1), "W");
			ApplicationUtil.deleteFolder(CFXWorkflow.FilesPath(ApplicationUtil.parseInt(id, -1)));
		}
	}

	/** The profile scripts of a template: script id -> profile name (their files are <id>.js, exported as <profile>_events.js). */
	public static Map getScriptFiles(String catId) {
		Map<String, String> files = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "profilescriptfiles", ApplicationUtil.parseInt(catId, -1))) {
			// A repeated SCRIPT_ID keeps the last profile name read.
			files.put(row.get("SCRIPT_ID"), row.get("PROFILE_NAME"));
		}
		return files;
	}

	/** Moves a template within a tab (rowOrder: its new position) or into another tab. */
	public boolean changeTemplateOrder(String catId, String catTabName, String rowOrder) {
		// With a blank tab name the tab id is -1. It is bound twice to fill the query's two
		// places, and an unparseable rowOrder becomes 0 through num.
		int tabId = StringUtils.isBlank(catTabName) ? -1 : createCatTab(tabKey(catTabName), catTabName.trim());
		return RepositorySql.update(SQL + "order", num(rowOrder), tabId, tabId, ApplicationUtil.parseInt(catId, -1)) > 0;
	}

	public boolean updateRowOrder(String catId, String catTabName, String rowOrder) {
		return changeTemplateOrder(catId, catTabName, rowOrder);
	}

	/** Moves a script into the tab of that name. */
	public boolean changeScriptOrder(String scriptId, String catTabName) {
		return RepositorySql.update(SQL + "scripttab", createCatTab(tabKey(catTabName), catTabName.trim()), ApplicationUtil.parseInt(scriptId, -1)) > 0;
	}

	/** Moves a workflow into the tab of that name. */
	public boolean changeWorkflowOrder(String workflowId, String catTabName) {
		return RepositorySql.update(SQL + "workflowtab", createCatTab(tabKey(catTabName), catTabName.trim()), ApplicationUtil.parseInt(workflowId, -1)) > 0;
	}

	/** Moves an option of a template to a new position. */
	public boolean changeOptionOrder(String catId, String rowOrder, String catOptionId) {
		// Positions are parsed as doubles, so fractional text such as "2.5" is accepted; bad text
		// becomes 0.
		return RepositorySql.update(SQL + "optionorder", num(rowOrder), ApplicationUtil.parseInt(catOptionId, -1),
				ApplicationUtil.parseInt(catId, -1)) > 0;
	}

	// ---- tabs

	/** The id of the tab of that key, created (named tabName) when there is none. */
	public int createCatTab(String tabKey, String tabName) {
		// Tabs are matched by key, so "My Tab" and "my_tab" both resolve to
		// "com.ads.mm.stb.my_tab" and share one tab.
		String id = RepositorySql.value(SQL + "tabid", tabKey);
		if (id != null) {
			return Integer.parseInt(id);
		}
		// A new tab goes after the last one: num turns a null maximum (no tabs yet) into 0, so the
		// first tab gets order 1. It is visible, has no description, and its id is the one the
		// insert returns.
		return RepositorySql.insert(SQL + "inserttab", tabKey, tabName, "", num(RepositorySql.value(SQL + "maxtaborder")) + 1, 1);
	}

	/** The tab of that name (or key). */
	public static CATTabDetails getCatTab(String catTabName) {
		// Bound both as the derived key and as the raw text, so a name or a key finds the tab;
		// with no row an empty CATTabDetails comes back.
		Map<String, String> row = RepositorySql.row(SQL + "tab", tabKey(catTabName), catTabName);
		CATTabDetails tab = new CATTabDetails();
		if (row != null) {
			// catTabId receives the tab key, not the numeric id.
			tab.setCatTabId(row.get("TAB_KEY"));
			tab.setCatTabName(row.get("TAB_NAME"));
			tab.setCatTabDescription(row.get("TAB_DESCRIPTION"));
			tab.setCatTabDisplayOrder(row.get("DISPLAY_ORDER"));
			tab.setCatTabVisibility(row.get("VISIBLE"));
			tab.setIsCatTabSystemBased(row.get("SYSTEM_BASED"));
		}
		return tab;
	}

	/** The name of the tab of that key (or id). */
	public static String getCatTabName(String tabId) {
		// The same text is bound as key and as numeric id (-1 when not a number); an unknown tab
		// gives "".
		return StringUtils.defaultString(RepositorySql.value(SQL + "tabname", tabId, ApplicationUtil.parseInt(tabId, -1)));
	}

	public static boolean updateCatTabVisibility(String catTabId, String visibility) {
		// "1", or a value parseBoolean accepts, stores 1 and anything else 0. catTabId is bound
		// raw and as tabKey builds it, so a key or a name matches.
		return RepositorySql.update(SQL + "tabvisibility", ApplicationUtil.parseBoolean(visibility) || "1".equals(visibility) ? 1 : 0, catTabId,
				tabKey(catTabId)) > 0;
	}

	/** A new tab (catTabName, catTabDescription): "success`..." or "failure`...". */
	public String insertCatTab(CATForm form) {
		if (StringUtils.isBlank(form.getCatTabName())) {
			// Results are "success" or "failure", a backquote, then the message, for the caller to
			// split.
			return "failure`Tab name is mandatory";
		}
		if (RepositorySql.value(SQL + "tabid", tabKey(form.getCatTabName())) != null) {
			return "failure`A tab named " + form.getCatTabName() + " already exists";
		}
		// The tab is visible unless catTabVisibility is exactly "0", and it is ordered after the
		// current last tab, as in createCatTab.
		RepositorySql.insert(SQL + "inserttab", tabKey(form.getCatTabName()), form.getCatTabName().trim(), form.getCatTabDescription(),
				num(RepositorySql.value(SQL + "maxtaborder")) + 1, "0".equals(form.getCatTabVisibility()) ? 0 : 1);
		return "success`Tab created";
	}

	/** Renames/describes the tab of key catTabId. */
	public String updateCatTab(CATForm form) {
		// The key is rebuilt from the new name, so renaming a tab also changes its key; the row is
		// found by the old key held in catTabId.
		int n = RepositorySql.update(SQL + "updatetab", tabKey(form.getCatTabName()), form.getCatTabName().trim(), form.getCatTabDescription(),
				form.getCatTabId());
		return n > 0 ? "success`Tab updated" : "failure`Tab not found";
	}

	/** Puts the tab sourceId (key) at the place of targetId. */
	public String reorderCatTabs(String sourceId, String targetId) {
		// Both orders are read before either write, so the two updates swap them: a source at 3
		// and a target at 1 leave the source at 1 and the target at 3.
		String target = RepositorySql.value(SQL + "taborder", targetId);
		String source = RepositorySql.value(SQL + "taborder", sourceId);
		if (target == null || source == null) {
			return "failure`Tab not found";
		}
		RepositorySql.update(SQL + "settaborder", num(source), targetId);
		RepositorySql.update(SQL + "settaborder", num(target), sourceId);
		return "success`Tab order changed";
	}

	/** Deletes a tab with its templates (and their files). */
	public RequestStatus deleteCatTabAndTemplates(String catTabId, HttpSession session) {
		// The tab must exist by key; session is not used.
		if (RepositorySql.value(SQL + "tabid", catTabId) == null) {
			return new RequestStatus(false, "Tab not found");
		}
		for (Map<String, String> row : RepositorySql.rows(SQL + "templatesoftab", catTabId)) {
			// Each template's rows go through deleteTemplate, then its script file and folder are
			// removed; the tab row goes last.
			deleteTemplate(row.get("CAT_ID"));
			ApplicationUtil.deleteTemplateFile(CatFileLocator.getTemplatePath(Integer.parseInt(row.get("CAT_ID"))));
			ApplicationUtil.deleteFolder(CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + row.get("CAT_ID"));
		}
		RepositorySql.update(SQL + "deletetab", catTabId);
		return new RequestStatus(true, "Tab deleted");
	}

	// ---- options of a template

	public static List getCatTypes(String catId) {
		List<CATOption> options = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "options", ApplicationUtil.parseInt(catId, -1))) {
			options.add(toOption(row));
		}
		return options;
	}

	public static CATOption getCatOption(String optionId) {
		Map<String, String> row = RepositorySql.row(SQL + "option", ApplicationUtil.parseInt(optionId, -1));
		return row == null ? new CATOption() : toOption(row);
	}

	/** Saves options (a JSON array of CATOption, or one option) of a template: new ones added, known ids updated. */
	public static boolean saveTemplateOptions(String optionsJson, int catId) {
		try {
			String json = StringUtils.trimToEmpty(optionsJson);
			// Text starting with "[" is read as an array; anything else is read as one object
			// wrapped in an array.
			JSONArray array = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
			for (int i = 0; i < array.length(); i++) {
				CATOption option = MAPPER.readValue(array.getJSONObject(i).toString(), CATOption.class);
				// The first option without a name stops the loop with false, but options saved
				// before it stay saved.
				if (StringUtils.isBlank(option.getCatOptionName())) {
					return false;
				}
				saveOption(option, catId);
			}
			return true;
		} catch (Exception e) {
			// Any parse or save failure, DaoException included, is logged and reported as false.
			logger.error("Options not saved", e);
			return false;
		}
	}

	public static boolean deleteCatType(String optionId) {
		return RepositorySql.update(SQL + "deleteoption", ApplicationUtil.parseInt(optionId, -1)) > 0;
	}

	static void saveOption(CATOption option, int catId) {
		try {
			// The whole option is also stored as JSON in PROPERTIES, so fields without a column
			// survive the round trip through toOption.
			String properties = MAPPER.writeValueAsString(option);
			// An update needs both a positive id and an existing row; a stale id inserts a new row
			// instead.
			if (option.getCatOptionId() > 0 && RepositorySql.row(SQL + "option", option.getCatOptionId()) != null) {
				RepositorySql.update(SQL + "updateoption", option.getCatOptionName(), option.getCatOptionTitle(), option.getCatOptionType(),
						option.getCatOptionDefaultValue(), option.getCatOptionList(), properties, option.getCatOptionOrder(), option.getCatOptionId());
			} else {
				RepositorySql.insert(SQL + "insertoption", catId, option.getCatOptionName(), option.getCatOptionTitle(), option.getCatOptionType(),
						option.getCatOptionDefaultValue(), option.getCatOptionList(), properties, option.getCatOptionOrder());
			}
		} catch (IOException e) {
			throw new DaoException(e.getMessage());
		}
	}

	static CATOption toOption(Map<String, String> row) {
		CATOption option = new CATOption();
		try {
			// PROPERTIES is read first and the columns are applied over it, so a column value wins
			// over the JSON. Unreadable JSON leaves a fresh option filled from the columns only.
			if (!StringUtils.isBlank(row.get("PROPERTIES"))) {
				option = MAPPER.readValue(row.get("PROPERTIES"), CATOption.class);
			}
		} catch (IOException e) {
			logger.warn("Option properties not read: " + e.getMessage());
		}
		// OPTION_ID and CAT_ID must be numeric; a null or bad value throws NumberFormatException.
		option.setCatOptionId(Integer.parseInt(row.get("OPTION_ID")));
		option.setCatId(Integer.parseInt(row.get("CAT_ID")));
		option.setCatOptionName(row.get("OPTION_NAME"));
		option.setCatOptionTitle(row.get("OPTION_TITLE"));
		option.setCatOptionType(row.get("OPTION_TYPE"));
		option.setCatOptionDefaultValue(row.get("DEFAULT_VALUE"));
		option.setCatOptionList(row.get("OPTION_LIST"));
		// A null or bad OPTION_ORDER becomes 0.
		option.setCatOptionOrder((float) num(row.get("OPTION_ORDER")));
		return option;
	}

	// ---- other settings

	/** TIME_TOTALFILES = "<minutes>:<files>" of the version history. */
	public static void saveHistoryConfig(CATForm form, String option) {
		// The option argument is not used. A time of 30 with 10 files stores "30:10"; a null part
		// becomes empty, as in ":10".
		new DatabaseUtilDAO().setAppPreferences("TIME_TOTALFILES", StringUtils.defaultString(form.getTime()) + ":" + StringUtils.defaultString(form.getNoOfFiles()));
	}

	public static Integer getDefaultWorkflowId(String catId) {
		// -1 when the template has no default workflow or the value is not a number.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "defaultworkflow", ApplicationUtil.parseInt(catId, -1)), -1);
	}

	public static boolean setDefaultWorkflow(String catId, String workflowId) {
		return RepositorySql.update(SQL + "setdefaultworkflow", ApplicationUtil.parseInt(workflowId, -1), ApplicationUtil.parseInt(catId, -1)) > 0;
	}

	/**
	 * Where a component (type CAT, SCRIPT or WORKFLOW) is used: {ISEXISTS: "true"/"false", CAT_IDS: the templates
	 * mapping it, WF_IDS: the workflows whose diagram names it}.
	 */
	public static JSONObject getExistenceInfo(int componentId, String type) {
		JSONArray cats = new JSONArray();
		// The type is reduced to its upper-cased first letter: "script" becomes "S", "workflow"
		// "W", "CAT" "C".
		for (Map<String, String> row : RepositorySql.rows(SQL + "componentusers", componentId, StringUtils.left(StringUtils.upperCase(type), 1))) {
			cats.put(row.get("CAT_ID"));
		}
		JSONArray workflows = new JSONArray();
		// Every workflow's diagram is parsed and scanned, not just those tied to one template.
		for (Map<String, String> row : RepositorySql.rows(SQL + "allworkflows")) {
			// A blank DIAGRAM counts as an empty diagram; text that is not JSON throws
			// JSONException out of the method.
			JSONObject diagram = new JSONObject(StringUtils.defaultIfBlank(row.get("DIAGRAM"), "{}"));
			JSONArray nodes = diagram.optJSONArray("nodeDataArray");
			for (int i = 0; nodes != null && i < nodes.length(); i++) {
				JSONObject node = nodes.getJSONObject(i);
				// A node matches when its id equals componentId as text and its category equals
				// the type, ignoring case. The break lists each workflow once, however many nodes
				// match.
				if (String.valueOf(componentId).equals(node.optString("id")) && StringUtils.upperCase(type).equals(StringUtils.upperCase(node.optString("category")))) {
					workflows.put(row.get("WORKFLOW_ID"));
					break;
				}
			}
		}
		JSONObject info = new JSONObject();
		// ISEXISTS is the string "true" or "false", not a JSON boolean.
		info.put("ISEXISTS", String.valueOf(cats.length() > 0 || workflows.length() > 0));
		info.put("CAT_IDS", cats);
		info.put("WF_IDS", workflows);
		return info;
	}

	/** The run menu: [{tab, templates: [{id, name, type "CAT"}], workflows: [{id, name, type "WORKFLOW"}]}]. */
	public static JSONArray buildRunTemplateJson(Map templateMap, Map workflowMap) {
		JSONArray tabs = new JSONArray();
		// Tabs with templates come first in their map's order, then tabs that have only workflows;
		// a tab missing from either map gets an empty array there.
		Set<Object> names = new LinkedHashSet<>(templateMap.keySet());
		names.addAll(workflowMap.keySet());
		for (Object tab : names) {
			JSONObject json = new JSONObject().put("tab", tab);
			JSONArray templates = new JSONArray();
			for (Object o : (List) templateMap.getOrDefault(tab, new ArrayList<>())) {
				CATForm form = (CATForm) o;
				templates.put(new JSONObject().put("id", form.getCatId()).put("name", form.getCatName()).put("type", "CAT")
						.put("scriptLanguage", form.getCatScriptLang()));
			}
			JSONArray workflows = new JSONArray();
			for (Object o : (List) workflowMap.getOrDefault(tab, new ArrayList<>())) {
				Map<String, String> wf = (Map<String, String>) o;
				workflows.put(new JSONObject().put("id", wf.get("WORKFLOW_ID")).put("name", wf.get("WORKFLOW_NAME")).put("type", "WORKFLOW"));
			}
			tabs.put(json.put("templates", templates).put("workflows", workflows));
		}
		return tabs;
	}

	// ---- export / import (AMMDocument)

	/** The export document of a template (added to document when given). */
	public AMMDocument buildExportDocument(String catId, AMMDocument document) {
		// When a document is given, the template is appended to it, so several templates can share
		// one export.
		AMMDocument doc = document == null ? new AMMDocument() : document;
		CATForm form = getCatForm(catId);
		CodegenTemplateDocument.CodegenTemplate template = doc.getAMM().getCodegenTemplates().addNewCodegenTemplate();
		template.setName(form.getCatName());
		template.setTabName(form.getCatTabName());
		template.setDescription(form.getCatDesc());
		template.setScriptLanguage(form.getCatScriptLang());
		template.setOutputContentType(form.getOutputContentType());
		template.setOutputFileExt(form.getOutputFileExt());
		template.setEncrypted(form.getCatEncrypted());
		template.setMultiMapping(form.getCatMultiMapping());
		template.setMultiMetadata(form.getCatMultiMetadata());
		template.setUploadXml(form.getCatUploadXml());
		template.setSourceId(String.valueOf(form.getCatId()));
		// The script is exported as stored, still encrypted when the template is, with the
		// encrypted flag beside it; a missing file exports as "".
		template.setScript(StringUtils.defaultString(ApplicationUtil.readFileContent(CatFileLocator.getTemplatePath(form.getCatId()))));
		for (CATOption option : form.getCatOptionsList()) {
			try {
				// Each option travels as its own JSON string, the same form saveOption keeps in
				// PROPERTIES.
				template.getOptions().add(MAPPER.writeValueAsString(option));
			} catch (IOException e) {
				throw new DaoException(e.getMessage());
			}
		}
		return doc;
	}

	/** Imports the templates of an export document; the id of the first one (0 when the text is none). */
	public int importXml(String xml, String createdBy, String uploadFlag) {
		AMMDocument doc;
		try {
			// Text that does not parse as an export yields 0 rather than an exception.
			doc = AMMDocument.parse(xml);
		} catch (Exception e) {
			logger.warn("Not a template export: " + e.getMessage());
			return 0;
		}
		int first = 0;
		for (CodegenTemplateDocument.CodegenTemplate template : doc == null ? new ArrayList<CodegenTemplateDocument.CodegenTemplate>()
				: doc.getAMM().getCodegenTemplates().getCodegenTemplateList()) {
			int id = importTemplate(template, createdBy, uploadFlag);
			// first keeps the first non-zero id: if the first template fails with 0 and the second
			// gets 57, the result is 57.
			first = first == 0 ? id : first;
		}
		return first;
	}

	/**
	 * Imports one template into its tab. A template of that name in the tab is kept (uploadFlag "skip": its id
	 * comes back), replaced ("overwrite"/"replace") or joined by a copy under a new name.
	 */
	public int importTemplate(CodegenTemplateDocument.CodegenTemplate template, String createdBy, String uploadFlag) {
		// Templates without a tab name go to the tab "Imported".
		String tabName = StringUtils.defaultIfBlank(template.getTabName(), "Imported");
		// Clashes are looked for only within the target tab.
		int existing = ApplicationUtil.parseInt(RepositorySql.value(SQL + "idinTab", template.getName(), tabKey(tabName)), 0);
		CATForm form = new CATForm();
		form.setCatName(template.getName());
		form.setCatDesc(template.getDescription());
		form.setCatScriptLang(template.getScriptLanguage());
		form.setOutputContentType(template.getOutputContentType());
		form.setOutputFileExt(template.getOutputFileExt());
		// A missing encrypted flag means "0". catEnabled is left unset, so addTemplate and
		// updateTemplate both store "1" (enabled).
		form.setCatEncrypted(StringUtils.defaultIfEmpty(template.getEncrypted(), "0"));
		form.setCatMultiMapping(template.getMultiMapping());
		form.setCatMultiMetadata(template.getMultiMetadata());
		form.setCatUploadXml(template.getUploadXml());
		form.setCreatedBy(createdBy);
		form.setLastModifiedBy(createdBy);
		int id;
		if (existing > 0 && "skip".equalsIgnoreCase(uploadFlag)) {
			// "skip" returns the existing id without touching its row, script or options.
			return existing;
		} else if (existing > 0 && ("overwrite".equalsIgnoreCase(uploadFlag) || "replace".equalsIgnoreCase(uploadFlag))) {
			id = existing;
			// Overwrite keeps the id and the stored image (no upload, clearImage false), then
			// drops all old options so only the imported ones remain.
			updateTemplate(form, tabName, String.valueOf(id), false);
			RepositorySql.update(SQL + "deleteoptions", id);
		} else {
			// Otherwise a clash takes the first free "Name (2)", "Name (3)" within the tab; with
			// no clash the loop is skipped and the name is kept.
			for (int i = 2; existing > 0; i++) {
				form.setCatName(template.getName() + " (" + i + ")");
				existing = ApplicationUtil.parseInt(RepositorySql.value(SQL + "idinTab", form.getCatName(), tabKey(tabName)), 0);
			}
			RequestStatus status = addTemplate(form, tabName, "1".equals(form.getCatEncrypted()));
			if (!status.isRequestSuccess()) {
				return 0;
			}
			id = Integer.parseInt(status.getId());
		}
		// The script file is written for both new and overwritten templates, replacing any earlier
		// file.
		write(CatFileLocator.getTemplatePath(id), StringUtils.defaultString(template.getScript()));
		for (String json : template.getOptions()) {
			try {
				CATOption option = MAPPER.readValue(json, CATOption.class);
				// Id 0 makes saveOption insert a fresh row for the imported template.
				option.setCatOptionId(0);
				saveOption(option, id);
			} catch (IOException e) {
				// An unreadable option is skipped with a warning, and the rest still import.
				logger.warn("Option not imported: " + e.getMessage());
			}
		}
		return id;
	}

	// ---- helpers

	private static final org.codehaus.jackson.map.ObjectMapper MAPPER = new org.codehaus.jackson.map.ObjectMapper()
			.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** "com.ads.mm.stb.<name lower-cased, blanks as _>"; a key stays as it is. */
	static String tabKey(String tabName) {
		String name = StringUtils.trimToEmpty(tabName);
		// "My Tab" gives "com.ads.mm.stb.my_tab". Each whitespace character becomes one
		// underscore, so "A  B" gives "a__b", and null or blank text gives the bare prefix.
		return name.startsWith(TAB_PREFIX) ? name : TAB_PREFIX + name.toLowerCase().replaceAll("\\s", "_");
	}

	private static double num(String text) {
		try {
			// Null text throws NullPointerException and bad text NumberFormatException; both are
			// caught as RuntimeException and give 0.
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String image(CATForm form) {
		// null means no new upload, which updateTemplate reads as keeping the stored image unless
		// clearImage is set.
		return form.getData() == null ? null : Base64.getEncoder().encodeToString(form.getData());
	}

	static CATForm toForm(Map<String, String> row) {
		CATForm form = new CATForm();
		// CAT_ID must be numeric; the flag columns default to "0" when empty.
		form.setCatId(Integer.parseInt(row.get("CAT_ID")));
		form.setCatName(row.get("CAT_NAME"));
		form.setCatDesc(row.get("CAT_DESCRIPTION"));
		form.setCatTabId(row.get("TAB_KEY"));
		form.setCatTabName(row.get("TAB_NAME"));
		form.setCatScriptLang(row.get("SCRIPT_LANG"));
		form.setOutputContentType(row.get("OUTPUT_CONTENT_TYPE"));
		form.setOutputFileExt(row.get("OUTPUT_FILE_EXT"));
		form.setCatEncrypted(StringUtils.defaultIfEmpty(row.get("CAT_ENCRYPTED"), "0"));
		form.setCatEnabled(row.get("CAT_ENABLED"));
		form.setCatSystemBased(row.get("SYSTEM_BASED"));
		form.setCatStockImg(row.get("STOCK_IMAGE"));
		if (row.get("CAT_IMAGE") != null) {
			// The stored image is Base64 text, decoded back to the bytes image() encoded;
			// catImageExist is set only when one is present.
			form.setData(Base64.getDecoder().decode(row.get("CAT_IMAGE")));
			form.setCatImageExist(true);
		}
		// CAT_ORDER is kept both as text and as a number, 0 when not numeric.
		form.setCatTempOrder(row.get("CAT_ORDER"));
		form.setRowOrder(num(row.get("CAT_ORDER")));
		form.setCatMultiMapping(StringUtils.defaultIfEmpty(row.get("MULTI_MAPPING"), "0"));
		form.setCatMultiMetadata(StringUtils.defaultIfEmpty(row.get("MULTI_METADATA"), "0"));
		form.setCatMappingLevel(StringUtils.defaultIfEmpty(row.get("MAPPING_LEVEL"), "0"));
		form.setCatMetadataLevel(StringUtils.defaultIfEmpty(row.get("METADATA_LEVEL"), "0"));
		form.setCatUploadXml(StringUtils.defaultIfEmpty(row.get("UPLOAD_XML"), "0"));
		form.setModuleName(row.get("MODULE_NAME"));
		form.setDefaultWorkflowId(row.get("DEFAULT_WORKFLOW_ID"));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDateTime(row.get("CREATED_DATE_TIME"));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		// LAST_MODIFIED_BY fills both lastModifiedBy and modifiedBy.
		form.setModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return form;
	}

	private static void write(String path, String content) {
		try {
			ApplicationUtil.writeContentToFile(path, content);
		} catch (IOException e) {
			// IOException is rethrown as the unchecked DaoException, so duplicateTemplate and
			// importTemplate stop at a failed write.
			throw new DaoException(e.getMessage());
		}
	}
}
