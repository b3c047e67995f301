package com.brivonix.mappingmanager.vo;

import com.ads.forms.TestCasesForm;

import java.util.List;

/**
 * A test case or a validation step as the test case service reads and writes it. It carries the
 * same properties as the form the pages post, plus the documents attached to the test case.
 */
public class TestCasesVo extends TestCasesForm {

	private List<TestCaseDocVo> testCaseDocuments;

	public List<TestCaseDocVo> getTestCaseDocuments() {
		return testCaseDocuments;
	}

	public void setTestCaseDocuments(List<TestCaseDocVo> testCaseDocuments) {
		this.testCaseDocuments = testCaseDocuments;
	}
}
