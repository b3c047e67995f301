package com.brivonix.cat.dao;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A CFX workflow (table CFX_WORKFLOWS): a dialog flow of a template or a global workflow, its
 * diagram (JSON {nodeDataArray, linkDataArray}) and the components its nodes name.
 */
@Getter
@Setter
public class CFXWorkflow {
	private int id;
	private int catId = -1;
	private String name;
	private String type;
	private String description;
	/** the name of its tab (global scripts and workflows) */
	private String tabName;
	private String diagram;
	private List<CFXComponent> components = new ArrayList<>();
	private AuditHistory auditHistory;

	/** The folder of a workflow's files: <docs>/CATFX/WORKFLOWS/<id>/Files. */
	public static String FilesPath(int workflowId) {
		return ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "WORKFLOWS"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + workflowId + ApplicationUtil.AMM_FILE_SEPERATOR + "Files";
	}
}
