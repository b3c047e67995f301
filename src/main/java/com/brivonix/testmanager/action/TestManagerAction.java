package com.brivonix.testmanager.action;

import com.ads.forms.TestCasesForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;

import unnamed.TestCaseCounter;

public class TestManagerAction extends ErwinAction<TestCasesForm>{
	/**
	 * Checks that a session exists and that it holds the userDetails object.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		String status=null;
		try{
			if (session == null){
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(
						ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}else{
				UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
				if(null!= userDetails){
					status="active";
				}else{
					request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(
							ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}
			}
		} catch(Exception e ){
			return "login";
		}
		return status;
	}
	
	/**
	 * Check whether the session exists or not.session will exits if the user is valid.
	 * @return loginpage if the session is null
	 * @return testmanager if the session exits
	 */
	public String testManager(){
		String status=checkSessionAndUser();
		if(null!=status && status.equalsIgnoreCase("login")){
			request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(
					ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}else if(null!=status && status.equalsIgnoreCase("active")){
			return "testmanager";
		}else{
			return "login";
		}
	}
	
	/**
	 * Gets all the projects/groups/suites of the current user and sets them as attribute for the project tree
	 * @return the project tree view
	 */
	public String loadProjectsTreeXML(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails"); 
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		List projectsList = testCaseCounter.getProjectsList();
		request.setAttribute("projectsList", projectsList);
		request.setAttribute("loadFlag", "PROJECTS");
		return "loadprojecttreexml";
	}
	
	/**
	 * Gets all the test cases of the object given by the objectId and objectType parameters and sets them as attribute for the project tree
	 * @return the project tree view
	 */
	public String loadObjectTestCasesTree() {
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectType");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		List<TestCasesVo> projectTestCasesList = testCaseCounter.getObjectTestCases(objectId, objectType);
		request.setAttribute("projectTestCasesList", projectTestCasesList);
		request.setAttribute("objectId", objectId);
		request.setAttribute("objectType", objectType);
		request.setAttribute("loadFlag","TESTCASES");
		return "loadprojecttreexml";
	}
	
	/**
	 * Gets all the project/group/suite count linked with current user
	 * @return list of projects/groups/suites with count setting as a attribute
	 */
	public String loadProjectsListingGrid(){		
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails"); 
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		List projectListMap = testCaseCounter.getProjectsListingGrid();
		request.setAttribute("projectListMap", projectListMap);
		return "projectslistinggridxml";
	}
	
	/**
	 * Gets all the test cases associated with the current object from database and sets as attribute  
	 * @return list of testcases 
	 */
	public String loadObjectTestCasesGrid() {
		HttpSession session = request.getSession(false);
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectType");
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		userDetails.getUserId();
		List<TestCasesVo> projectTestCasesList = testCaseCounter.getObjectTestCases(objectId, objectType);
		request.setAttribute("projectTestCasesList", projectTestCasesList);
		return "projecttestcasesgrid";
	}
	
	/**
	 * Gets all the test cases associated with the filter status type from database and sets as attribute  
	 * @return list of statustype test cases 
	 */
	public String loadObjectTestCasesGridFilterbyStatusType() {
		HttpSession session = request.getSession(false);
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		String statusType = request.getParameter("statusType");
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectType");
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		userDetails.getUserId();
		List<TestCasesVo> projectTestCasesList = testCaseCounter.getObjectTestCasesByStatus(objectId, objectType,statusType);
		request.setAttribute("projectTestCasesList", projectTestCasesList);
		return "projecttestcasesgrid";
	}
	
	/**
	 * Gets thetest case data based on the test case id and sets as attribute
	 * @return TestCasesVo object data
	 */
	public String loadTestCaseOverviewDetails() {
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		TestCasesVo testCaseDetails = testCaseCounter.getTestCaseOverview(testCaseId);
		request.setAttribute("testCaseDetails",testCaseDetails);
		return "testcaseoverviewform";
	}
	
	/**
	 * Gets the all the validation steps related to test case and sets as attribute
	 * @return list of validation steps
	 */
	public String loadValidationStepsDetails() {
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		List<TestCasesVo> testCaseStepsDetails = testCaseCounter
				.getValidationSteps(testCaseId);
		request.setAttribute("testCaseStepsDetails", testCaseStepsDetails);
		return "validationstepsgrid";
	}
	
	/**
	 * Gets the all the test cases docs related to test case from database and sets as attribute
	 * @return testDocs list from the database
	 */
	public String getTestCaseDocDetails(){
		String testCaseId = request.getParameter("testCaseId");
		String objectType = request.getParameter("objectType");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		List<TestCasesForm> testDocsList = testCaseCounter.getTestCaseDocs(testCaseId, objectType);
		request.setAttribute("testDocsList", testDocsList);
		return "loadtestcasedocdetails";
	}
	/**
	 * Gets the validation step data based on the validation step id and sets as attribute
	 * @return TestCasesVo data of correspondant validation step id
	 */
	public String viewValidationStepDetails(){
		String stepId = request.getParameter("stepId");
		request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		Map<String, String> testCaseStepNames = new HashMap<String, String>();
		Map<String, String> validationTypeIds = testCaseCounter
				.getValidationTypeIds();
		request.setAttribute("validationtTypeIds", validationTypeIds);
		TestCasesVo testCasesVo = testCaseCounter.getValidationStepDetails(stepId);
		request.setAttribute("testCasesVo",testCasesVo);
		request.setAttribute("testCaseStepNames", testCaseStepNames);
		return "viewvalidationdetails";
	}
	
	/**
	 * Gets all the validation steps count and their names and sets as attribute
	 * @return list of steps with their ids
	 */
	public String getStepNamesCombo() {
		String stepId = request.getParameter("stepId");
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		Map<String, String> testCaseStepNames = testCaseCounter
				.getStepNames(testCaseId);
		request.setAttribute("testCaseStepNames", testCaseStepNames);
		request.setAttribute("stepId", stepId);
		request.setAttribute("type", "steps");
		return "comboxml";
	    }
	
	/**
	 * Gets the information for thecurrent session and writes all(Not,pass,Fail) the statistics of Test cases as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadAllProjectsStatistics() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		JSONArray allProjectsStatistics = testCaseCounter.getAllProjectsStatistics();
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(allProjectsStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}
	
	/**
	 * Gets the information for the current session and writes all(Not,pass,Fail) the top pie statistics as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadAllProjectsStatusStatistics() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		JSONArray allProjectsStatistics = testCaseCounter.getAllProjectsStatusStatistics();
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(allProjectsStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}
	
	/**
	 * Gets all(Not,pass,Fail) the summary statistics of the given object from database and writes them as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadObjectStatistics() {
		request.getSession(false);
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectType");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		JSONArray projectStatistics = testCaseCounter.getObjectStatistics(objectId,objectType);
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(projectStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}
	
	
	/**
	 * Gets all(Not,pass,Fail) the summary table statistics of the given object from database and writes them as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadObjectStatusStatistics() {
		request.getSession(false);
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectType");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		JSONArray projectStatistics = testCaseCounter.getObjectStatusStatistics(objectId,objectType);
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(projectStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}
	
	/**
	 * Gets the all the doc name for the particular test case from database and sets to the attribute
	 * @return list of docs/file names 
	 */
	public String getdocNamesCombo(){
		String docId = request.getParameter("docId");
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		Map<String, String> testCaseDocNames = testCaseCounter
				.getDocNames(testCaseId);
		request.setAttribute("testCaseDocNames", testCaseDocNames);
		request.setAttribute("stepId", docId);
		request.setAttribute("type", "docs");
		return "comboxml";
	}
	
	
	/**
	 * Gets the doc details based on the doc id and object type from the database and sets as attribute
	 * @return TestCasesForm data of correspondent test case 
	 */
	public String viewDocDetails() {
		String docId = request.getParameter("docId");
		String objectType = request.getParameter("objectType");
		request.getParameter("testCaseId");
		TestCaseCounter testCaseCounter = new TestCaseCounter();
		TestCasesForm testCaseForm = testCaseCounter.getTestCaseDoc(docId, objectType);
		request.setAttribute("testCaseForm", testCaseForm);
		return "viewtestcasedocdetails";
	}
	
	/**
	 * Gets the all the test cases which is related to the current user from database and sets as attribute and sends to the jsp page
	 * @return userTestCasesList from the database
	 */
	public String loadUserTestCasestoTree() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		List<TestCasesVo> userTestCasesList = testCaseCounter.getUserTestCases();
		request.setAttribute("userTestCasesList", userTestCasesList);
		request.setAttribute("loadFlag","USERTESTCASES");
		request.setAttribute("nodeId",request.getParameter("nodeId"));
		return "loadprojecttreexml";
	}
	
