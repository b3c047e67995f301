package com.brivonix.cat.dao;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.util.ApplicationUtil;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;

/**
 * A CFX script (table CFX_SCRIPTS: global scripts, the scripts of a template and its profiles);
 * its text is the file <docs>/CATFX/SCRIPTS/<id>/<id>.js, its other files are in .../<id>/Files.
 */
@Getter
@Setter
public class CFXScript {
	private int id;
	private int catId = -1;
	private String name;
	private String type;
	private String description;
	/** the name of its tab (global scripts and workflows) */
	private String tabName;
	private String content;
	private AuditHistory auditHistory;

	private static String folder(int scriptId) {
		return ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + scriptId;
	}

	public static String FilesPath(int scriptId) {
		return folder(scriptId) + ApplicationUtil.AMM_FILE_SEPERATOR + "Files";
	}

	/** The text of a script ("" when it has none). */
	public static String readScriptContent(int scriptId) {
		String content = ApplicationUtil.readFileContent(folder(scriptId) + ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js");
		return content == null ? "" : content;
	}

	/** Writes the text of a script; nothing when the id names none (0: no script). */
	public static void writeScriptContent(int scriptId, String content) throws IOException {
		if (scriptId <= 0) {
			return;
		}
		new java.io.File(folder(scriptId)).mkdirs();
		ApplicationUtil.writeContentToFile(folder(scriptId) + ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js", content == null ? "" : content);
	}
}
