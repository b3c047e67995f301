package com.brivonix.resourcemanager.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A project as the project helper lists it: its id, its details and its documents.
 */
@Getter
@Setter
public class ProjectVo {
	private int objectId;
	private ProjectDetailsVo projectDetailsVO;
	/** the project's documents */
	private List<ProjectDocumentVo> projectDocumentVO;
}
