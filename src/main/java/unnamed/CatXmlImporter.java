/*
 * Rebuilds templates, global scripts and global workflows from an unpacked CFX export archive,
 * each under a new id. It copies the files the archive keeps under each item's old id into the new
 * item's files folder. Each import method stops at the first item that gets no id and reports
 * failure for it. Otherwise it reports success with the last new id. Scripts and workflows share
 * one rule for uploadFlag: skip, overwrite or replace reuse a same-named item in the target tab,
 * and any other flag adds a numbered copy.
 */
package unnamed;

import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.dao.CFXWorkflow;

import java.io.File;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Imports what a CFX export archive holds (unpacked into a folder): templates with their files.
 */
public class CatXmlImporter {

	/** Imports the templates (CatXmlUtil.readCatXml) and copies their files from the archive's CATFX/CATS/<old id>. */
	public RequestStatus importCatXml(Collection templates, String createdBy, String uploadFlag, String extractedPath) {
		CatFormLoader loader = new CatFormLoader();
		// last ends as the id of the last imported template, and count tells an empty collection
		// (status false, id "0") from a filled one.
		int last = 0;
		int count = 0;
		for (Object o : templates) {
			CatFileLocator template = (CatFileLocator) o;
			int id = loader.importTemplate(template.getTemplate(), createdBy, uploadFlag);
			// A failed import ends the whole call; templates imported earlier in this loop are not
			// rolled back here.
			if (id <= 0) {
				return new RequestStatus(false, "Failed To Import " + template.getName());
			}
			// Archive folder named after the template's id in the exporting system, e.g.
			// <extractedPath>/CATFX/CATS/12 for source id 12; its contents go to <base path>/<new
			// id>.
			String files = extractedPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "CATS"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + template.getTemplate().getSourceId();
			// A null source id would make the path end in "null", so it is checked first; a
			// template without such a folder simply gets no files.
			if (template.getTemplate().getSourceId() != null && new File(files).isDirectory()) {
				ApplicationUtil.createFolderHierarchy(files, CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + id);
			}
			last = id;
			count++;
		}
		RequestStatus status = new RequestStatus(count > 0, count > 0 ? "Successfully Imported" : "Nothing to import");
		status.setId(String.valueOf(last));
		return status;
	}

	/** Imports exported global scripts into their tabs, with their files from the archive's CATFX/SCRIPTS/<old id>/Files. */
	public RequestStatus importScripts(Collection<CFXScript> scripts, String createdBy, String uploadFlag, String catfxPath) {
		CFXScriptService service = new CFXScriptService();
		int last = 0;
		for (CFXScript script : scripts) {
			String tabName = StringUtils.defaultIfBlank(script.getTabName(), "Imported");
			int tabId = new CatFormLoader().createCatTab(CatFormLoader.tabKey(tabName), tabName);
			// Id of a script with this name already in the target tab, or 0 when there is none.
			int existing = ApplicationUtil.parseInt(RepositorySql.value("unnamed.cfxscriptservice.byname", script.getName(), tabId), 0);
			int id = existing;
			// A script is inserted when its name is free, or when the flag is none of skip,
			// overwrite and replace; otherwise id stays the existing one (&& binds tighter than
			// ||).
			if (existing <= 0 || !"skip".equalsIgnoreCase(uploadFlag) && !"overwrite".equalsIgnoreCase(uploadFlag) && !"replace".equalsIgnoreCase(uploadFlag)) {
				String name = script.getName();
				// Finds the first free numbered name: if Load and Load (2) exist, the script goes
				// in as Load (3). The loop leaves existing at 0, so content and files are then
				// written for the new copy.
				for (int i = 2; existing > 0; i++) {
					name = script.getName() + " (" + i + ")";
					existing = ApplicationUtil.parseInt(RepositorySql.value("unnamed.cfxscriptservice.byname", name, tabId), 0);
				}
				id = RepositorySql.insert("unnamed.cfxscriptservice.insert", -1, name, StringUtils.defaultIfBlank(script.getType(), "GLOBAL"), tabId,
						script.getDescription(), createdBy, createdBy);
			}
			if (id <= 0) {
				return new RequestStatus(false, "Failed To Import " + script.getName());
			}
			// With skip, an existing script keeps its content and files; overwrite and replace
			// write the archive's content and files into it.
			if (existing <= 0 || !"skip".equalsIgnoreCase(uploadFlag)) {
				service.saveScriptContent(String.valueOf(id), script.getContent());
				// Files come from the archive folder of the script's exported id, not the new one.
				copy(catfxPath, "SCRIPTS", script.getId(), CFXScript.FilesPath(id));
			}
			last = id;
		}
		return done(last);
	}

