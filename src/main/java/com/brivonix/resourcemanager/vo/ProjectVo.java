package com.brivonix.resourcemanager.vo;

import java.util.List;


/**
 * A project as the project helper lists it: its id, its details and its documents.
 */
public class ProjectVo {
	private int objectId;
	private ProjectDetailsVo projectDetailsVO;
	/** the project's documents */
	private List<ProjectDocumentVo> projectDocumentVO;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public ProjectDetailsVo getProjectDetailsVO() {
		return projectDetailsVO;
	}

	public void setProjectDetailsVO(ProjectDetailsVo projectDetailsVO) {
		this.projectDetailsVO = projectDetailsVO;
	}

	public List<ProjectDocumentVo> getProjectDocumentVO() {
		return projectDocumentVO;
	}

	public void setProjectDocumentVO(List<ProjectDocumentVo> projectDocumentVO) {
		this.projectDocumentVO = projectDocumentVO;
	}
}
