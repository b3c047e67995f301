/*
 * Manages test case types on the settings page by delegating all storage to TestCaseCounter. Add,
 * edit and delete read the bound TestCasesForm or request parameters and reply with
 * "<success>`<description>" in responseText for the responsepage view. The load actions put a
 * TestCasesVo or a list into request attributes for the form and grid views. getTestCaseTypeNames
 * writes a JSON array straight to the response. Add and edit require an existing session holding
 * userDetails, whose user id is recorded as the creator.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.forms.TestCasesForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.json.JSONArray;

import unnamed.TestCaseCounter;
import unnamed.TestCaseGridLoader;

/**
 * Servlet implementation class TestcaseSettingsAction
 */
public class TestcaseSettingsAction extends ErwinAction<TestCasesForm> {
	
	/**
	 * for Setting Page load the TestCaseType
	 */
    public String loadTestcaseTypenameById() {
		// Only a viewType of "edit" (any case) looks the type up by oldTestcaseTypename and echoes
		// that name back; any other value gives the view an empty TestCasesVo.
		String viewType = this.request.getParameter("viewType");
		TestCasesVo testCasesVo = new TestCasesVo();
		String oldTestcaseTypename = this.request.getParameter("oldTestcaseTypename");
		final TestCaseCounter testCaseCounter = new TestCaseCounter();
		if("edit".equalsIgnoreCase(viewType))
		{
			testCasesVo = testCaseCounter.findByName(oldTestcaseTypename);
			this.request.setAttribute("oldTestcaseTypename", oldTestcaseTypename);
		}
		this.request.setAttribute("testCasesVo", testCasesVo);
		this.request.setAttribute("viewType", viewType);
		return "testcasetypename";
	}
	
	/**
	 * add test case type 
	 */
	public String addTestcaseTypename() {
		// getSession(false) is dereferenced without a check, so this action requires a session
		// holding userDetails.
		final HttpSession httpSession = this.request.getSession(false);
		final UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
    	final String userId = userDetails.getUserId();
    	final TestCasesVo testCasesVo = new TestCasesVo();
    	testCasesVo.setTestTypeName(this.model.getTestTypeName());
    	testCasesVo.setIsPublished(this.model.getIsPublished());
    	TestCaseCounter testCaseCounter = new TestCaseCounter();
    	testCasesVo.setCreatedBy(userId);
    	RequestStatus requestStatus = testCaseCounter.add(testCasesVo);
		this.request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusDescription());
		return "responsepage";
	}
	
	/**
	 * edit test case type 
	 */
	public String editTestcaseTypename() {
		final HttpSession httpSession = this.request.getSession(false);
		final UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
    	final String userId = userDetails.getUserId();
    	final TestCasesVo testCasesVo = new TestCasesVo();
    	testCasesVo.setTestTypeName(this.model.getTestTypeName());
    	testCasesVo.setIsPublished(this.model.getIsPublished());
    	final TestCaseCounter testCaseCounter = new TestCaseCounter();
    	testCasesVo.setCreatedBy(userId);
    	// hiddenValue is passed to update together with the new name and published flag; the
    	// current user is again set as creator.
    	String hiddenVal = this.request.getParameter("hiddenValue");
    	RequestStatus requestStatus = testCaseCounter.update(testCasesVo,hiddenVal);
		this.request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusDescription());
		return "responsepage";
	}
	
	/**
	 * delete test case type by id
	 */
	public String deleteTestCaseTypeNameById() {
		TestCasesVo testCasesVo = new TestCasesVo();
		final String testCaseTypeId = this.request.getParameter("testCaseTypeId");
		final TestCaseCounter testCaseCounter = new TestCaseCounter();
		// The testCaseTypeId parameter goes to delete as received, and the status is reported in
		// the same flag-backtick form.
		final RequestStatus requestStatus = testCaseCounter.delete(testCaseTypeId);
		this.request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusDescription());
		return "responsepage";
	}
	/**
	 * Load the grid for test case type
	 */
	public String loadTestCaseTypeNameGrid() {
		final TestCaseGridLoader testCaseGridLoader = new TestCaseGridLoader();
		final TestCaseCounter testCaseCounter = new TestCaseCounter();
		// Each row is a map of column values, exposed as testcasetypenamesList for the grid view.
		final List<Map<String, String>> testCaseTypenamesList = testCaseCounter.findAll();
		this.request.setAttribute("testcasetypenamesList", testCaseTypenamesList);
		return "testcasetypenamegrid";
	}
	
	/**
	 * Get list of test case type names
	 */
	@SneakyThrows
	public String getTestCaseTypeNames() {
		final TestCaseCounter testCaseCounter = new TestCaseCounter();
		final List<TestCasesVo> testcasetypenamesList = testCaseCounter.findAllForJson();
		// org.json turns each TestCasesVo bean into a JSON object through its getters; returning
		// null after closing the writer means no view is rendered.
		final JSONArray json = new JSONArray(testcasetypenamesList);
		final PrintWriter out = this.response.getWriter();
		out.print(json.toString());
		out.close();
		return null;
	}

}