	/** Imports exported global workflows into their tabs (files from CATFX/WORKFLOWS/<old id>/Files); each workflow gets its new id. */
	public RequestStatus importWorkflows(Collection<CFXWorkflow> workflows, String createdBy, String uploadFlag, String catfxPath) {
		BdeService service = new BdeService();
		int last = 0;
		for (CFXWorkflow workflow : workflows) {
			String tabName = StringUtils.defaultIfBlank(workflow.getTabName(), "Imported");
			int tabId = new CatFormLoader().createCatTab(CatFormLoader.tabKey(tabName), tabName);
			int existing = ApplicationUtil.parseInt(RepositorySql.value("unnamed.bdeservice.globalbyname", workflow.getName(), tabId), 0);
			com.brivonix.cat.form.CFXComponentForm form = new com.brivonix.cat.form.CFXComponentForm();
			form.setName(workflow.getName());
			form.setDescription(workflow.getDescription());
			form.setCatTabId(tabId);
			form.setUserName(createdBy);
			int id = existing;
			if (existing <= 0 || !"skip".equalsIgnoreCase(uploadFlag) && !"overwrite".equalsIgnoreCase(uploadFlag) && !"replace".equalsIgnoreCase(uploadFlag)) {
				for (int i = 2; existing > 0; i++) {
					form.setName(workflow.getName() + " (" + i + ")");
					existing = ApplicationUtil.parseInt(RepositorySql.value("unnamed.bdeservice.globalbyname", form.getName(), tabId), 0);
				}
				// saveWorkflow's id arrives as text; an unparseable one becomes 0 and fails the
				// import below.
				id = ApplicationUtil.parseInt(service.saveWorkflow(form).getId(), 0);
			}
			if (id <= 0) {
				return new RequestStatus(false, "Failed To Import " + workflow.getName());
			}
			if (existing <= 0 || !"skip".equalsIgnoreCase(uploadFlag)) {
				service.saveWorkflowDiagram(id, workflow.getDiagram(), createdBy);
				copy(catfxPath, "WORKFLOWS", workflow.getId(), CFXWorkflow.FilesPath(id));
			}
			// The workflow now carries its new id, which CatTemplateRemover.runImportScripts uses
			// to find its install.js.
			workflow.setId(id);
			last = id;
		}
		return done(last);
	}

	private static void copy(String catfxPath, String kind, int oldId, String target) {
		java.io.File files = new java.io.File(catfxPath + ApplicationUtil.AMM_FILE_SEPERATOR + kind + ApplicationUtil.AMM_FILE_SEPERATOR + oldId
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files");
		// A missing Files folder is not an error; nothing is copied.
		if (files.isDirectory()) {
			ApplicationUtil.createFolderHierarchy(files.getAbsolutePath(), target);
		}
	}

	private static RequestStatus done(int last) {
		// last stays 0 only for an empty collection, since any item without an id returns earlier.
		RequestStatus status = new RequestStatus(last > 0, last > 0 ? "Successfully Imported" : "Nothing to import");
		status.setId(String.valueOf(last));
		return status;
	}
}