	/** 
	 * Gets all the test cases which is related to the current user from DB and sends to the jsp page
	 * @return userTestCasesList from the database
	 */
	public String loadUserTestCasestoGrid() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		List<TestCasesVo> userTestCasesList = testCaseCounter.getUserTestCases();
		request.setAttribute("userTestCasesList", userTestCasesList);
		request.setAttribute("loadFlag","USERTESTCASES");
		request.setAttribute("nodeId",request.getParameter("nodeId"));
		return "loadusertestcasestogrid";
	}
	
	/**
	 * Gets all(Not,pass,Fail) the object statistics of the current user from database and writes them as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadUserObjectsStatistics() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		JSONArray userTestCasesStatistics = testCaseCounter.getUserObjectsStatistics();
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(userTestCasesStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}
	
	/**
	 * Gets all(Not,pass,Fail) the topPie statistics of the current user from database and writes them as JSON to the response
	 * @return null, the response is written directly
	 */
	public String loadUserStatusStatistics() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		TestCaseCounter testCaseCounter = new TestCaseCounter(userDetails);
		JSONArray userTestCasesStatistics = testCaseCounter.getUserStatusStatistics();
		response.setContentType("application/json");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.print(userTestCasesStatistics);
			out.flush();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return null;
	}

	/**
	 * Rethrows the given exception unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
