package com.brivonix.mappingmanager.vo;

import com.ads.forms.TestCasesForm;

/**
 * A document attached to a test case; the document properties are those of the test case form,
 * the project is kept under projId.
 */
public class TestCaseDocVo extends TestCasesForm {

	private String projId = "";

	public String getProjId() {
		return projId;
	}

	public void setProjId(String projId) {
		this.projId = projId;
	}
}
