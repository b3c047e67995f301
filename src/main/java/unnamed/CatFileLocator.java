package unnamed;

import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

/**
 * Where code automation templates (CATs) are stored under the documents path:
 * CATFX/CATS/&lt;catId&gt;.cat is a template's script (where CATAction.saveAndContinue writes it),
 * CATFX/CATS/&lt;catId&gt;/ its folder (Files),
 * CATFX/CATS/VERSIONS/CAT_&lt;catId&gt;_Versions/ its saved versions.
 */
public class CatFileLocator {

	public static String getBasePath() {
		return ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "CATS";
	}

	public static String getCatBasePath() {
		return getBasePath();
	}

	public static String getVersionsBasePath() {
		return getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "VERSIONS" + ApplicationUtil.AMM_FILE_SEPERATOR;
	}

	public static String getTemplatePath(int catId) {
		return getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId + ApplicationConstants.CONSTANT_CAT_SCRIPT_EXTENSION;
	}

	public static String getCatFilePath(int catId) {
		return getTemplatePath(catId);
	}

	public static String getScriptPath(int catId) {
		return getTemplatePath(catId);
	}

	public static String getFilesPath(int catId) {
		return getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId + ApplicationUtil.AMM_FILE_SEPERATOR + "Files";
	}

	// ---- a loaded template, as CatTemplateLoader.loadTemplate gives it for an export (CatXmlUtil.writeCatXml)

	private String name;
	private CatFileLocator parentTab;
	private com.analytixds.cat.xml.v2.CodegenTemplateDocument.CodegenTemplate template;

	public CatFileLocator() {
	}

	public CatFileLocator(String name, CatFileLocator parentTab, com.analytixds.cat.xml.v2.CodegenTemplateDocument.CodegenTemplate template) {
		this.name = name;
		this.parentTab = parentTab;
		this.template = template;
	}

	public String getName() {
		return name;
	}

	/** The tab of the template (its name). */
	public CatFileLocator getParentTab() {
		return parentTab;
	}

	public com.analytixds.cat.xml.v2.CodegenTemplateDocument.CodegenTemplate getTemplate() {
		return template;
	}
}
