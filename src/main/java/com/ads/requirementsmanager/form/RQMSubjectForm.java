package com.ads.requirementsmanager.form;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** A subject of a requirements project (RQM_SUBJECTS); rqmParentSubjectId -1 for a top subject; subjectsList its children. */
@Data
public class RQMSubjectForm {

	private int rqmSubjectId;
	private String rqmSubjectName;
	private String rqmSubjectDescription;
	private int rqmProjectId;
	private int rqmParentSubjectId = -1;
	private List<RQMSubjectForm> subjectsList = new ArrayList<RQMSubjectForm>();
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
