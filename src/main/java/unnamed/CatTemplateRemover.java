package unnamed;

/**
 * Drops the bundled templates that could not be read, and the profiles left without a template.
 */
public class CatTemplateRemover {

	public void removeTemplates() {
		synchronized (CatalogRepository.class) {
			CatalogRepository.templates.values().removeIf(text -> text == null);
		}
	}

	public void removeProfiles() {
		synchronized (CatalogRepository.class) {
			CatalogRepository.profiles.keySet().removeIf(name -> !CatalogRepository.templates.containsKey(name));
		}
	}

	// ---- install and uninstall scripts of templates and workflows
	// (Files/install.js runs after an import, Files/uninstall.js before a deletion)

	/** Runs the uninstall script of a template before it is deleted. */
	public void removeTemplate(String catId, javax.servlet.http.HttpSession session) {
		run(CatFileLocator.getFilesPath(com.brivonix.util.ApplicationUtil.parseInt(catId, -1)) + java.io.File.separator + "uninstall.js", session);
	}

	/** Runs the install scripts of imported templates (CatXmlUtil.readCatXml), found under their new ids. */
	public void removeTemplates(java.util.Collection templates, javax.servlet.http.HttpSession session) {
		CatFormLoader loader = new CatFormLoader();
		for (Object o : templates) {
			int id = loader.findCatIdByName(((CatFileLocator) o).getName());
			run(CatFileLocator.getFilesPath(id) + java.io.File.separator + "install.js", session);
		}
	}

	/** The uninstall script of a workflow, relative to its files ("/uninstall.js"), or "" when it has none. */
	public String getDeletionScriptPath(int workflowId) {
		return new java.io.File(com.brivonix.cat.dao.CFXWorkflow.FilesPath(workflowId), "uninstall.js").isFile() ? "/uninstall.js" : "";
	}

	/** Runs the install scripts of imported workflows. */
	public void runImportScripts(java.util.Collection<com.brivonix.cat.dao.CFXWorkflow> workflows, javax.servlet.http.HttpSession session) {
		for (com.brivonix.cat.dao.CFXWorkflow workflow : workflows) {
			run(com.brivonix.cat.dao.CFXWorkflow.FilesPath(workflow.getId()) + java.io.File.separator + "install.js", session);
		}
	}

	private static void run(String path, javax.servlet.http.HttpSession session) {
		String script = com.brivonix.util.ApplicationUtil.readFileContent(path);
		if (script != null && !script.trim().isEmpty()) {
			CatExecutor.executeScript("Javascript", script, new java.util.HashMap<String, Object>(), session, null);
		}
	}
}
