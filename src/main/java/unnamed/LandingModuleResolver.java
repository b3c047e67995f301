package unnamed;

import com.ads.api.beans.common.APIConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The modules' landing pages: the servlet path of each module's main page and its module key
 * (APIConstants.Module).
 */
public class LandingModuleResolver {

	/** landing page (servlet path without ".erwin") -> module key */
	private static final Map<String, String> PAGES = new LinkedHashMap<>();

	static {
		PAGES.put("mappingManager", APIConstants.Module.MAPPING_MANAGER.toString());
		PAGES.put("systemManager", APIConstants.Module.METADATA_MANAGER.toString());
		PAGES.put("resourceManager", APIConstants.Module.RESOURCE_MANAGER.toString());
		PAGES.put("codesetManager", APIConstants.Module.CODESET_MANAGER.toString());
		PAGES.put("releaseManager", APIConstants.Module.RELEASE_MANAGER.toString());
		PAGES.put("referenceDataset", APIConstants.Module.REFERENCE_DATA_MANAGER.toString());
		PAGES.put("codeAutomationTemplate", APIConstants.Module.CODE_AUTOMATION_TEMPLATE_FRAMEWORKS.toString());
		PAGES.put("testManager", APIConstants.Module.TEST_MANAGER.toString());
		PAGES.put("requirementsManager", APIConstants.Module.REQUIREMENTS_MANAGER.toString());
		PAGES.put("reportingManager", APIConstants.Module.REPORTING_MANAGER.toString());
		PAGES.put("businessGlossaryManager", APIConstants.Module.BUSINESS_GLOSSARY_MANAGER.toString());
		PAGES.put("workflowmanager", APIConstants.Module.WORKFLOW_MANAGER.toString());
		PAGES.put("bgmMetaDataAIManager", APIConstants.Module.AI_MATCH.toString());
	}

	/** The module key of a landing page's servlet path (e.g. "/mappingManager.erwin"); null for any other path. */
	public static String resolve(String servletPath) {
		if (servletPath == null) {
			return null;
		}
		String page = servletPath.startsWith("/") ? servletPath.substring(1) : servletPath;
		if (page.endsWith(".erwin")) {
			page = page.substring(0, page.length() - ".erwin".length());
		}
		return PAGES.get(page);
	}

	/** The landing page (servlet path without "/" and ".erwin") of a module key; null for an unknown key. */
	public static String page(String moduleKey) {
		for (Map.Entry<String, String> entry : PAGES.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(moduleKey)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
