package unnamed;

import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

/**
 * Where code automation templates (CATs) are stored under the documents path:
 * CATFX/CATS/&lt;catId&gt;/ holds a template's script (&lt;catId&gt;.cat) and its Files folder,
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
		return getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId + ApplicationUtil.AMM_FILE_SEPERATOR + catId
				+ ApplicationConstants.CONSTANT_CAT_SCRIPT_EXTENSION;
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
}
