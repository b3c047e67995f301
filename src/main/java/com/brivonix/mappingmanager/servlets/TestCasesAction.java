/*
 * Handles the web requests of a test case manager that keeps test cases and their validation steps
 * at three scopes: project, mapping and database table. The public methods read request parameters
 * and the bound form held in model, build TestCasesVo or TestCaseDocVo objects and hand storage
 * and lookups to TestCaseCounter. They report back by setting request attributes, most often a
 * responseText string, and then return the name of the view to forward to. The export methods
 * build a three-sheet XSSF workbook and stream it through sendWorkbook. The Excel imports read the
 * file path stored in the session under completePath, the attribute testDocUpload sets after
 * saving an upload. The session also holds the signed-in UserDetails, ALM error results passed
 * from saveTestCasesToALM to displayTestCasesExcelResult, and query results under DB_SCAN_OUTPUT.
 */
package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.forms.MappingManagerForm;
import com.ads.forms.TestCasesForm;
import com.ads.tm.alm.HPALMConfig;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.TestCaseDocVo;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AlmClient;
import unnamed.AutoMappingHelper;
import unnamed.DbScanHelper;
import unnamed.EnvironmentLister;
import unnamed.ExtendedPropertyLabels;
import unnamed.LicenseReminderConfig;
import unnamed.PassiveArchiveLookup;
import unnamed.TestCaseCounter;
import unnamed.TestCaseGridLoader;
import unnamed.WorkflowNotifier;

/**
 * Action bound to a TestCasesForm exposed as model; request, response, and the uploaded file and
 * fileName come from the parent class and are used directly by the methods below.
 */
public class TestCasesAction extends ErwinAction<TestCasesForm> {

	private String path;

	/**
	 * Prepares the new project test case form: publishes the test case type and validation type
	 * lookups from TestCaseCounter, plus the project's existing labels as one comma-joined string.
	 * The priority and status attributes are set to the freshly created maps, which this method
	 * never fills, so the view receives them empty.
	 */
	public String loadTestCaseForm() {
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap typeIds_HashMap = new HashMap();
		HashMap priorityIds_HashMap = new HashMap();
		HashMap vldnTypeIds_HashMap = new HashMap();
		HashMap statusIds_HashMap = new HashMap();
		ArrayList label_ArrayList = new ArrayList();
		String testCaseLabels = "";
		String projectId = request.getParameter("projectId");
		typeIds_HashMap = tcc.getTestCaseTypeIds();
		vldnTypeIds_HashMap = tcc.getValidationTypeIds();
		request.setAttribute("testCaseTypeIds", typeIds_HashMap);
		request.setAttribute("priorityIds", priorityIds_HashMap);
		request.setAttribute("validationtTypeIds", vldnTypeIds_HashMap);
		request.setAttribute("testCaseStatusIds", statusIds_HashMap);
		label_ArrayList = tcc.getTestCaseLabels(projectId);
		// Each label is prefixed with a comma, so the result starts with one: labels [Load, Count]
		// give ",Load,Count", and an empty list leaves the string as "".
		for (Object s : label_ArrayList) {
			String eachLabel = s.toString();
			testCaseLabels = testCaseLabels + "," + eachLabel;
		}
		request.setAttribute("testCaseLablesList", testCaseLabels);
		return "newtestcaseform";
	}

	/**
	 * Saves a new project test case from the form, stamped with the session user as creator. The
	 * client gets "success,<new id>" or "failure,<status message>" as responseText and the plain
	 * response view. The session is fetched without creating one, so a signed-in session holding
	 * userDetails is a precondition.
	 */
	public String addTestCase() {
		String autoIncrement_id = null;
		TestCasesVo testCasesVo_obj = null;
		TestCaseCounter tcc = new TestCaseCounter();
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String projectId = request.getParameter("projectId");
		String testCaseLabel = model.getTestCaseLabel();
		String testCaseTypeName = model.getTestTypeName();
		String testCaseTypeId = null;
		// The form's type field carries the type id itself; an unselected type arrives as "" and
		// is stored as null so no type is linked.
		if (testCaseTypeName.equals("")) {
			testCaseTypeId = null;
		} else {
			testCaseTypeId = testCaseTypeName;
		}
		String testCaseName = model.getTestCaseName();
		String testCaseSQLScript = model.getTestSQLScript();
		String testCaseDescription = model.getDescription();
		String expectedResult = model.getTestCaseExpectedResult();
		String actualResult = model.getTestCaseActualResult();
		String testCaseComments = model.getTestCaseComments();
		final RequestStatus taskResponse;
		testCasesVo_obj = new TestCasesVo();
		testCasesVo_obj.setTestCaseLabel(testCaseLabel);
		testCasesVo_obj.setTestCaseTypeId(testCaseTypeId);
		testCasesVo_obj.setTestCaseName(testCaseName);
		testCasesVo_obj.setTestSQLScript(testCaseSQLScript);
		testCasesVo_obj.setDescription(testCaseDescription);
		testCasesVo_obj.setTestCaseExpectedResult(expectedResult);
		testCasesVo_obj.setTestCaseActualResult(actualResult);
		testCasesVo_obj.setTestCaseComments(testCaseComments);
		testCasesVo_obj.setProjectId(projectId);
		testCasesVo_obj.setCreatedBy(userId);
		taskResponse = tcc.addProjectTestCase(testCasesVo_obj);
		if (taskResponse.isRequestSuccess()) {
			// addProjectTestCase returns the new key as a String in the user object; the table
			// variant in addTableTestCase returns an Integer, so the casts differ.
			autoIncrement_id = (String) taskResponse.getUserObject();
			request.setAttribute("responseText", "success" + "," + autoIncrement_id);
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ taskResponse.getStatusMessage());
		}
		return "responsepage";

	}

	/**
	 * Lists the project's test cases for the grid view, keyed by the projectId parameter.
	 */
	public String loadProjectTestCases() {
		String projectId = request.getParameter("projectId");
		TestCaseCounter tcc = new TestCaseCounter();
		List<TestCasesVo> testcasesList = tcc.getProjectTestCases(projectId);
		request.setAttribute("testcasesList", testcasesList);
		return "testcasesgrid";
	}

	/**
	 * Loads one test case for its overview form together with the type lookups and the project's
	 * label list. The same TestCasesVo is published under both testCaseDetails and testCasesVo
	 * because the view can read it by either name.
	 */
	public String loadTestCaseOverviewForm() {
		String testCaseId = request.getParameter("testCaseId");
		String projectId = request.getParameter("projectId");
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap typeIds_HashMap = new HashMap();
		HashMap vldnTypeIds_HashMap = new HashMap();
		typeIds_HashMap = tcc.getTestCaseTypeIds();
		vldnTypeIds_HashMap = tcc.getValidationTypeIds();
		request.setAttribute("testCaseTypeIds", typeIds_HashMap);
		request.setAttribute("validationtTypeIds", vldnTypeIds_HashMap);

		TestCasesVo testCasesVo = tcc.getTestCaseDetails(testCaseId);
		request.setAttribute("testCaseDetails", testCasesVo);
		request.setAttribute("testCasesVo", testCasesVo);

		String testCaseLabels = "";
		ArrayList label_ArrayList = new ArrayList();
		label_ArrayList = tcc.getTestCaseLabels(projectId);
		// Entries equal to this test case's own name are skipped, so for name TC1 and entries
		// [TC1, TC2] the attribute becomes ",TC2"; the view therefore never sees the record's
		// current value among the others.
		for (Object s : label_ArrayList) {
			String eachLabel = s.toString();
			if (!testCasesVo.getTestCaseName().equals(eachLabel)) {
				testCaseLabels = testCaseLabels + "," + eachLabel;
			}
		}
		request.setAttribute("testCaseLablesList", testCaseLabels);

		return "overview";
	}

	/**
	 * Prepares the add-step form: the validation type lookup and the names of steps already on the
	 * test case, joined with a leading comma as in loadTestCaseForm.
	 */
	public String loadValidtaionStepsForm() {
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap vldnTypeIds_HashMap = new HashMap();
		vldnTypeIds_HashMap = tcc.getValidationTypeIds();
		request.setAttribute("validationtTypeIds", vldnTypeIds_HashMap);
		String testCaseStepNames = "";
		ArrayList stepName_ArrayList = new ArrayList();
		stepName_ArrayList = tcc.getValidationStepNames(testCaseId);
		for (Object s : stepName_ArrayList) {
			String eachstepName = s.toString();
			testCaseStepNames = testCaseStepNames + "," + eachstepName;
		}
		request.setAttribute("testCaseStepNamesList", testCaseStepNames);

		return "validationstepsform";
	}

	/**
	 * Adds a validation step to the test case named by the autoCaseId parameter. An empty step
	 * type becomes null; autoCaseId is echoed back as an attribute so the view can reload that
	 * case's steps, and responseText is "success" or "failure,<message>".
	 */
	public String addValidationStep() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userObject.getUserId();
		TestCasesVo testCasesVo_forSteps = null;
		String autoCaseId = request.getParameter("autoCaseId");
		TestCaseCounter tcc = new TestCaseCounter();
		String stepType = model.getValidationStepType();
		if (stepType.equals("")) {
			stepType = null;
		}
		String stepName = model.getStepName();
		String stepDescription = model.getStepDescription();
		String expectedResult = model.getExpectedResult();
		String actualResult = model.getActualResult();
		String testStepComments = model.getTestStepComments();

		testCasesVo_forSteps = new TestCasesVo();
		testCasesVo_forSteps.setValidationTypeId(stepType);
		testCasesVo_forSteps.setStepName(stepName);
		testCasesVo_forSteps.setStepDescription(stepDescription);
		testCasesVo_forSteps.setExpectedResult(expectedResult);
		testCasesVo_forSteps.setActualResult(actualResult);
		testCasesVo_forSteps.setTestStepComments(testStepComments);
		testCasesVo_forSteps.setCreatedBy(userId);
		// The parent id travels as a separate argument rather than inside the value object, unlike
		// the map and table step methods further down.
		final RequestStatus requestStatus = tcc.addValidationStep(testCasesVo_forSteps,
				autoCaseId);
		request.setAttribute("autoCaseId", autoCaseId);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Lists the validation steps of one test case for the grid view.
	 */
	public String loadValidationSteps() {
		String autoCaseId = request.getParameter("autoCaseId");
		TestCaseCounter tcc = new TestCaseCounter();
		List<TestCasesVo> validationSteps = tcc.getValidationSteps(autoCaseId);
		request.setAttribute("validationStepsList", validationSteps);
		return "validationstepsgrid";
	}

	/**
	 * Loads one validation step for editing plus the sibling step names; as in
	 * loadTestCaseOverviewForm, the step's own name is left out of the joined list.
	 */
	public String loadValidationStepsInfo() {
		String stepId = request.getParameter("stepId");
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap vldnTypeIds_HashMap = new HashMap();
		vldnTypeIds_HashMap = tcc.getValidationTypeIds();
		request.setAttribute("validationtTypeIds", vldnTypeIds_HashMap);

		TestCasesVo testCasesVo = tcc.getValidationStepDetails(stepId);
		request.setAttribute("testCasesVo", testCasesVo);

		String testCaseStepNames = "";
		ArrayList stepName_ArrayList = new ArrayList();
		stepName_ArrayList = tcc.getValidationStepNames(testCaseId);
		for (Object s : stepName_ArrayList) {
			String eachstepName = s.toString();
			if (!testCasesVo.getStepName().equals(eachstepName)) {
				testCaseStepNames = testCaseStepNames + "," + eachstepName;
			}
		}
		request.setAttribute("testCaseStepNamesList", testCaseStepNames);

		return "loadvalidationform";
	}

	/**
	 * Updates a project test case from the form, recording the session user as modifier. An empty
	 * type becomes null, and the response is "success" or "failure,<message>".
	 */
	public String editTestCaseOverviewForm() {
		TestCasesVo testCasesVo = null;
		String testCaseId = request.getParameter("testCaseId");

		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userObject.getUserId();

		TestCaseCounter tcc = new TestCaseCounter();
		String testCaseName = model.getTestCaseName();
		String testCaseTypeName = model.getTestTypeName();
		String testCaseTypeId = null;
		if (testCaseTypeName.equals("")) {
			testCaseTypeId = null;
		} else {
			testCaseTypeId = testCaseTypeName;
		}
		String testCaseLable = model.getTestCaseLabel();
		String testSQLLScript = model.getTestSQLScript();
		String description = model.getDescription();
		String expectedResult = model.getTestCaseExpectedResult();
		String actualResult = model.getTestCaseActualResult();
		String testCaseComments = model.getTestCaseComments();

		testCasesVo = new TestCasesVo();
		testCasesVo.setTestCaseId(testCaseId);
		testCasesVo.setTestCaseLabel(testCaseLable);
		testCasesVo.setTestCaseName(testCaseName);
		testCasesVo.setTestCaseTypeId(testCaseTypeId);
		testCasesVo.setTestSQLScript(testSQLLScript);
		testCasesVo.setDescription(description);

		testCasesVo.setTestCaseExpectedResult(expectedResult);
		testCasesVo.setTestCaseActualResult(actualResult);

		testCasesVo.setTestCaseComments(testCaseComments);
		testCasesVo.setModifiedBy(userId);

		// The id is sent both inside the value object and as its own argument to updateTestCase.
		final RequestStatus requestStatus = tcc
				.updateTestCase(testCasesVo, testCaseId);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success");

		} else {
			request.setAttribute("responseText", "failure" + ","
					+ requestStatus.getStatusMessage());
		}

		return "responsepage";
	}

	/**
	 * Updates a validation step and also republishes the names of the test case's other steps.
	 * Unlike the other save methods, creator and modifier come from the submitted form rather than
	 * from the session.
	 */
	public String editValidationStepsOverviewForm() {
		String stepId = request.getParameter("stepId");
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter tcc = new TestCaseCounter();

		String stepType = model.getValidationStepType();

		if (stepType.equals("")) {
			stepType = null;
		}
		String stepName = model.getStepName();
		String stepDescription = model.getStepDescription();
		String expectedResult = model.getExpectedResult();
		String actualResult = model.getActualResult();
		String testStepComments = model.getTestStepComments();
		String createdBy = model.getCreatedBy();
		String modifiedBy = model.getModifiedBy();

		TestCasesVo testCasesVo_forSteps = new TestCasesVo();
		testCasesVo_forSteps.setValidationTypeId(stepType);
		testCasesVo_forSteps.setStepName(stepName);
		testCasesVo_forSteps.setStepDescription(stepDescription);
		testCasesVo_forSteps.setExpectedResult(expectedResult);
		testCasesVo_forSteps.setActualResult(actualResult);
		testCasesVo_forSteps.setTestStepComments(testStepComments);
		testCasesVo_forSteps.setCreatedBy(createdBy);
		testCasesVo_forSteps.setModifiedBy(modifiedBy);

		final RequestStatus requestStatus = tcc.updateValidationStep(
				testCasesVo_forSteps, stepId);

		// The names are fetched after the update, so the list reflects the saved state and leaves
		// out the newly submitted step name.
		String testCaseStepNames = "";
		ArrayList stepName_ArrayList = new ArrayList();
		stepName_ArrayList = tcc.getValidationStepNames(testCaseId);
		for (Object s : stepName_ArrayList) {
			String eachstepName = s.toString();
			if (!testCasesVo_forSteps.getStepName().equals(eachstepName)) {
				testCaseStepNames = testCaseStepNames + "," + eachstepName;
			}
		}
		request.setAttribute("testCaseStepNamesList", testCaseStepNames);

		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Deletes the selected project test cases along with their document folder. The folder is
	 * derived from the project name: with separator "/", base "/docs" and project "Sales" it is
	 * "/docs/Projects/Sales/TESTCASE_DOCS/". The testCaseNames parameter is passed through so
	 * TestCaseCounter can address entries under that folder.
	 */
	public String deleteSelectedTestCase() {
		String testCaseId = request.getParameter("testCaseId");
		String projectId = request.getParameter("projectId");
		String testCaseNames = request.getParameter("testCaseNames");
		MappingHelper mh = new MappingHelper();
		String projName = mh.getProjName(projectId);
		String basePath = ApplicationUtil.getDocumentsBasePath();
		String directoryPath = basePath + ApplicationUtil.AMM_FILE_SEPERATOR
				+ "Projects" + ApplicationUtil.AMM_FILE_SEPERATOR + projName
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "TESTCASE_DOCS"
				+ ApplicationUtil.AMM_FILE_SEPERATOR;
		TestCaseCounter tcc = new TestCaseCounter();
		final RequestStatus requestStatus = tcc.deleteTestCases(testCaseId,
				directoryPath, testCaseNames);
		if (requestStatus.isRequestSuccess()) {

			// responseText is set to a Boolean here rather than a string, so the view prints true
			// or false.
			request.setAttribute("responseText", true);
		} else {
			request.setAttribute("responseText", false);
		}
		return "responsepage";
	}

	/**
	 * Deletes one validation step through TestCaseGridLoader. Any exception is logged and leaves
	 * isDeleted false, so the client sees false for both a refused delete and an error.
	 */
	public String deleteSelectedValidationStep() {
		String stepId = request.getParameter("stepId");
		TestCaseGridLoader caseGridLoader = null;
		boolean isDeleted = false;
		try {
			caseGridLoader = new TestCaseGridLoader();
			isDeleted  = caseGridLoader.deleteValidationStep(stepId);

		} catch (Exception e) {
			TransformationServlet.logger.log(Level.SEVERE, "Exception at deleteSelectedValidationStep Method ", e.getMessage());
		}

		request.setAttribute("responseText", isDeleted);
		return "responsepage";
	}

	/**
	 * Streams the test cases and validation steps of one table or project as an .xlsx download
	 * with three sheets: Test Cases, Validation Steps and Master Reference. SneakyThrows lets
	 * checked exceptions from the servlet stream and workbook calls pass out undeclared. The
	 * method returns null, so no view is forwarded after the bytes are written.
	 */
	@SneakyThrows
	public String exportTestCases() {

		String objectId = "";
		String testCaseFileName = "";
		final OutputStreamWriter writer;
		final ServletOutputStream outStream;
		final PrintWriter out;
		final List TEST_CASES_ARRAY;
		final List TEST_STEPS_ARRAY;
		TestCaseCounter tcc = new TestCaseCounter();
		Map data = null;
		Workbook wb = null;
		CellStyle cs = null, cs1 = null;
		Font f = null;
		Sheet sh = null, sheetSteps = null;
		String headings = null, stepHeadings = null;

		String testLevel = request.getParameter("testLevel");
		// At table level the object id is the tableId parameter. When that is absent, empty or the
		// literal "undefined", it is looked up from system, environment and table name. Any other
		// level is treated as project level.
		if ("table".equalsIgnoreCase(testLevel)) {
			String tableNodeId = request.getParameter("tableId");
			String tableName = request.getParameter("tableName");
			if (tableNodeId == null || "".equals(tableNodeId)
					|| "undefined".equals(tableNodeId)) {
				String systemNodeId = request.getParameter("systemId");
				String sysenvNodeId = request.getParameter("sysEnvName");
				int tableId = tcc.getTableId(systemNodeId, sysenvNodeId,
						tableName);
				objectId = "" + tableId;
			} else {
				objectId = tableNodeId;
			}
			// Spaces become underscores so the download name has no blanks: table "Order Lines"
			// yields "Order_Lines", and the suffix below makes "Order_Lines_Testcases".
			testCaseFileName = tableName.replaceAll(" ", "_");
		} else {
			MappingHelper mappingHelper = new MappingHelper();
			String projectId = request.getParameter("projectId");
			objectId = projectId;
			testCaseFileName = mappingHelper.getProjName(projectId)
					.replaceAll(" ", "_");
		}
		testCaseFileName += "_" + "Testcases";
		response.setContentType("application/download");

		// The response output stream is opened here; the servlet API returns the same stream when
		// sendWorkbook asks for it again, so this response can no longer switch to getWriter.
		outStream = response.getOutputStream();
		writer = new OutputStreamWriter(outStream, "UTF8");

		out = new PrintWriter(writer);
		wb = new XSSFWorkbook();
		final Sheet mastersSheet;
		// Two styles: cs1 wraps and vertically centres body cells; cs gets the bold font and
		// serves every header cell that is not a master column.
		cs = wb.createCellStyle();
		cs1 = wb.createCellStyle();

		cs1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs1.setWrapText(true);

		cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cs.setWrapText(true);

		f = wb.createFont();
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);

		// These sheet names are the ones the Excel imports look up with getSheet, so an exported
		// file can be edited and uploaded again.
		sh = wb.createSheet("Test Cases");
		sh.setDefaultColumnWidth(20);

		sheetSteps = wb.createSheet("Validation Steps");
		sheetSteps.setDefaultColumnWidth(20);

		final CellStyle masterStyle;

		masterStyle = wb.createCellStyle();
		mastersSheet = wb.createSheet("Master Reference");
		mastersSheet.setDefaultColumnWidth(30);

		masterStyle.setWrapText(false);

		wb.createDataFormat();

		// Each heading is both the header text and the key used to read the value from each row
		// map, so the text must match the keys getExportData puts in those maps.
		headings = "Test Case Name,Test Case Label,Type of Testing,"
				+ "Description,Test SQL Script,Expected Result,"
				+ "Actual Result,Testing Comments,Created By,"
				+ "Created Date,Modified By,Modified Date";
		stepHeadings = "Test Case Name,Validation Step Name,Validation Type,"
				+ "Description,Expected Result,"
				+ "Actual Result,Test Step Comments,Created By,"
				+ "Created Date,Modified By,Modified Date";

		// Headings in this list get a per-column style from getMasterColumnStyle, and they also
		// define the columns of the Master Reference sheet, in this order.
		String masterHeadings = "Type of Testing,Validation Type,Priority,Status";
		List<String> listHeading = new ArrayList(Arrays.asList(headings
				.split(",")));
		List<String> listStepHeading = new ArrayList(
				Arrays.asList(stepHeadings.split(",")));
		List<String> listMasterHeading = new ArrayList(
				Arrays.asList(masterHeadings.split(",")));
		int rowNum = 0;
		// getExportData returns a map with a TEST_CASES_ARRAY and a TEST_STEPS_ARRAY list, each
		// holding one heading-to-value map per row.
		data = tcc.getExportData(objectId, testLevel);
		final Map<String, List<String>> masterValuesMap = tcc.getMasterValues();
		final Row headerRow = sh.createRow(rowNum);
		for (int i = 0; i < listHeading.size(); i++) {
			Cell cellTc = headerRow.createCell((short) i);
			cellTc.setCellType(Cell.CELL_TYPE_STRING);
			cellTc.setCellValue(listHeading.get(i));

			// Type of Testing is the only case heading found in the master list here, so it alone
			// gets the master column style; every other header uses the shared bold style.
			if (listMasterHeading.contains(listHeading.get(i))) {
				cellTc.setCellStyle(tcc.getMasterColumnStyle(wb, listHeading.get(i), true));
			} else {
				cs.setFont(f);
				cellTc.setCellStyle(cs);
			}
		}

		final Row stepHeaderRow = sheetSteps.createRow(rowNum);
		for (int i = 0; i < listStepHeading.size(); i++) {
			Cell cellStep = stepHeaderRow.createCell((short) i);
			cellStep.setCellType(Cell.CELL_TYPE_STRING);
			cellStep.setCellValue(listStepHeading.get(i));

			if (listMasterHeading.contains(listStepHeading.get(i))) {
				cellStep.setCellStyle(tcc
						.getMasterColumnStyle(wb, listStepHeading.get(i), true));
			} else {
				cs.setFont(f);
				cellStep.setCellStyle(cs);
			}
		}

		final Row masterHeaderRow = mastersSheet.createRow(rowNum);
		// Records each master heading's column on the Master Reference sheet, for example Priority
		// to 2, so the master values loop can place each list under its heading.
		final Map<String, Integer> columnIndexMap = (Map) new LinkedHashMap<>();
		for (int i = 0; i < listMasterHeading.size(); i++) {
			Cell cellMaster = masterHeaderRow.createCell((short) i);
			cellMaster.setCellType(Cell.CELL_TYPE_STRING);
			cellMaster.setCellValue(listMasterHeading.get(i));
			columnIndexMap.put(listMasterHeading.get(i), i);
			cellMaster.setCellStyle(tcc.getMasterColumnStyle(wb,
					listMasterHeading.get(i), true));
		}

		TEST_CASES_ARRAY = (List) data.get("TEST_CASES_ARRAY");
		TEST_STEPS_ARRAY = (List) data.get("TEST_STEPS_ARRAY");

		// The counter is raised before each row is created, so data starts at row 1 and row 0
		// keeps the headings.
		int rowNumTestCase = 0;
		for (int i = 0; i < TEST_CASES_ARRAY.size(); i++) {
			rowNumTestCase++;
			final Map<String, String> row = (Map<String, String>) TEST_CASES_ARRAY
					.get(i);

			Row bodyRowTc = sh.createRow(rowNumTestCase);
			// Cells are filled by heading position, not by the row map's own order: cell 3 gets
			// row.get("Description"). The loop runs to the row map's size, and any index past the
			// heading count creates a cell that is left empty.
			for (short cellNumTc = 0; cellNumTc < row.size(); cellNumTc++) {
				Cell cellTcInfo = bodyRowTc.createCell(cellNumTc);
				cellTcInfo.setCellType(Cell.CELL_TYPE_STRING);
				if (cellNumTc < listHeading.size()) {
					cellTcInfo.setCellValue(row.get(listHeading
							.get(cellNumTc)));
					cellTcInfo.setCellStyle(cs1);
				}
			}
		}

		int rowNumSteps = 0;
		for (int i = 0; i < TEST_STEPS_ARRAY.size(); i++) {
			rowNumSteps++;
			final Map<String, String> row = (Map<String, String>) TEST_STEPS_ARRAY
					.get(i);

			Row bodyRowStep = sheetSteps.createRow(rowNumSteps);
			for (short cellNumSteps = 0; cellNumSteps < row.size(); cellNumSteps++) {
				Cell cellStepInfo = bodyRowStep.createCell(cellNumSteps);
				cellStepInfo.setCellType(Cell.CELL_TYPE_STRING);
				if (cellNumSteps < listStepHeading.size()) {
					cellStepInfo.setCellValue(row.get(listStepHeading
							.get(cellNumSteps)));
					cellStepInfo.setCellStyle(cs1);
					cellStepInfo.setCellValue(row.get(listStepHeading
							.get(cellNumSteps)));
				}
			}
		}

		// Each master list is written down its own column from row 1. Different lists share the
		// same rows, so an existing row is fetched first; calling createRow on an index already in
		// use would replace that row and wipe the cells written for earlier columns.
		for (final Map.Entry<String, List<String>> masterMap : masterValuesMap
				.entrySet()) {
			// Each key returned by getMasterValues must be one of the four master headings; an
			// unknown key has no entry in columnIndexMap, and unboxing the null result throws.
			final int columnIndex = columnIndexMap.get(masterMap.getKey());
			int valueRowNum = 0;
			final CellStyle columnStyle = tcc.getMasterColumnStyle(wb,
					masterMap.getKey(), false);
			for (final String value : masterMap.getValue()) {
				valueRowNum++;
				Row masterRow = mastersSheet.getRow(valueRowNum);
				if (masterRow == null) {
					masterRow = mastersSheet.createRow(valueRowNum);
				}
				final Cell valueCell = masterRow.createCell(columnIndex);
				valueCell.setCellType(Cell.CELL_TYPE_STRING);
				valueCell.setCellStyle(columnStyle);
				valueCell.setCellValue(value);
			}
		}

		// sendWorkbook writes the whole file to the response, which is why the action returns null
		// instead of a view name.
		sendWorkbook(wb, response, testCaseFileName);
		return null;
	}
	
	/**
	 * Writes the workbook to a temporary file, copies that file into the response as an attachment
	 * named reportName plus ".xlsx", and then deletes it. File-not-found and I/O failures are
	 * logged and swallowed, so callers cannot tell from the return whether anything reached the
	 * client.
	 */
	private static void sendWorkbook(Workbook wb,
			HttpServletResponse response, String reportName) {
		try {
			// Milliseconds plus a random UUID give every call its own temporary name, so two
			// exports running at once never write the same file.
			String file = ApplicationUtil.APP_PATH
					+ System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xlsx";
			try (FileOutputStream fileOut = new FileOutputStream(file)) {
				wb.write(fileOut);
			}
			FileInputStream f = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int i;
			try (DataInputStream in = new DataInputStream(f)) {
				// The file name is HTML-encoded before it goes into the header:
				// "A&B_Testcases.xlsx" is sent as "A&amp;B_Testcases.xlsx".
				String sanitizedDisposition = ESAPI.encoder().encodeForHTML(
						reportName + ".xlsx");
				response.setHeader("Content-Disposition", "filename="
						+ sanitizedDisposition);
				// read returns -1 at end of file, and only the i bytes actually read are written,
				// so a 2500-byte file goes out as 1024, 1024 and 452 bytes.
				while ((i = in.read(buffer)) != -1) {
					response.getOutputStream().write(buffer, 0, i);
				}
			}
			// The delete runs only after the try-with-resources block has closed the input, since
			// an open stream can prevent deletion on some platforms.
			File f1 = new File(file);
			f1.delete();
		} catch (FileNotFoundException fnf) {
			TransformationServlet.logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ",
					fnf.getMessage());
		} catch (IOException ioex) {
			TransformationServlet.logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ",
					ioex.getMessage());
		}
	}
	
	/**
	 * Opens the Excel upload form and passes project, mapping and table ids through to it. Only
	 * for upload level "tables", matched without regard to case, is the table id resolved from
	 * system, environment and table name. For every other level tableId stays "".
	 */
	public String testCasesUploadExcel() {
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		String uploadLevel = request.getParameter("uploadLevel");
		String tableId = "";

		if (uploadLevel.equalsIgnoreCase("tables")) {
			TestCaseCounter tcc = new TestCaseCounter();
			String systemId = request.getParameter("systemId");
			String environmentId = request.getParameter("sysEnvName");
			String tableName = request.getParameter("tableName");
			// Appending "" turns the int id into the String the attribute carries, for example 42
			// into "42".
			tableId = tcc.getTableId(systemId, environmentId, tableName) + "";
		}

		request.setAttribute("projectId", projectId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("tableId", tableId);
		request.setAttribute("uploadLevel", uploadLevel);
		return "displaytestcasesuploadform";
	}
	
	/**
	 * Imports project test cases and validation steps from the uploaded workbook. It checks the
	 * template, maps header names to column indexes, reads cases and steps, pairs each case with
	 * its steps and lets importProjectTestCases write them. Every failed case or step is then
	 * collected in one error workbook. responseText uses a backtick separator: "success`...",
	 * "partial`...`<error file name>" or "failure`...".
	 */
	public String importProjectTestcasesFromExcel() {
		HttpSession session = request.getSession();
		TestCaseCounter testcaseMgr = new TestCaseCounter();
		String projId = request.getParameter("projectId");
		// completePath is the upload location testDocUpload stored in the session; without it
		// there is nothing to read and the method answers with the localized save error.
		String excelFilePath = (String) session.getAttribute("completePath");
		if (excelFilePath == null || "".equals(excelFilePath)) {
			request.setAttribute("responseText", "failure`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "responsepage";
		}
		try {
			File file = new SaferFile(excelFilePath);
			FileInputStream fis = new FileInputStream(file);
			Workbook workbook = WorkbookFactory.create(fis);
			String userId = ((UserDetails) session.getAttribute("userDetails"))
					.getUserId();
			// Nothing is read or written unless isValidTemplate accepts the workbook; a rejected
			// file gets the "choose a valid template" failure.
			boolean isValid = testcaseMgr.isValidTemplate(workbook);// To Check for valid excel ..
			if (isValid) {
				Sheet caseSheet = workbook.getSheet("Test Cases");// Test Cases Sheet
				Sheet stepSheet = workbook.getSheet("Validation Steps");// Validation Steps Sheet
				Map<String, Integer> caseHeader = testcaseMgr.getHeaderIndexes(caseSheet);// Index value of the headers
				Map<String, Integer> stepHeader = testcaseMgr.getHeaderIndexes(stepSheet);// Index value of the headers

				List<TestCasesVo> testCasesList = testcaseMgr.readTestCases(caseSheet,
						caseHeader, userId);// To Get List of TestCasesVo from the excel sheet.
				Map<String, List<TestCasesVo>> steps = testcaseMgr.readValidationSteps(stepSheet,
						stepHeader);

				// readValidationSteps groups steps by test case name and puts the steps it
				// rejected under the reserved key INVALID_STEPS. That key is removed so the
				// remaining keys are all case names.
				List<TestCasesVo> invalidSteps = steps.get("INVALID_STEPS");
				steps.remove("INVALID_STEPS");
				// A LinkedHashMap keeps the cases in sheet order for the import and the error
				// report.
				Map<TestCasesVo, List<TestCasesVo>> caseStepsData = new LinkedHashMap<>();
				for (TestCasesVo testcaseVo : testCasesList) {
					if (steps.containsKey(testcaseVo.getTestCaseName())) {
						caseStepsData.put(testcaseVo, steps.get(testcaseVo.getTestCaseName()));
					} else {
						caseStepsData.put(testcaseVo, new ArrayList<TestCasesVo>());
					}
					// Removing each matched name leaves only steps whose case name does not appear
					// on the Test Cases sheet; those leftovers are reported as failed below.
					steps.remove(testcaseVo.getTestCaseName());// Removing Existing case steps from steps Map
				}

				// For valid cases proceed with import
				Map<String, List<TestCasesVo>> dbStatus = testcaseMgr.importProjectTestCases(
						caseStepsData, projId, userId);
				// importProjectTestCases returns FAILED_CASES and FAILED_STEPS lists; steps
				// rejected while reading are added so the error report shows them too.
				for (TestCasesVo vo : invalidSteps) {
					dbStatus.get("FAILED_STEPS").add(vo);// To Add invalid steps to failed list
				}
				// Adding failed steps due to their respective failed testcases.
				for (Map.Entry<String, List<TestCasesVo>> eachEntry : steps
						.entrySet()) {
					// A step that already carries a reason keeps it; one without a reason is
					// marked as having an unknown test case name.
					for (TestCasesVo vo : eachEntry.getValue()) {
						if (vo.getMessage() == null
								|| "".equals(vo.getMessage())) {
							vo.setMessage("Test Case name is invalid.");
						}
						dbStatus.get("FAILED_STEPS").add(vo);
					}
				}

				// Both lists empty means every row was imported, so no error report is written.
				if (dbStatus.get("FAILED_CASES").isEmpty()
						&& dbStatus.get("FAILED_STEPS").isEmpty()) {// for 100% success

					request.setAttribute("responseText", "success`Test Case(s) are imported successfully");
					return "responsepage";

				} else if (dbStatus.get("FAILED_CASES").size() > 0
						|| dbStatus.get("FAILED_STEPS").size() > 0) {

					// The error report is laid out with the header indexes read from the upload,
					// so its columns match the user's own file.
					Workbook wrkbkObj = null;
					wrkbkObj = testcaseMgr.createErrorReport(
							dbStatus.get("FAILED_CASES"),
							dbStatus.get("FAILED_STEPS"),
							caseHeader, stepHeader);// Writing Error details to excel sheet
					// The base name ends at the first dot and spaces become underscores: "Q3
					// cases.v2.xlsx" gives "Q3_cases_Error_Report.xlsx". A name without a dot
					// makes substring throw, which the outer catch turns into the generic failure.
					String fileName = file.getName().substring(0,
							file.getName().indexOf("."));
					String errorFileName = fileName + "_Error_Report"
							+ ".xlsx";
					String errorFile = errorFileName.replaceAll(" ", "_");
					String completeErrorFilePath = ApplicationUtil.APP_PATH
							+ errorFile;

					try (FileOutputStream errorOut = new FileOutputStream(new SaferFile(
							completeErrorFilePath))) {
						wrkbkObj.write(errorOut);
					}
					// Only the error file's name is returned; the client builds the download from
					// it, since the file sits under APP_PATH.
					request.setAttribute("responseText",
							"partial`Imported the Test Case(s) with some errors`"
									+ errorFile);
					return "responsepage";
				}
				request.setAttribute("responseText",
						"failure`Failed to import the Test Case(s)");
				return "responsepage";
			} else {// End of isValid
				request.setAttribute("option", "testcasesimportfailed");
				request.setAttribute("responseText",
						"failure`Please choose a valid template to upload");
				return "responsepage";
			}
		} catch (Exception e) {
			request.setAttribute("option", "testcasesimportfailed");
			request.setAttribute("responseText",
					"failure`Failed to import the Test Case(s)");
			return "responsepage";
		}
	}
	
	/**
	 * Prepares the new mapping test case form from one getComboData call for this mapping. The
	 * call returns the existing test case names and the priority, status, type and validation type
	 * lookups, all published under the same keys. mapId must be numeric, since Integer.parseInt
	 * throws on anything else.
	 */
	public String loadNewMapTestCaseForm() {
		String mapId = request.getParameter("mapId");
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap;
		HashMap priorityIds_HashMap;
		HashMap vldnTypeIds_HashMap;
		HashMap statusIds_HashMap;
		HashMap typeIds_HashMap;
		ArrayList label_ArrayList;
		String testCaseNmes = "";
		combosMap = tcc.getComboData(Integer.parseInt(mapId),
				Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID));
		label_ArrayList = (ArrayList) combosMap.get("testCaseNamesList");
		priorityIds_HashMap = (HashMap) combosMap.get("priorityTblData");
		statusIds_HashMap = (HashMap) combosMap.get("statusTblData");
		typeIds_HashMap = (HashMap) combosMap.get("testcaseTypeTblData");
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		// Names are joined with a leading comma, so [TC1, TC2] becomes ",TC1,TC2".
		for (Object s : label_ArrayList) {
			String eachLabel = s.toString();
			testCaseNmes = testCaseNmes + "," + eachLabel;
		}

		request.setAttribute("testCaseNamesList", testCaseNmes);
		request.setAttribute("priorityTblData", priorityIds_HashMap);
		request.setAttribute("statusTblData", statusIds_HashMap);
		request.setAttribute("testcaseTypeTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("mapId", mapId);

		return "newmaptestcaseform";
	}

	/**
	 * Saves a new mapping test case. Text fields are trimmed, an empty lookup selection becomes
	 * null, and the checkbox values "1" become "Y" while anything else becomes "N". Only when the
	 * save succeeds is the mapping marked modified for the current user; the reply is
	 * "success,<new id>" or "failure,<message>".
	 */
	public String addMapTestCase() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String mapId = request.getParameter("selectedId");
		TestCasesVo testCasesVo_obj = new TestCasesVo();
		final RequestStatus taskResponse;
		TestCaseCounter tcc = new TestCaseCounter();
		LicenseReminderConfig lrc;
		String isExtendable = "N";
		String isApproved = "N";

		testCasesVo_obj.setMapId(mapId);
		testCasesVo_obj.setTestCaseLabel(model.getTestCaseLabel().trim());
		testCasesVo_obj.setTestCaseName(model.getTestCaseName().trim());
		// The choice fields carry ids; "" means nothing was picked and is stored as null.
		testCasesVo_obj.setTestCaseTypeId(model.getTestTypeName().equals("") ? null : model.getTestTypeName());
		testCasesVo_obj.setTestSQLScript(model.getTestSQLScript().trim());
		testCasesVo_obj.setDescription(model.getDescription().trim());
		testCasesVo_obj.setPriorityId(model.getPriorityName().equals("") ? null : model.getPriorityName());
		testCasesVo_obj.setStatusId(model.getStatusName().equals("") ? null : model.getStatusName());
		testCasesVo_obj.setTestCaseExpectedResult(model.getTestCaseExpectedResult().trim());
		testCasesVo_obj.setTestCaseActualResult(model.getTestCaseActualResult().trim());
		testCasesVo_obj.setTestCaseComments(model.getTestCaseComments().trim());
		testCasesVo_obj.setCreatedBy(userId);
		if ("1".equalsIgnoreCase(model.getExtendable())) {
			isExtendable = "Y";
		}
		testCasesVo_obj.setExtendable(isExtendable);
		if ("1".equalsIgnoreCase(model.getApproved())) {
			isApproved = "Y";
		}
		testCasesVo_obj.setApproved(isApproved);
		// The object id comes from the form's mapId, while setMapId above and markMappingModified
		// below use the selectedId request parameter.
		testCasesVo_obj.setObjectId(model.getMapId());
		taskResponse = tcc.addMapTestCase(testCasesVo_obj);
		if (taskResponse.isRequestSuccess()) {
			lrc = new LicenseReminderConfig();
			lrc.markMappingModified(mapId, userId);
			String autoIncrement_id = (String) taskResponse.getUserObject();
			request.setAttribute("responseText", "success" + "," + autoIncrement_id);
		} else {
			request.setAttribute("responseText", "failure" + "," + taskResponse.getStatusMessage());
		}
		return "responsepage";

	}
	
	/**
	 * Lists a mapping's test cases for the grid; both mapId and projectId go to the lookup.
	 */
	public String loadMapTestCasestoGrid(){
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		TestCaseCounter tcc = new TestCaseCounter();
		List<TestCasesVo> testcasesList = tcc.getMapTestCases(mapId, projectId);
		request.setAttribute("testcasesList", testcasesList);

		return "loadmaptestcases";
	}
	
	/**
	 * Loads one mapping test case for editing plus the same lookups as loadNewMapTestCaseForm. The
	 * case's own name is dropped from the joined name list, so for name TC2 and names [TC1, TC2]
	 * the attribute is ",TC1".
	 */
	public String loadtMapTestCaseDtls(){
		String testCaseId = request.getParameter("testCaseId");
		String mapId = request.getParameter("mapId");
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap;
		HashMap priorityIds_HashMap;
		HashMap vldnTypeIds_HashMap;
		HashMap typeIds_HashMap;
		HashMap statusIds_HashMap;
		ArrayList label_ArrayList;
		String testCaseNames = "";
		TestCasesVo testCasesVo = tcc.getMapTestCaseDetails(testCaseId);
		request.setAttribute("testCaseDetails", testCasesVo);
		combosMap = tcc.getComboData(Integer.parseInt(mapId),Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID));
		label_ArrayList = (ArrayList) combosMap.get("testCaseNamesList");
		priorityIds_HashMap = (HashMap) combosMap.get("priorityTblData");
		statusIds_HashMap = (HashMap) combosMap.get("statusTblData");
		typeIds_HashMap = (HashMap) combosMap.get("testcaseTypeTblData");
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		for (Object s : label_ArrayList) {
			String eachLabel = s.toString();
			if (!testCasesVo.getTestCaseName().equals(eachLabel)) {
				testCaseNames = testCaseNames + "," + eachLabel;
			}
		}
		request.setAttribute("testCaseNamesList", testCaseNames);
		request.setAttribute("priorityTblData", priorityIds_HashMap);
		request.setAttribute("statusTblData", statusIds_HashMap);
		request.setAttribute("testcaseTypeTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("mapId", mapId);
		return "editmaptestcaseform";
	}

	/**
	 * Updates a mapping test case from the form with the same trimming, null and Y/N rules as
	 * addMapTestCase, recording the session user as modifier. A successful save also marks the
	 * mapping modified for that user.
	 */
	public String updateMapTestCaseDtls(){
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String mapId = request.getParameter("selectedId");
		RequestStatus taskResponse;
		TestCaseCounter tcc;
		TestCasesVo testCasesVo;
		LicenseReminderConfig lrc;
		String isExtendable = "N";
		String isApproved = "N";

		testCasesVo = new TestCasesVo();
		testCasesVo.setTestCaseId(model.getTestCaseId());
		testCasesVo.setTestCaseLabel(model.getTestCaseLabel().trim());
		testCasesVo.setTestCaseName(model.getTestCaseName().trim());
		testCasesVo.setTestCaseTypeId(model.getTestTypeName().equals("") ? null : model.getTestTypeName());
		testCasesVo.setTestSQLScript(model.getTestSQLScript().trim());
		testCasesVo.setDescription(model.getDescription().trim());
		testCasesVo.setPriorityId(model.getPriorityName().equals("") ? null : model.getPriorityName());
		testCasesVo.setTestCaseExpectedResult(model.getTestCaseExpectedResult().trim());
		testCasesVo.setTestCaseActualResult(model.getTestCaseActualResult().trim());
		testCasesVo.setTestCaseComments(model.getTestCaseComments().trim());
		testCasesVo.setStatusId(model.getStatusName().equals("") ? null : model.getStatusName());
		testCasesVo.setModifiedBy(userId);
		if ("1".equalsIgnoreCase(model.getExtendable())) {
			isExtendable = "Y";
		}
		testCasesVo.setExtendable(isExtendable);
		if ("1".equalsIgnoreCase(model.getApproved())) {
			isApproved = "Y";
		}
		testCasesVo.setApproved(isApproved);
		testCasesVo.setMapId(model.getMapId());
		tcc = new TestCaseCounter();
		taskResponse = tcc.updateMapTestCase(testCasesVo);
		
		if (taskResponse.isRequestSuccess()) {
			lrc = new LicenseReminderConfig();
			lrc.markMappingModified(mapId, userId);
			request.setAttribute("responseText", "success");
		} else {
			// On failure the invalid-SQL message is returned verbatim so the client can show it;
			// every other failure is reported only as "failure".
			String statusMessage = taskResponse.getStatusMessage();
			if("Please enter a valid SQL statement. Only single SELECT statements are supported.".equals(statusMessage)){
				request.setAttribute("responseText", statusMessage);
			}else{
			request.setAttribute("responseText", "failure");
			}
		}
		return "responsepage";
	}
	
	/**
	 * Prepares the add-step form for a mapping test case. getComboData is called with 0 and 0, and
	 * only its status and validation type lookups are used; the mapId parameter is echoed back.
	 */
	public String loadMapValidationStepsForm(){
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap;
		HashMap vldnTypeIds_HashMap;
		HashMap typeIds_HashMap = null;
		combosMap = tcc.getComboData(0, 0);
		typeIds_HashMap = (HashMap) combosMap.get("statusTblData");
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		request.setAttribute("statusTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("mapId", request.getParameter("mapId"));
		return "loadmapvalidationstepsform";
	}
	
	/**
	 * Adds a validation step to a mapping test case. Text fields are trimmed and an empty status
	 * or type becomes null. After a successful save the mapping named by selectedId is marked
	 * modified by the current user.
	 */
	public String addMapValidationStep() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String testCaseId = request.getParameter("testCaseId");
		RequestStatus taskResponse;
		String mapId = request.getParameter("selectedId");
		LicenseReminderConfig lrc;
		TestCasesVo testCasesVo = new TestCasesVo();

		testCasesVo.setStepName(model.getStepName().trim());
		testCasesVo.setStepDescription(model.getStepDescription().trim());
		testCasesVo.setValidationStepStatus(model.getValidationStepStatus().equals("") ? null : model.getValidationStepStatus());
		testCasesVo.setActualResult(model.getActualResult().trim());
		testCasesVo.setExpectedResult(model.getExpectedResult().trim());
		testCasesVo.setTestStepComments(model.getTestStepComments().trim());
		testCasesVo.setValidationStepType(model.getValidationStepType().equals("") ? null : model.getValidationStepType());
		testCasesVo.setTestCaseId(testCaseId);
		testCasesVo.setCreatedBy(userId);
		testCasesVo.setMapId(model.getMapId());
		TestCaseCounter tcc = new TestCaseCounter();
		taskResponse = tcc.addMapValidationStep(testCasesVo);
		if (taskResponse.isRequestSuccess()) {
			lrc = new LicenseReminderConfig();
			lrc.markMappingModified(mapId, userId);
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ taskResponse.getStatusMessage());
		}
		return "responsepage";

	}
	
	/**
	 * Lists the validation steps of one mapping test case, echoing mapId back for the view.
	 */
	public String loadMapValidationStepstoGrid() {
		String testCaseId = request.getParameter("testCaseId");
		String mapId = request.getParameter("mapId");
		TestCaseCounter tcc = new TestCaseCounter();

		List<TestCasesVo> testcasesList = tcc.getMapValidationSteps(testCaseId);
		request.setAttribute("validationSteps", testcasesList);
		request.setAttribute("mapId", mapId);

		return "loadmapvalidationsteps";
	}
	
	/**
	 * Deletes one mapping validation step and answers "success" or "failure" without a message.
	 */
	public String deleteMapValidationStep() {
		String stepId = request.getParameter("stepId");
		RequestStatus taskResponse;
		TestCaseCounter tcc = new TestCaseCounter();
		taskResponse = tcc.deleteMapValidationStep(stepId);
		if (taskResponse.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}
		return "responsepage";
	}

	/**
	 * Deletes mapping test cases. The testCaseName parameter is passed along with the ids so
	 * TestCaseCounter can identify the cases by name as well.
	 */
	public String deleteMapTestCase() {
		String testCaseId = request.getParameter("testCaseId");
		String mapId = request.getParameter("mapId");
		String testCaseNames = request.getParameter("testCaseName");
		TestCaseCounter tcc = new TestCaseCounter();
		final RequestStatus requestStatus = tcc.deleteMapTestCase(testCaseId, testCaseNames, mapId);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}
		return "responsepage";
	}
	
	/**
	 * Loads one mapping validation step for editing with the status and validation type lookups
	 * from getComboData(0, 0).
	 */
	public String loadEditMapValidationForm() {
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap;
		HashMap vldnTypeIds_HashMap;
		HashMap typeIds_HashMap = null;
		String stepId = request.getParameter("stepId");
		TestCasesVo testCasesVo = tcc.getMapValidationStepDetails(stepId);
		request.setAttribute("testCasesVo", testCasesVo);
		combosMap = tcc.getComboData(0, 0);
		typeIds_HashMap = (HashMap) combosMap.get("statusTblData");
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		request.setAttribute("statusTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("mapId", request.getParameter("mapId"));

		return "loadmapvalidationstepdtlsform";
	}
	
	/**
	 * Updates a mapping validation step with the same trimming and null rules as
	 * addMapValidationStep. The current user is written into createdBy, and the mapping is not
	 * marked modified here.
	 */
	public String updateMapValidationStep() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String stepId = request.getParameter("stepId");
		RequestStatus taskResponse;
		TestCasesVo vo = new TestCasesVo();
		vo.setStepName(model.getStepName().trim());
		vo.setStepDescription(model.getStepDescription().trim());
		vo.setValidationStepStatus(model.getValidationStepStatus().equals("") ? null : model.getValidationStepStatus());
		vo.setActualResult(model.getActualResult().trim());
		vo.setExpectedResult(model.getExpectedResult().trim());
		vo.setTestStepComments(model.getTestStepComments().trim());
		vo.setValidationStepType(model.getValidationStepType().equals("") ? null : model.getValidationStepType());
		vo.setStepId(stepId);
		vo.setCreatedBy(userId);
		vo.setMapId(model.getMapId());
		TestCaseCounter tcc = new TestCaseCounter();
		taskResponse = tcc.updateMapValidationStep(vo);

		if (taskResponse.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}
		return "responsepage";
	}
	
	/**
	 * Streams a mapping's test cases and steps as an .xlsx download. It works like
	 * exportTestCases, with Priority, Status and Extendable columns and one extra column per
	 * extended property that getMapExportData lists. Header cells are styled, while body cells
	 * keep the default style.
	 */
	@SneakyThrows
	public String exportMapTestCases() {

		String testCaseFileName = "";
		final OutputStreamWriter writer;
		final ServletOutputStream outStream;
		final PrintWriter out;
		final List TEST_CASES_ARRAY;
		final List TEST_STEPS_ARRAY;
		String headings = null, stepHeadings = null;
		Workbook wb = null;
		CellStyle cs = null;
		Font f = null;
		Sheet sh = null, sheetSteps = null;
		TestCaseCounter tcc = new TestCaseCounter();
		MappingHelper mappingHelper = new MappingHelper();
		String mapId = request.getParameter("mapId");
		// The file name comes from the project and mapping names returned for the id, with spaces
		// replaced by underscores and "_Testcases" appended.
		testCaseFileName = mappingHelper.getProjandMapNameByMapId(mapId).replaceAll(" ", "_");
		testCaseFileName += "_" + "Testcases";
		response.setContentType("application/download");

		outStream = response.getOutputStream();
		writer = new OutputStreamWriter(outStream, "UTF8");

		out = new PrintWriter(writer);
		wb = new XSSFWorkbook();
		final Sheet mastersSheet;
		cs = wb.createCellStyle();

		f = wb.createFont();
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		// A single bold style serves every non-master header cell on both sheets.
		cs.setFont(f);

		sh = wb.createSheet("Test Cases");
		sh.setDefaultColumnWidth(20);

		sheetSteps = wb.createSheet("Validation Steps");
		sheetSteps.setDefaultColumnWidth(20);

		mastersSheet = wb.createSheet("Master Reference");
		mastersSheet.setDefaultColumnWidth(30);
		wb.createCellStyle();

		// Type of Testing, Priority and Status appear among these headings, so those three header
		// cells take the master column style.
		headings = "Test Case Name,Test Case Label,Type of Testing,Priority,Status,Description,Test SQL Script,Expected Result,Actual Result,Testing Comments,Extendable,Created By,Created Date,Modified By,Modified Date";
		stepHeadings = "Test Case Name,Validation Step Name,Validation Type,Status,Description,Expected Result,Actual Result,Test Step Comments,Created By,Created Date,Modified By,Modified Date";

		String masterHeadings = "Type of Testing,Validation Type,Priority,Status";
		List<String> listHeading = new ArrayList(Arrays.asList(headings.split(",")));
		List<String> listStepHeading = new ArrayList(Arrays.asList(stepHeadings.split(",")));
		List<String> listMasterHeading = new ArrayList(Arrays.asList(masterHeadings.split(",")));

		int rowNum = 0;

		String user_defined_text = "User Defined";
		Map headersAndData = tcc.getMapExportData(mapId);
		// KEY_VALUE_HEADERS lists the extended property keys; each becomes an extra heading after
		// the fixed ones.
		List<KeyValue> listOfKeyValue = (List) headersAndData.get("KEY_VALUE_HEADERS");// Extended properties headers
		Map<String, String> keyValueMap = new HashMap<>();
		for (KeyValue eachKV : listOfKeyValue) {
			String eachHeader = eachKV.getKey();
			// A key found in ExtendedPropertyLabels is shown by its label in the default language;
			// any other key is used as the heading unchanged.
			if (ExtendedPropertyLabels.labels.get(eachKV.getKey()) != null) {
				eachHeader = (String) ((HashMap) ExtendedPropertyLabels.labels.get(eachKV.getKey()))
						.get(ApplicationConstants.CONST_LANGUAGE_DEFAULT);
			}
			// A user-defined property key becomes "User Defined" plus its number, padded to two
			// digits: suffix 7 becomes "User Defined07", while 12 stays "User Defined12".
			if (eachHeader
					.contains("com.ads.mm.tm.tcm.testtestspecification.extendedproperties.userdefined")) {
				String id = eachHeader
						.replace(
								"com.ads.mm.tm.tcm.testtestspecification.extendedproperties.userdefined",
								"");
				if (id.length() == 1) {
					id = "0" + id;
				}
				eachHeader = user_defined_text + id;// two-digit suffix keeps user defined columns in order
			}
			// Remembers the heading chosen for each key so the extended values can later be stored
			// in the row maps under the same text the header row shows.
			keyValueMap.put(eachKV.getKey(), eachHeader);
			listHeading.add(eachHeader);
		}

		final Map<String, List<String>> masterValuesMap = tcc
				.getMasterValues();
		final Row headerRow = sh.createRow(rowNum);
		for (int i = 0; i < listHeading.size(); i++) {
			Cell cellTc = headerRow.createCell((short) i);
			cellTc.setCellType(Cell.CELL_TYPE_STRING);
			cellTc.setCellValue(listHeading.get(i));
			if (listMasterHeading.contains(listHeading.get(i))) {
				cellTc.setCellStyle(tcc.getMasterColumnStyle(wb, listHeading.get(i), true));
			} else {
				cellTc.setCellStyle(cs);
			}
		}

		final Row stepHeaderRow = sheetSteps.createRow(rowNum);
		for (int i = 0; i < listStepHeading.size(); i++) {
			Cell cellStep = stepHeaderRow.createCell((short) i);
			cellStep.setCellType(Cell.CELL_TYPE_STRING);
			cellStep.setCellValue(listStepHeading.get(i));

			if (listMasterHeading.contains(listStepHeading.get(i))) {
				cellStep.setCellStyle(tcc
						.getMasterColumnStyle(wb, listStepHeading.get(i), true));
			} else {
				cellStep.setCellStyle(cs);
			}
		}

		final Row masterHeaderRow = mastersSheet.createRow(rowNum);
		final Map<String, Integer> columnIndexMap = (Map) new LinkedHashMap<>();
		for (int i = 0; i < listMasterHeading.size(); i++) {
			Cell cellMaster = masterHeaderRow.createCell((short) i);
			cellMaster.setCellType(Cell.CELL_TYPE_STRING);
			cellMaster.setCellValue(listMasterHeading.get(i));
			columnIndexMap.put(listMasterHeading.get(i), i);
			cellMaster.setCellStyle(tcc.getMasterColumnStyle(wb,
					listMasterHeading.get(i), true));

		}

		// getMapExportData returns the same two row lists as getExportData, plus the extended
		// headers and values read above and below.
		TEST_CASES_ARRAY = (List) headersAndData.get("TEST_CASES_ARRAY");
		TEST_STEPS_ARRAY = (List) headersAndData.get("TEST_STEPS_ARRAY");

		// Extended key values of each test case are added to the test case rows
		List<Map<String, List<KeyValue>>> listOfExtendedKeyValues = (List) headersAndData
				.get("TEST_CASE_KEYVALUES");
		// TEST_CASE_KEYVALUES holds maps from test case name to that case's extended values. Each
		// value is put into the matching row map under its display heading, changing the rows in
		// place so the body loop can look it up by heading.
		for (int i = 0; i < listOfExtendedKeyValues.size(); i++) {
			Map<String, List<KeyValue>> eachExtendedValues = listOfExtendedKeyValues
					.get(i);
			for (Map<String, String> eachTestCase : (List<Map<String, String>>) TEST_CASES_ARRAY) {
				String testCaseName = eachTestCase.get("Test Case Name");
				List<KeyValue> listofExtendedValues = eachExtendedValues
						.get(testCaseName);
				if (listofExtendedValues != null) {
					for (KeyValue eachKeyValue : listofExtendedValues) {
						eachTestCase.put(keyValueMap.get(eachKeyValue
								.getKey()), eachKeyValue.getValue());
					}
				}
			}
		}

		int rowNumTestCase = 0;
		for (int i = 0; i < TEST_CASES_ARRAY.size(); i++) {
			rowNumTestCase++;
			final Map<String, String> row = (Map<String, String>) TEST_CASES_ARRAY
					.get(i);

			Row bodyRowTc = sh.createRow(rowNumTestCase);
			// As in exportTestCases, a cell is filled only when its index has a heading; extended
			// values therefore land in the columns appended after the fixed headings.
			for (short cellNumTc = 0; cellNumTc < row.size(); cellNumTc++) {
				Cell cellTcInfo = bodyRowTc.createCell(cellNumTc);
				cellTcInfo.setCellType(Cell.CELL_TYPE_STRING);
				if (cellNumTc < listHeading.size()) {
					cellTcInfo.setCellValue(row.get(listHeading
							.get(cellNumTc)));
				}
			}
		}

		int rowNumSteps = 0;
		for (int i = 0; i < TEST_STEPS_ARRAY.size(); i++) {
			rowNumSteps++;
			final Map<String, String> row = (Map<String, String>) TEST_STEPS_ARRAY
					.get(i);

			Row bodyRowStep = sheetSteps.createRow(rowNumSteps);
			for (short cellNumSteps = 0; cellNumSteps < row.size(); cellNumSteps++) {
				Cell cellStepInfo = bodyRowStep.createCell(cellNumSteps);
				cellStepInfo.setCellType(Cell.CELL_TYPE_STRING);
				if (cellNumSteps < listStepHeading.size()) {
					cellStepInfo.setCellValue(row.get(listStepHeading
							.get(cellNumSteps)));
				}
			}
		}

		// The master values fill the Master Reference sheet exactly as in exportTestCases; each
		// key must again be one of the four master headings.
		for (final Map.Entry<String, List<String>> masterMap : masterValuesMap
				.entrySet()) {
			final int columnIndex = columnIndexMap.get(masterMap.getKey());
			int valueRowNum = 0;
			final CellStyle columnStyle = tcc.getMasterColumnStyle(wb,
					masterMap.getKey(), false);
			for (final String value : masterMap.getValue()) {
				valueRowNum++;
				Row masterRow = mastersSheet.getRow(valueRowNum);
				if (masterRow == null) {
					masterRow = mastersSheet.createRow(valueRowNum);
				}
				final Cell valueCell = masterRow.createCell(columnIndex);
				valueCell.setCellType(Cell.CELL_TYPE_STRING);
				valueCell.setCellStyle(columnStyle);
				valueCell.setCellValue(value);
			}
		}
		sendWorkbook(wb, response, testCaseFileName);
		return null;
	}
	
	/**
	 * Opens the mapping Excel upload form and passes mapId through.
	 */
	public String mapTestCasesUploadExcel() {
		String mapId = request.getParameter("mapId");
		request.setAttribute("mapId", mapId);
		return "displaymaptestcasesuploadform";
	}
	
	/**
	 * Imports mapping test cases from the uploaded workbook, following the same flow and
	 * responseText formats as importProjectTestcasesFromExcel. It uses the mapping template check,
	 * the mapping readers and importMapTestCases.
	 */
	public String importMapTestcasesFromExcel() {
		HttpSession session = request.getSession();
		TestCaseCounter testcaseMgr = new TestCaseCounter();
		String mapId = request.getParameter("mapId");
		String excelFilePath = (String) session.getAttribute("completePath");
		// Without an uploaded path this method returns the success view and puts the localized
		// message under List, unlike the project import, which uses responseText and the response
		// view.
		if (excelFilePath == null || "".equals(excelFilePath)) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
		try {
			File file = new SaferFile(excelFilePath);
			FileInputStream fis = new FileInputStream(file);
			Workbook workbook = WorkbookFactory.create(fis);
			String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
			// isValidMapTemplate checks for the mapping layout, which includes Priority, Status
			// and Extendable.
			boolean isValid = testcaseMgr.isValidMapTemplate(workbook);// To Check for valid excel ..
			if (isValid) {
				// Test Cases Sheet
				Sheet caseSheet = workbook.getSheet("Test Cases");
				// Validation Steps Sheet
				Sheet stepSheet = workbook.getSheet("Validation Steps");
				// Index value of the headers
				Map<String, Integer> caseHeader = testcaseMgr.getHeaderIndexes(caseSheet);
				// Index value of the headers
				Map<String, Integer> stepHeader = testcaseMgr.getHeaderIndexes(stepSheet);
				// To Get List of TestCasesVo from the excel sheet.
				List<TestCasesVo> testCasesList = testcaseMgr.readMapTestCases(caseSheet, caseHeader, userId);
				Map<String, List<TestCasesVo>> steps = testcaseMgr.readMapValidationSteps(stepSheet, stepHeader);
				// INVALID_STEPS holds steps rejected while reading; it is taken out so the
				// remaining keys are case names only.
				List<TestCasesVo> invalidSteps = steps.get("INVALID_STEPS");
				steps.remove("INVALID_STEPS");
				// Each case keeps its steps, or an empty list when none name it, and matched names
				// are removed so that only orphan steps remain.
				Map<TestCasesVo, List<TestCasesVo>> caseStepsData = new LinkedHashMap<>();
				for (TestCasesVo testcaseVo : testCasesList) {
					if (steps.containsKey(testcaseVo.getTestCaseName())) {
						caseStepsData.put(testcaseVo, steps.get(testcaseVo.getTestCaseName()));
					} else {
						caseStepsData.put(testcaseVo, new ArrayList<TestCasesVo>());
					}
					// Removing Existing case steps from steps Map
					steps.remove(testcaseVo.getTestCaseName());
				}
				// For valid cases proceed with import
				Map<String, List<TestCasesVo>> dbStatus = testcaseMgr.importMapTestCases(caseStepsData, mapId, userId);
				
				// To Add invalid steps to failed list
				for (TestCasesVo vo : invalidSteps) {
					// Steps rejected while reading join the failures returned by
					// importMapTestCases.
					dbStatus.get("FAILED_STEPS").add(vo);
				}
				// Adding failed steps due to their respective failed testcases.
				for (Map.Entry<String, List<TestCasesVo>> eachEntry : steps.entrySet()) {
					// Orphan steps without their own reason get the unknown test case name message
					// before being reported.
					for (TestCasesVo vo : eachEntry.getValue()) {
						if (vo.getMessage() == null || "".equals(vo.getMessage())) {
							vo.setMessage("Test Case name is invalid.");
						}
						dbStatus.get("FAILED_STEPS").add(vo);
					}
				}

				// A success reply is given only when no case and no step failed; otherwise the
				// error workbook is written under APP_PATH.
				if (dbStatus.get("FAILED_CASES").isEmpty()
						&& dbStatus.get("FAILED_STEPS").isEmpty()) {
					// for 100% success
					request.setAttribute("responseText", "success`Test Case(s) are imported successfully");
					return "responsepage";
				} else if (dbStatus.get("FAILED_CASES").size() > 0
						|| dbStatus.get("FAILED_STEPS").size() > 0) {
					Workbook wrkbkObj = null;
					// Writing Error details to excel sheet
					wrkbkObj = testcaseMgr.createErrorReport(
							dbStatus.get("FAILED_CASES"),
							dbStatus.get("FAILED_STEPS"),
							caseHeader, stepHeader);
					// The error file name is built as in the project import: "Map cases.xlsx"
					// gives "Map_cases_Error_Report.xlsx".
					String fileName = file.getName().substring(0,
							file.getName().indexOf("."));
					String errorFileName = fileName + "_Error_Report"
							+ ".xlsx";
					String errorFile = errorFileName.replaceAll(" ", "_");
					String completeErrorFilePath = ApplicationUtil.APP_PATH
							+ errorFile;
					try (FileOutputStream errorOut = new FileOutputStream(new SaferFile(
							completeErrorFilePath))) {
						wrkbkObj.write(errorOut);
					}
					request.setAttribute("responseText",
							"partial`Imported the Test Case(s) with some errors`"
									+ errorFile);
					return "responsepage";
				}
				request.setAttribute("responseText","failure`Failed to import the Test Case(s)");
				return "responsepage";
			} else {
				// End of isValid
				request.setAttribute("option", "testcasesimportfailed");
				request.setAttribute("responseText","failure`Please choose a valid template to upload");
				return "responsepage";
			}
		} catch (Exception e) {
			// Any exception during reading, import or report writing becomes the generic failure
			// reply.
			request.setAttribute("option", "testcasesimportfailed");
			request.setAttribute("responseText","failure`Failed to import the Test Case(s)");
			return "responsepage";
		}
	}
	
	/**
	 * Copies the checked test cases into the given mapping for the session user; the checked list
	 * is passed on as the raw request string.
	 */
	public String copyCheckedTestCases() {
		HttpSession session = request.getSession(false);
		String selectedList = request.getParameter("checkedTestCaselist");
		String mapId = request.getParameter("mapId");
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		TestCaseCounter tcc;
		RequestStatus taskResponse;
		tcc = new TestCaseCounter();
		taskResponse = tcc.copyTestCases(mapId, selectedList, userId);
		if (taskResponse.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}
		return "responsepage";

	}
	
	/**
	 * Prepares the add-document form for a test case at project, mapping or table level. It fills
	 * a fresh TestCasesForm with the ids, makes the current user the default approver, stamps the
	 * current time as approval date and resolves display names for the chosen level. Ids equal to
	 * "-1" or "" count as absent, so no lookup runs for them.
	 */
	public String addTestCaseDocument () {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String projId = request.getParameter("projId");
		String selectedId = request.getParameter("mapId");
		String autoCaseId = request.getParameter("autoCaseId");
		String testStepId = request.getParameter("testStepId");
		String testCaseDocType = request.getParameter("testCaseDocType");//get doctype table ,project, mapping
		String sysEnvName = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String systemId = request.getParameter("systemId");
		String systemName = request.getParameter("systemName");
		String environmentId = request.getParameter("environmentId");
		String tableId = request.getParameter("tableId");
		String mappingName="";
		String mappingVersion="";
		String projectName="";
		String testCaseName="";
		MappingHelper mappingHelper = new MappingHelper();
		TestCasesForm addTestCaseForm = new TestCasesForm();
		addTestCaseForm.setProjectId(projId);
		addTestCaseForm.setMapId(selectedId);
		addTestCaseForm.setTestCaseId(autoCaseId);
		addTestCaseForm.setTestStepId(testStepId);
		String approvedBy = userId;
		addTestCaseForm.setApprovedBy(approvedBy);
		// Date.toString gives the "EEE MMM dd HH:mm:ss zzz yyyy" form, and that text is what the
		// form receives.
		Date Today = Calendar.getInstance().getTime();
		String review_date = Today.toString();
		addTestCaseForm.setTestDocApprovalDate(review_date);
		
		
		MappingVo mappingObj = new  MappingVo();
		// For project and mapping documents the names are looked up only when their ids are
		// present, and the ids and names are echoed back for the view.
		if (testCaseDocType.equalsIgnoreCase("project") || testCaseDocType.equalsIgnoreCase("mapping")) {
			if (projId != null && !projId.equals("-1") && !projId.equals("")) {
				projectName = mappingHelper.getProjName(projId);
			}
			if (selectedId != null && !selectedId.equals("-1") && !selectedId.equals("")) {
				mappingObj = mappingHelper.getMapSpecName(selectedId, projId);
				mappingVersion = mappingObj.getMappingVersion();
				mappingName = mappingObj.getMappingName();
				// Name and version are joined without a separator: mapping "Orders" with version
				// "1.0" is shown as "Orders1.0".
				mappingName = mappingName + mappingVersion;
			}
			request.setAttribute("mapId", selectedId);
			request.setAttribute("projectId", projId);
			request.setAttribute("mapName", mappingName);
			request.setAttribute("projectName", projectName);

		}
		// The test case name is looked up only for a real id; otherwise the view gets "".
		if (autoCaseId != null && !autoCaseId.equals("-1") && !autoCaseId.equals("")) {
			TestCaseCounter tcc = new TestCaseCounter();
			testCaseName = tcc.getTestCaseName(autoCaseId);
		}

		// For table documents the table id is looked up when it arrives missing or as "undefined",
		// but only if table name, environment and system are all given.
		if (testCaseDocType.equalsIgnoreCase("table")) {
			if (tableName != null && !tableName.equals("-1") && sysEnvName != null && !sysEnvName.equals("")
					&& systemId != null
					&& !systemId.equals("")) {
				TestCaseCounter tcc = new TestCaseCounter();
				if (tableId == null || tableId.equalsIgnoreCase("undefined")) {
					tableId = "" + tcc.getTableId(systemId, sysEnvName, tableName);
				}
			}
			request.setAttribute("environmentId", environmentId);
			request.setAttribute("systemId", systemId);
			request.setAttribute("sysEnvName", sysEnvName);
			request.setAttribute("tableName", tableName);
			request.setAttribute("tableId", tableId);
			request.setAttribute("systemName", systemName);
		}
		request.setAttribute("testCaseForm", addTestCaseForm);
		request.setAttribute("autoCaseId", autoCaseId);
		request.setAttribute("docMode", "addOrEdit");
		request.setAttribute("testCaseName", testCaseName);
		request.setAttribute("testCaseDocType", testCaseDocType);

		return "loadtestcasedocform";
	}

	/**
	 * Opens the attachments view for a test case, echoing the ids and the document level.
	 */
	public String testAttachments() {
		String selectedId = request.getParameter("mapId");
		String projId = request.getParameter("projectId");
		String autoCaseId = request.getParameter("autoCaseId");
		String testCaseDocType = request.getParameter("docType");// get doctype table,project,mapping
		request.setAttribute("mapId", selectedId);
		request.setAttribute("projectId", projId);
		request.setAttribute("autoCaseId", autoCaseId);
		request.setAttribute("testCaseDocType", testCaseDocType);
		return "testcaseattachements";
	}

	/**
	 * Same attributes as testAttachments, but it forwards to the attachment upload form.
	 */
	public String testDocAttachments() {
		String selectedId = request.getParameter("mapId");
		String projId = request.getParameter("projectId");
		String autoCaseId = request.getParameter("autoCaseId");
		String testCaseDocType = request.getParameter("docType");// get doctype table,project,mapping
		request.setAttribute("mapId", selectedId);
		request.setAttribute("projectId", projId);
		request.setAttribute("autoCaseId", autoCaseId);
		request.setAttribute("testCaseDocType", testCaseDocType);
		return "testcaseattachementsform";
	}
	
	/**
	 * Saves the uploaded file into the document store and records its full path in the session as
	 * completePath. addTestCaseDocById, editTestCaseDocById and the Excel imports pick it up from
	 * there later. Every branch returns the success view, and the outcome travels in the List
	 * attribute and in the model's message with success option exp.
	 */
	@SneakyThrows
	public String testDocUpload() {
		String docType = request.getParameter("docType");
		FileOutputStream fos = null;
		HttpSession session = request.getSession(false);
		MappingHelper mappingHelper = new MappingHelper();
		
		TestCaseCounter tcc2 = new TestCaseCounter();

		
		String projId = model.getProjectId();
		model.getMapId();
		String autoCaseId = model.getTestCaseId();
		
		// Project and test case names become folder names, so the location depends on their
		// current values.
		String projectName = mappingHelper.getProjName(projId);
		String reportName = tcc2.getTestCaseName(autoCaseId);
		

		String docPath = ((UserDetails) session.getAttribute("userDetails")).getDocPath();//get document path
		String saveFilePath_dir = "";
		// Base folder is <docPath>/Projects/<project>/, using the doc path of the signed-in user.
		saveFilePath_dir = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects" + ApplicationUtil.AMM_FILE_SEPERATOR + projectName
				+ ApplicationUtil.AMM_FILE_SEPERATOR;
		// Mapping documents go under <project>/<mapping>/TESTCASE_DOCS/<test case>, project
		// documents under <project>/TESTCASE_DOCS/<test case>. Any other type leaves the file in
		// the project folder itself.
		if (docType.equalsIgnoreCase("mapping")) {
			// The form's mapId wins when it is filled in; an empty value falls back to the mapId
			// stored in the session.
			String mapid = !"".equals(model.getMapId()) && model.getMapId() != null ? model.getMapId() : (String) session.getAttribute("mapId");
			String mapName = mappingHelper.getmapName(mapid);
			saveFilePath_dir = saveFilePath_dir + mapName + ApplicationUtil.AMM_FILE_SEPERATOR + "TESTCASE_DOCS" + ApplicationUtil.AMM_FILE_SEPERATOR + reportName;
		} else if (docType.equalsIgnoreCase("project")) {
			saveFilePath_dir = saveFilePath_dir + "TESTCASE_DOCS" + ApplicationUtil.AMM_FILE_SEPERATOR + reportName;
		}
		// Missing folders are created with all their parents; when mkdirs fails or throws, the
		// upload stops with a message naming the document path and the context path.
		File resourceDir = new SaferFile(saveFilePath_dir);
		//check resource folder exists or not
		if (!resourceDir.exists()) {
			try {
				if (!resourceDir.mkdirs()) {
					request.setAttribute("List", LanguageUtil.getLangProperty(session,
							"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
							+ docPath
							+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
							+ request.getContextPath()
							+ LanguageUtil.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					request.setAttribute("option", "exp");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session,
							"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
							+ docPath
							+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
							+ request.getContextPath()
							+ LanguageUtil.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute(
						"List",
						LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.uploadfailed")
								+ e.getMessage()
								+ LanguageUtil.getLangProperty(session,
										"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
								+ request.getContextPath()
								+ LanguageUtil
										.getLangProperty(
												session,
												"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				request.setAttribute("option", "exp");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.uploadfailed")
						+ e.getMessage()
						+ LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
						+ request.getContextPath()
						+ LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				return "success";
			}
		}
		try {
			String fileName = this.fileName;
			System.out.println("FileName :" + fileName);
			// The uploaded file keeps its original name inside the chosen folder: folder
			// ".../TESTCASE_DOCS/TC1" and file "plan.pdf" give ".../TESTCASE_DOCS/TC1/plan.pdf".
			String saveFilePath_dirs = saveFilePath_dir + ApplicationUtil.AMM_FILE_SEPERATOR + fileName;
			System.out.println("saveFilePath2" + saveFilePath_dirs);
			
			// complete upload path, shown on the front end
			session.setAttribute("completePath", saveFilePath_dirs);
			model.setSaveFilePath(saveFilePath_dirs);

			// Opening the stream replaces any file already at that path, and the whole upload is
			// read into memory and written in one call.
			fos = new FileOutputStream(new SaferFile(saveFilePath_dirs));

			fos.write(Files.readAllBytes(file.toPath()));
			request.setAttribute("List", LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.docsuccessattach"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "testdoc");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.docsuccessattach"));
			return "success";
		} catch (Exception e) {
			request.setAttribute(
					"List",
					LanguageUtil.getLangProperty(session,
							"com.ads.mm.stb.alert.uploadfailed")
							+ e.getMessage());
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "testdoc");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.uploadfailed")
					+ e.getMessage());
			return "success";
		} finally {
			// The stream is closed whether the write worked or not; an exception from close itself
			// passes out through SneakyThrows.
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Saves the metadata of a test case document and links it to the uploaded file. The file path
	 * comes from the form or else from the session, and its extension is checked against a master
	 * list. Approval fields are normalised, and the record is handed to addTestCaseDocument for
	 * the level given by the type parameter. Replies are "success`...", "failure`Invalid File
	 * Format" or "authfailure`<message>`<status number>"; a "Create failed" message forwards to
	 * the error view.
	 */
	public String addTestCaseDocById() {
		HttpSession session = request.getSession(false);

		String docId = request.getParameter("selectedId");
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String type = request.getParameter("type");
		String testDocName = model.getTestDocName();
		String testDocIntededuseDesc = model.getTestDocIntededUseDescr();
		String testDocOwner = model.getTestDocOwner();
		String testDocAppDate = model.getTestDocApprovalDate();
		String approvalFlag = model.getApprovalFlag();
		String documentLink = model.getDocumentLink();
		// The master list is keyed by extension name; the check below refuses any file whose
		// extension appears in it.
		LinkedHashMap map = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		String approvedFlag = "";
		// The approval checkbox arrives as "1" when ticked; anything else counts as not approved.
		if ("1".equalsIgnoreCase(approvalFlag)) {
			approvedFlag = "Y";
		} else {
			approvedFlag = "N";
		}
		String mapId = model.getMapId();

		String projId = model.getProjectId();
		String autoCaseId = model.getTestCaseId();
		String tableId = model.getTableId();
		TestCaseCounter tc = new TestCaseCounter();
		String createdBy = userId;
		String approvedBy = model.getApprovedBy();
		String documentStatus = model.getDocumentStatus();
		// A path left blank or " " on the form falls back to the file testDocUpload put in the
		// session.
		String testDocPath = model.getSaveFilePath();// save file path
		if (testDocPath == null || testDocPath.equals("") || testDocPath.equals(" ")) {
			// fall back to the path of the uploaded attachment
			testDocPath = (String) session.getAttribute("completePath");
		}
		String docType = "";
		// With no usable path, including the literal "undefined", the document is saved with no
		// file and no type.
		if (testDocPath == null || testDocPath.trim().equals("") || testDocPath.equals("undefined")) {
			testDocPath = "";
			docType = "";
		} else {
			// The type is the text after the last dot: "plan.final.pdf" gives "pdf"; with no dot,
			// lastIndexOf returns -1 and the whole path is kept.
			docType = testDocPath.substring(testDocPath.lastIndexOf(".") + 1);
			String pathExtension = ApplicationUtil.getFileExtension(testDocPath).toLowerCase();
			boolean isContainingKey = map.containsKey(pathExtension);
			if (isContainingKey) {
				request.setAttribute("responseText",
						"failure`Invalid File Format");
				return "responsepage";
			}
		}
		// Approver and date are kept only for status Approved. An unticked approval also forces
		// status In Progress: flag "0" with status "Approved" is saved as In Progress with no
		// approver and no date.
		if (!documentStatus.equalsIgnoreCase("Approved")) {
			approvedBy = "";
			testDocAppDate = null;
		}
		if (approvedFlag.equalsIgnoreCase("N")) {
			approvedBy = "";
			testDocAppDate = null;
			documentStatus = "In Progress";
		}
		// Nulls are replaced by "" so the stored record has empty text instead of missing values
		// for these fields.
		if (testDocIntededuseDesc == null) {
			testDocIntededuseDesc = "";
		}
		if (testDocOwner == null) {
			testDocOwner = "";
		}

		if (approvedBy == null) {
			approvedBy = "";
		}
		if (testDocAppDate == null) {
			testDocAppDate = "";
		}
		TestCaseDocVo tcVo = new TestCaseDocVo();
		tcVo.setTestDocName(testDocName);
		tcVo.setTestDocType(docType);
		tcVo.setTestDocIntededUseDescr(testDocIntededuseDesc);
		tcVo.setTestDocOwner(testDocOwner);
		tcVo.setMapId(mapId);
		tcVo.setProjId(projId);
		tcVo.setTableId(tableId);
		tcVo.setTestCaseId(autoCaseId);
		tcVo.setCreatedBy(createdBy);
		// Only the path relative to the document store is saved, so the record does not depend on
		// where that store sits on disk.
		tcVo.setAttachDoc(ApplicationUtil.getDocumentRelativePath(testDocPath));
		tcVo.setApprovedBy(approvedBy);
		tcVo.setTestDocApprovalDate(testDocAppDate);
		tcVo.setDocumentStatus(documentStatus);
		tcVo.setApprovalFlag(approvedFlag);
		tcVo.setDocumentLink(documentLink);
		RequestStatus requestStatus = tc.addTestCaseDocument(tcVo, type);

		if (requestStatus.isRequestSuccess()) {
			LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
			// The session path is cleared after a save, so the next document does not link the
			// same upload by mistake.
			session.removeAttribute("completePath");
			request.setAttribute("responseText", "success`Test Case Document  Successfully Saved");
			return "responsepage";
		} else {
			// A "Create failed" message also drops attach and completePath from the session and
			// forwards to the error view.
			if (requestStatus.getStatusMessage().indexOf("Create failed") != -1) {
				session.removeAttribute("attach");
				session.removeAttribute("completePath");
				request.setAttribute("List", "dbfailure`Exception Occured to save Document");
				return "error";
			}
			request.setAttribute("responseText",
					"authfailure`" + requestStatus.getStatusMessage() + "`"
							+ requestStatus.getStatusNumber());
			return "responsepage";
		}
	}
	
	/**
	 * Lists the documents of one test case at the level named by type. The list is stored in both
	 * the request and the session, so later requests in the same session can read it.
	 */
	public String getTestCaseDocs() {
		String projectId = request.getParameter("projectId");
		String subId = request.getParameter("subId");
		String status = request.getParameter("status");
		String mode = request.getParameter("mode");
		String autoCaseId = request.getParameter("autoCaseId");
		String docLevel = request.getParameter("type");// Doc level

		TestCaseCounter tc = new TestCaseCounter();

		List<TestCaseDocVo> testDocsList = tc.getTestCaseDocuments(autoCaseId, docLevel);
		request.setAttribute("projId", projectId);
		request.setAttribute("subId", subId);
		request.setAttribute("status", status);
		request.setAttribute("mode", mode);
		request.setAttribute("docLevel", docLevel);
		request.setAttribute("testDocsList", testDocsList);
		HttpSession session = request.getSession(false);
		session.setAttribute("testDocsList", testDocsList);

		return "loadtestcasedocs";
	}
	
	/**
	 * Opens one document for viewing or editing. The stored document is loaded, projectId falls
	 * back to the session's ProjectID, and in edit mode the same names and ids as
	 * addTestCaseDocument are resolved. The document level comes from the type parameter.
	 */
	public String getTestCaseDocViewById() {
		HttpSession session = request.getSession(false);
		String docId = request.getParameter("docId");
		String status = request.getParameter("status");
		String selectedId = request.getParameter("mapId");
		String projId = request.getParameter("projId");
		String mode = request.getParameter("mode");

		String docMode = request.getParameter("docMode");// view or addOrEdit
		String docType = request.getParameter("type");// doctype
		String autoCaseId = request.getParameter("autoCaseId");
		String sysEnvName = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String systemId = request.getParameter("systemId");
		String docLevel = request.getParameter("type");
		String systemName = request.getParameter("systemName");
		String mappingName = "";
		String mappingVersion = "";
		String projectName = "";
		String testCaseName = "";
		String tableId = "";
		MappingVo mappingObj = new MappingVo();
		TestCaseCounter tc = new TestCaseCounter();
		TestCasesForm testDocForm = tc.getTestCaseDocument(docId, docType);// fetch test doc info

		testDocForm.setMapId(selectedId);
		testDocForm.setDocMode(mode);

		// The form's own mode is taken from the mode parameter, while docMode picks which branch
		// runs below.
		if (projId == null || "".equals(projId)) {
			projId = (String) session.getAttribute("ProjectID");
		}

		request.setAttribute("testCaseForm", testDocForm);
		request.setAttribute("projectId", projId);
		request.setAttribute("mapId", selectedId);
		request.setAttribute("autoCaseId", autoCaseId);
		request.setAttribute("status", status);
		request.setAttribute("mode", mode);
		request.setAttribute("mode", mode);

		// forward view mode
		if ("view".equalsIgnoreCase(docMode)) {
			request.setAttribute("docMode", "view");
		} else {

			// Project and mapping names are resolved only for ids that are present and not "-1";
			// the mapping name again joins name and version directly.
			if (docLevel.equalsIgnoreCase("project") || docLevel.equalsIgnoreCase("mapping")) {
				MappingHelper mappingHelper = new MappingHelper();
				if (projId != null && !projId.equals("-1") && !projId.equals("")) {
					projectName = mappingHelper.getProjName(projId);
				}
				if (selectedId != null && !selectedId.equals("-1") && !selectedId.equals("")) {
					mappingObj = mappingHelper.getMapSpecName(selectedId, projId);
					mappingVersion = mappingObj.getMappingVersion();
					mappingName = mappingObj.getMappingName();
					mappingName = mappingName + mappingVersion;
				}
				request.setAttribute("mapId", selectedId);
				request.setAttribute("projectId", projId);
				request.setAttribute("mapName", mappingName);
				request.setAttribute("projectName", projectName);
			}
			if (autoCaseId != null && !autoCaseId.equals("-1") && !autoCaseId.equals("")) {
				testCaseName = tc.getTestCaseName(autoCaseId);
			}

			// The table id is looked up only when name, environment and system are all given;
			// otherwise the view gets "".
			if (docLevel.equalsIgnoreCase("table")) {
				if (tableName != null && !tableName.equals("-1") && sysEnvName != null && !sysEnvName.equals("")
						&& systemId != null
						&& !systemId.equals("")) {
					tableId = "" + tc.getTableId(systemId, sysEnvName, tableName);
				}
				request.setAttribute("sysEnvName", sysEnvName);
				request.setAttribute("tableName", tableName);
				request.setAttribute("tableId", tableId);
				request.setAttribute("systemName", systemName);
			}
			request.setAttribute("testCaseName", testCaseName);
			request.setAttribute("docMode", "addOrEdit");

		}
		request.setAttribute("testCaseDocType", docLevel);
		return "loadtestcasedocform";
	}
	
	/**
	 * Updates a document's metadata and, when a new file was uploaded, swaps the file. The new
	 * path comes from the form or the session and is checked against the refused extensions; with
	 * no new path the existing attachment is kept. After a successful update the previous file is
	 * deleted when the path changed. Replies are "success`...", "failure`Invalid File Format" or a
	 * plain failure text.
	 */
	public String editTestCaseDocById() {
		HttpSession session = request.getSession(false);

		String docType = request.getParameter("type");
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String testDocName = model.getTestDocName();
		String testDocIntededuseDesc = model.getTestDocIntededUseDescr();
		String testDocOwner = model.getTestDocOwner();
		String testDocId = request.getParameter("testCaseDocId");// test doc id to edit

		String mappingId = model.getMapId();
		String projectId = model.getProjectId();
		String testCaseId = model.getTestCaseId();
		String documentLink = model.getDocumentLink();
		LinkedHashMap map = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		if (projectId == null || "".equals(projectId)) {
			projectId = (String) session.getAttribute("ProjectID");
		}
		String migratedDocumentPath = "";

		String approvedBy = model.getApprovedBy();
		String approvalFlag = model.getApprovalFlag();
		// A ticked approval box arrives as "1" and becomes "Y"; anything else becomes "N".
		if ("1".equalsIgnoreCase(approvalFlag)) {
			approvalFlag = "Y";
		} else {
			approvalFlag = "N";
		}
		String documentStatus = model.getDocumentStatus();
		String docPath = model.getAttachDoc();
		// The form holds a relative path, converted here to an absolute one; when that is empty,
		// the upload path left in the session is used instead.
		migratedDocumentPath = ApplicationUtil.getDocumentAbsolutePath(model.getSaveFilePath());
		if (migratedDocumentPath == null || migratedDocumentPath.trim().isEmpty()) {
			migratedDocumentPath = (String) session.getAttribute("completePath");
		}

		String fileType = "";
		// As in addTestCaseDocById, the type is the text after the last dot and an extension in
		// the master list is refused.
		if (migratedDocumentPath == null || migratedDocumentPath.trim().equals("") || migratedDocumentPath.equals("undefined")) {
			migratedDocumentPath = "";
			fileType = "";
		} else {
			fileType = migratedDocumentPath.substring(migratedDocumentPath.lastIndexOf(".") + 1);
			String pathExtension = ApplicationUtil.getFileExtension(migratedDocumentPath).toLowerCase();
			boolean isContainingKey = map.containsKey(pathExtension);
			if (isContainingKey) {
				request.setAttribute("responseText",
						"failure`Invalid File Format");
				return "responsepage";
			}
		}

		// With no new upload the existing attachment stays: its absolute path and extension are
		// reused, so an edit without a file keeps the old document.
		if (migratedDocumentPath.equals("") && docPath != null && !docPath.trim().equals("")) {
			migratedDocumentPath = ApplicationUtil.getDocumentAbsolutePath(docPath);
			fileType = docPath.substring(docPath.lastIndexOf(".") + 1);
		}
		// get review date
		String reviewDate = model.getTestDocApprovalDate();
		// Approver and date are cleared unless the status is Approved. An unticked approval also
		// blanks the status, where addTestCaseDocById sets In Progress instead.
		if (!documentStatus.equalsIgnoreCase("Approved")) {
			approvedBy = "";
			reviewDate = null;
		}
		if (approvalFlag.equalsIgnoreCase("N")) {
			approvedBy = "";
			reviewDate = null;
			documentStatus = "";
		}
		String lastModifiedBy = userId;
		TestCaseDocVo tcVo = new TestCaseDocVo();
		tcVo.setTestDocName(testDocName);
		tcVo.setTestDocType(fileType);
		tcVo.setTestDocIntededUseDescr(testDocIntededuseDesc);
		tcVo.setTestDocOwner(testDocOwner);
		tcVo.setTestDocId(testDocId);
		tcVo.setTestCaseId(testCaseId);
		tcVo.setTestDocApprovalDate(reviewDate);
		tcVo.setLastModifiedBy(lastModifiedBy);
		tcVo.setAttachDoc(ApplicationUtil.getDocumentRelativePath(migratedDocumentPath));
		tcVo.setApprovedBy(approvedBy);
		tcVo.setDocumentStatus(documentStatus);
		tcVo.setApprovalFlag(approvalFlag);
		tcVo.setDocumentLink(documentLink);

		TestCaseCounter tc = new TestCaseCounter();

		boolean isSuccessfullUpdation = tc.updateTestCaseDocument(tcVo, docType);
		if (isSuccessfullUpdation) {
			// The previous file is deleted only when its path differs, ignoring case, from the one
			// now saved. Replacing "a.pdf" with "b.docx" removes a.pdf, while keeping the same
			// file leaves it in place.
			String oldDocumentPath = ApplicationUtil.getDocumentAbsolutePath(request.getParameter("prevTestDocObj"));
			if (oldDocumentPath != null && !oldDocumentPath.equals("") && !oldDocumentPath.equalsIgnoreCase(migratedDocumentPath)) {
				File oldDocument = new SaferFile(oldDocumentPath);
				if (oldDocument.exists()) {
					oldDocument.delete();
				}
			}
			request.setAttribute("responseText", "success`Test Case Document Successfully Updated");
			request.setAttribute("context", "project");
			session.removeAttribute("attach");
			// Clearing attach and completePath stops the uploaded file from being linked again by
			// a later save.
			session.removeAttribute("completePath");
			request.setAttribute("mapId", mappingId);
			request.setAttribute("projId", projectId);
			request.setAttribute("autoCaseId", testCaseId);
			request.setAttribute("status", "Active");
			return "responsepage";
		} else {
			session.removeAttribute("completePath");
			request.setAttribute("responseText", "Test Case Details Update Failed");
			return "responsepage";
		}
	}
	
	/**
	 * Deletes a test case document record and then its file. The file is removed only when the
	 * stored path resolves and the record delete succeeded, so a failed delete leaves the file
	 * where it is.
	 */
	public String deleteTestCaseDoc() {
		HttpSession session = request.getSession(false);
		TestCaseCounter tc = new TestCaseCounter();
		String docId = request.getParameter("docId");
		String autoCaseId = request.getParameter("autoCaseId");
		String type = request.getParameter("docType");

		// The stored path is read before the delete call so it is known when the file is removed
		// afterwards.
		String file = tc.getTestCaseDocumentPath(autoCaseId, docId, type);
		String absolutePath = ApplicationUtil.getDocumentAbsolutePath(file);
		session.getAttribute("projId");

		boolean isSuccessfullDeleted = tc.deleteTestCaseDocument(autoCaseId, docId, type);

		if (absolutePath != null && isSuccessfullDeleted) {
			File fileToDelete = new SaferFile(absolutePath);
			if (fileToDelete.exists()) {
				fileToDelete.delete();
			}
			request.setAttribute("responseText",
					"success`Selected document is deleted successfully");
		} else {
			request.setAttribute("responseText",
					"Failed to delete the document");
		}
		return "responsepage";
	}
	
	
	/**
	 * Prepares the new table test case form. The table id is taken from the tableId parameter when
	 * it is filled in, and otherwise looked up from system, environment and table name. The combo
	 * data for that table and object type supplies the existing names and the type and validation
	 * type lookups.
	 */
	public String loadNewTestCaseForm() {
		String systemNodeId = request.getParameter("systemId");
		String sysenvNodeId = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String tableNodeId = request.getParameter("tableId");
		String objectTypeId = request.getParameter("objectTypeId");
		TestCaseCounter tcc = new TestCaseCounter();

		int tableId = 0;
		// isNullOrEmpty decides between the explicit id and the lookup; a non-numeric id makes
		// parseInt throw.
		if (!ApplicationUtil.isNullOrEmpty(tableNodeId)) {
			tableId = Integer.parseInt(tableNodeId);
		} else {
			tableId = tcc.getTableId(systemNodeId, sysenvNodeId, tableName);
		}

		// The object type id arrives as a parameter and must parse as an int.
		HashMap combosMap = tcc.getComboData(tableId,
				Integer.parseInt(objectTypeId));

		ArrayList testCaseNmes_ArrayList = (ArrayList) combosMap
				.get("testCaseNamesList");
		HashMap typeIds_HashMap = (HashMap) combosMap.get("testcaseTypeTblData");
		HashMap vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");

		String testCaseNmes = "";
		for (Object s : testCaseNmes_ArrayList) {
			String eachLabel = s.toString();
			testCaseNmes = testCaseNmes + "," + eachLabel;
		}
		request.setAttribute("testCaseNamesList", testCaseNmes);
		request.setAttribute("testcaseTypeTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("tableId", tableId);

		return "loadtestcaseform";
	}

	/**
	 * Saves a new table test case. Only label and name are trimmed here, an empty type becomes
	 * null, and the table id comes from the form or else from a lookup by system, environment and
	 * table name. The reply is "success,<id>" or "failure,<message>".
	 */
	public String addTableTestCase() {
		HttpSession session = request.getSession(false);

		UserDetails userObject = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userObject.getUserId();
		TestCasesVo testCasesVo_obj = new TestCasesVo();
		String systemNodeId = request.getParameter("systemId");
		String sysenvNodeId = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		TestCaseCounter tcc = new TestCaseCounter();

		testCasesVo_obj.setTestCaseLabel(model.getTestCaseLabel().trim());
		testCasesVo_obj.setTestCaseName(model.getTestCaseName().trim());
		testCasesVo_obj.setTestCaseTypeId(model.getTestTypeName().equals("") ? null : model.getTestTypeName());
		testCasesVo_obj.setTestSQLScript(model.getTestSQLScript());
		testCasesVo_obj.setDescription(model.getDescription());
		testCasesVo_obj.setTestCaseActualResult(model.getTestCaseActualResult());
		testCasesVo_obj.setTestCaseExpectedResult(model.getTestCaseExpectedResult());
		testCasesVo_obj.setTestCaseComments(model.getTestCaseComments());

		testCasesVo_obj.setCreatedBy(userId);

		int tableId = 0;
		if (!ApplicationUtil.isNullOrEmpty(model.getTableId())) {
			tableId = Integer.parseInt(model.getTableId());
		} else {
			tableId = tcc.getTableId(systemNodeId, sysenvNodeId, tableName);
		}

		final RequestStatus taskResponse = tcc.addTableTestCase(testCasesVo_obj, tableId);
		if (taskResponse.isRequestSuccess()) {

			// addTableTestCase returns the new key as an Integer, so it is unboxed here and
			// concatenated into the reply.
			int  autoIncrement_id= (Integer) taskResponse
					.getUserObject();
			request.setAttribute("responseText", "success" + "," + autoIncrement_id);
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ taskResponse.getStatusMessage());
		}
		return "responsepage";

	}
	
	/**
	 * Prepares the add-step form for a table test case with the status and validation type lookups
	 * from getComboData(0, 0), echoing tableId back.
	 */
	public String loadTestStepForm() {
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap = null;
		HashMap vldnTypeIds_HashMap = null;
		HashMap typeIds_HashMap = null;
		combosMap = tcc.getComboData(0, 0);
		typeIds_HashMap = (HashMap) combosMap.get("statusTblData");
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		request.setAttribute("statusTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("tableId", request.getParameter("tableId"));

		return "loadteststepform";
	}

	/**
	 * Adds a validation step to a table test case. Only the step name is trimmed, and an empty
	 * validation type becomes null.
	 */
	public String addTestStep() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String testCaseId = request.getParameter("testCaseId");
		TestCasesVo testCasesVo = new TestCasesVo();

		testCasesVo.setStepName(model.getStepName().trim());
		testCasesVo.setStepDescription(model.getStepDescription());
		testCasesVo.setActualResult(model.getActualResult());
		testCasesVo.setExpectedResult(model.getExpectedResult());
		testCasesVo.setTestStepComments(model.getTestStepComments());
		testCasesVo.setValidationTypeId(model.getValidationStepType().equals("") ? null : model.getValidationStepType());
		testCasesVo.setTestCaseId(testCaseId);
		testCasesVo.setCreatedBy(userId);
		// The table id goes into objectId, so the step is stored against the table.
		testCasesVo.setObjectId(model.getTableId());
		TestCaseCounter tcc = new TestCaseCounter();
		final RequestStatus taskResponse = tcc.addTableTestStep(testCasesVo);

		if (taskResponse.isRequestSuccess()) {

			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure" + ","
					+ taskResponse.getStatusMessage());
		}
		return "responsepage";

	}

	/**
	 * Lists a table's test cases for the grid. A missing or "undefined" table id is looked up from
	 * system, environment and name, and both ids must parse as ints.
	 */
	public String loadTableTestCasestoGrid() {

		String systemNodeId = request.getParameter("systemId");
		String sysenvNodeId = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String objectTypeId = request.getParameter("objectTypeId");
		String tableNodeId = request.getParameter("tableId");
		TestCaseCounter tcc = new TestCaseCounter();

		if ((tableNodeId == null) || tableNodeId.equalsIgnoreCase("undefined")) {
			int tableId = tcc.getTableId(systemNodeId, sysenvNodeId, tableName);
			tableNodeId = "" + tableId;
		}

		List<TestCasesVo> testcasesList = tcc.getTableTestCases(Integer.parseInt(tableNodeId),Integer.parseInt(objectTypeId));
		request.setAttribute("testcasesList", testcasesList);
		return "loadtestcasestogrid";

	}

	/**
	 * Loads one table test case for editing plus the table's combo data. The case's own name is
	 * left out of the joined name list, as in the project and mapping variants.
	 */
	public String loadSelectedTCInfo() {
		String systemNodeId = request.getParameter("systemId");
		String sysenvNodeId = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String tableNodeId = request.getParameter("tableId");
		// The literal "undefined" is turned into "" so that isNullOrEmpty below sends it to the
		// lookup.
		if (tableNodeId.equalsIgnoreCase("undefined")) {
			tableNodeId = "";
		} else {
			tableNodeId = request.getParameter("tableId");
		}
		String testCaseId = request.getParameter("testCaseId");
		String objectTypeId = request.getParameter("objectTypeId");

		int tableId = 0;
		TestCaseCounter tcc = new TestCaseCounter();

		if (!ApplicationUtil.isNullOrEmpty(tableNodeId)) {
			tableId = Integer.parseInt(tableNodeId);
		} else {
			tableId = tcc.getTableId(systemNodeId, sysenvNodeId, tableName);
		}

		TestCasesVo testCasesVo = tcc.getTableTestCaseDetails(testCaseId);
		request.setAttribute("testcasesDetails", testCasesVo);

		HashMap combosMap = tcc.getComboData(tableId,
				Integer.parseInt(objectTypeId));

		ArrayList testCaseNmes_ArrayList = (ArrayList) combosMap
				.get("testCaseNamesList");
		HashMap typeIds_HashMap = (HashMap) combosMap.get("testcaseTypeTblData");
		HashMap vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");

		String testCaseNames = "";
		for (Object s : testCaseNmes_ArrayList) {
			String eachLabel = s.toString();
			if (!testCasesVo.getTestCaseName().equals(eachLabel)) {
				testCaseNames = testCaseNames + "," + eachLabel;
			}
		}
		request.setAttribute("testCaseNamesList", testCaseNames);
		request.setAttribute("testcaseTypeTblData", typeIds_HashMap);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("tableId", tableId);

		return "loadselectedtcinfo";

	}

	/**
	 * Updates a table test case from the form. Only label and name are trimmed, an empty type
	 * becomes null, and the session user is the modifier.
	 */
	public String updateTestCaseDtls() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userObject.getUserId();
		String testCaseId = request.getParameter("testCaseId");
		RequestStatus taskResponse;
		TestCasesVo testCasesVo;
		TestCaseCounter tcc;

		testCasesVo = new TestCasesVo();
		testCasesVo.setTestCaseId(testCaseId);
		testCasesVo.setTestCaseLabel(model.getTestCaseLabel().trim());
		testCasesVo.setTestCaseName(model.getTestCaseName().trim());
		testCasesVo.setTestCaseTypeId(model.getTestTypeName().equals("") ? null : model.getTestTypeName());
		testCasesVo.setTestSQLScript(model.getTestSQLScript());
		testCasesVo.setDescription(model.getDescription());
		testCasesVo.setTestCaseActualResult(model.getTestCaseActualResult());
		testCasesVo.setTestCaseExpectedResult(model.getTestCaseExpectedResult());
		testCasesVo.setTestCaseComments(model.getTestCaseComments());
		testCasesVo.setModifiedBy(userId);
		testCasesVo.setTableId(model.getTableId());
		tcc = new TestCaseCounter();
		taskResponse = tcc.updateTableTestCase(testCasesVo);
		if (taskResponse.isRequestSuccess()) {

			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure" + "," + taskResponse.getStatusMessage());
		}
		return "responsepage";
	}
	
	/**
	 * Lists the steps of one table test case for the grid.
	 */
	public String loadTestStepstoGrid() {
		String testCaseId = request.getParameter("testCaseId");
		TestCaseCounter tcc = new TestCaseCounter();

		List<TestCasesVo> testcasesList = tcc.getTableTestSteps(testCaseId);
		request.setAttribute("validationSteps", testcasesList);
		return "loadteststepstogrid";
	}

	/**
	 * Loads one table test step for editing with the validation type lookup, echoing tableId back.
	 */
	public String loadSelectedTestStepInfo() {
		TestCaseCounter tcc = new TestCaseCounter();
		HashMap combosMap = null;
		HashMap vldnTypeIds_HashMap = null;
		String stepId = request.getParameter("stepId");
		combosMap = tcc.getComboData(0, 0);
		vldnTypeIds_HashMap = (HashMap) combosMap.get("vldtionTypeTblData");
		TestCasesVo testCasesVo = tcc.getTableTestStepDetails(stepId);
		request.setAttribute("vldtionTypeTblData", vldnTypeIds_HashMap);
		request.setAttribute("testCasesVo", testCasesVo);
		request.setAttribute("tableId", request.getParameter("tableId"));

		return "loadselectedteststepinfo";
	}

	/**
	 * Updates a table test step. The session user is written into createdBy, and the table id goes
	 * into objectId as in addTestStep.
	 */
	public String updateTestStep() {
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		RequestStatus taskResponse;
		TestCasesVo testcasesVo = new TestCasesVo();

		testcasesVo.setStepName(model.getStepName().trim());
		testcasesVo.setStepDescription(model.getStepDescription());
		testcasesVo.setValidationTypeId(model.getValidationStepType().equals("") ? null : model.getValidationStepType());
		testcasesVo.setActualResult(model.getActualResult());
		testcasesVo.setExpectedResult(model.getExpectedResult());
		testcasesVo.setTestStepComments(model.getTestStepComments());
		testcasesVo.setStepId(model.getStepId());
		testcasesVo.setCreatedBy(userId);
		testcasesVo.setObjectId(model.getTableId());
		TestCaseCounter tcc = new TestCaseCounter();
		taskResponse = tcc.updateTableTestStep(testcasesVo);
		if (taskResponse.isRequestSuccess()) {

			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}

		return "responsepage";
	}
	
	/**
	 * Deletes one table test step and answers "success" or "failure".
	 */
	public String deleteTestStep() {
		String stepId = request.getParameter("stepId");
		RequestStatus taskResponse;
		TestCaseCounter tcc = new TestCaseCounter();
		taskResponse = tcc.deleteTableTestStep(stepId);
		if (taskResponse.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failure");
		}
		return "responsepage";
	}

	/**
	 * Deletes the selected table test cases and their document folder, then tells the workflow
	 * that the table was updated. With separator "/" and base "/docs", system folder "Sys1",
	 * environment "Dev" and table "Orders", the folder is
	 * "/docs/Systems/Sys1/Dev/Orders/TESTCASE_DOCS/".
	 */
	public String deleteSelectedTC() {
		String testCaseId = request.getParameter("testCaseId");
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String testCaseNames = request.getParameter("testCaseNames");
		String tableId = request.getParameter("tableId");
		PassiveArchiveLookup palobj = new PassiveArchiveLookup();
		// The folder name of a system is looked up from its id rather than taken from the request.
		String systemFolderName = palobj.getSystemFolderName(systemId);
		// directory path
		String basePath = ApplicationUtil.getDocumentsBasePath();
		String directoryPath = basePath + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR
				+ systemFolderName
				+ ApplicationUtil.AMM_FILE_SEPERATOR + sysEnvName + ApplicationUtil.AMM_FILE_SEPERATOR + tableName
				+ ApplicationUtil.AMM_FILE_SEPERATOR
				+ "TESTCASE_DOCS" + ApplicationUtil.AMM_FILE_SEPERATOR;
		TestCaseCounter tcc = new TestCaseCounter();
		final RequestStatus requestStatus = tcc.deleteTestCases(testCaseId,
				directoryPath, testCaseNames);

		// The notification is sent only when a table id was supplied and the delete succeeded; it
		// reports an UPDATED action on that table.
		if (!ApplicationUtil.isNullOrEmpty(tableId) && requestStatus != null && requestStatus.isRequestSuccess()) {
			WorkflowNotifier workflowNotifier = new WorkflowNotifier();
			workflowNotifier.notifyAction(Integer.valueOf(ApplicationUtil.parseInt(tableId)), Integer
					.parseInt(AMMObjectTypes.SM_TABLE_ID), WorkflowNode.ActionPerformed.UPDATED);
		}
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success");

		} else {
			request.setAttribute("responseText", "failure");

		}
		return "responsepage";

	}
	
	/**
	 * Imports table test cases from the uploaded workbook. It uses the same template check,
	 * readers and responseText formats as the project import, but writes through
	 * importTableTestCases for the tableId parameter. Without an uploaded path it returns the
	 * success view with the message under List.
	 */
	public String importTableTestcasesFromExcel() {
		HttpSession session = request.getSession();
		TestCaseCounter testcaseMgr = new TestCaseCounter();
		String TableId = request.getParameter("tableId");
		String excelFilePath = (String) session.getAttribute("completePath");
		if (excelFilePath == null || "".equals(excelFilePath)) {
			request.setAttribute("List", LanguageUtil.getLangProperty(
					session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
		try {
			File file = new SaferFile(excelFilePath);
			FileInputStream fis = new FileInputStream(file);
			Workbook workbook = WorkbookFactory.create(fis);
			String userId = ((UserDetails) session
					.getAttribute("userDetails")).getUserId();
			// Table imports accept the same template as project imports, without Priority, Status
			// or Extendable.
			boolean isValid = testcaseMgr.isValidTemplate(workbook);// To Check for valid excel ..
			if (isValid) {
				// Test Cases Sheet
				Sheet caseSheet = workbook.getSheet("Test Cases");
				// Validation Steps Sheet
				Sheet stepSheet = workbook.getSheet("Validation Steps");
				// Index value of the headers
				Map<String, Integer> caseHeader = testcaseMgr.getHeaderIndexes(caseSheet);
				// Index value of the headers
				Map<String, Integer> stepHeader = testcaseMgr.getHeaderIndexes(stepSheet);
				// To Get List of TestCasesVo from the excel sheet.
				List<TestCasesVo> testCasesList = testcaseMgr.readTestCases(caseSheet, caseHeader, userId);
				Map<String, List<TestCasesVo>> steps = testcaseMgr.readValidationSteps(stepSheet, stepHeader);
				// Rejected steps are set aside and the remaining keys are case names; each case
				// then takes its steps, and unmatched steps are reported as failures below.
				List<TestCasesVo> invalidSteps = steps.get("INVALID_STEPS");
				steps.remove("INVALID_STEPS");

				Map<TestCasesVo, List<TestCasesVo>> caseStepsData = new LinkedHashMap<>();

				for (TestCasesVo testcaseVo : testCasesList) {
					if (steps.containsKey(testcaseVo.getTestCaseName())) {
						caseStepsData.put(testcaseVo, steps.get(testcaseVo.getTestCaseName()));
					} else {
						caseStepsData.put(testcaseVo, new ArrayList<TestCasesVo>());
					}
					// Removing Existing case steps from steps Map
					steps.remove(testcaseVo.getTestCaseName());
				}

				// For valid cases proceed with import
				Map<String, List<TestCasesVo>> dbStatus = testcaseMgr
						.importTableTestCases(caseStepsData, TableId, userId);
				// To Add invalid steps to failed list
				for (TestCasesVo vo : invalidSteps) {
					dbStatus.get("FAILED_STEPS").add(vo);
				}
				// Adding failed steps due to their respective failed testcases.
				for (Map.Entry<String, List<TestCasesVo>> eachEntry : steps
						.entrySet()) {
					for (TestCasesVo vo : eachEntry.getValue()) {
						if (vo.getMessage() == null
								|| "".equals(vo.getMessage())) {
							vo.setMessage("Test Case name is invalid.");
						}
						dbStatus.get("FAILED_STEPS").add(vo);
					}
				}

				if (dbStatus.get("FAILED_CASES").isEmpty()
						&& dbStatus.get("FAILED_STEPS").isEmpty()) {
					// for 100% success
					request.setAttribute("responseText",
							"success`Test Case(s) are imported successfully");
					return "responsepage";
				} else if (dbStatus.get("FAILED_CASES").size() > 0
						|| dbStatus.get("FAILED_STEPS").size() > 0) {
					Workbook wrkbkObj = null;
					// Writing Error details to excel sheet
					wrkbkObj = testcaseMgr.createErrorReport(
							dbStatus.get("FAILED_CASES"),
							dbStatus.get("FAILED_STEPS"),
							caseHeader, stepHeader);
					// The uploaded path is read again to build the error file name, which follows
					// the same first-dot rule as the other imports.
					File file2 = new SaferFile(excelFilePath);
					String fileName = file2.getName().substring(0,
							file2.getName().indexOf("."));
					String errorFileName = fileName + "_Error_Report"
							+ ".xlsx";
					String errorFile = errorFileName.replaceAll(" ", "_");
					String completeErrorFilePath = ApplicationUtil.APP_PATH
							+ errorFile;
					try (FileOutputStream errorOut = new FileOutputStream(new SaferFile(
							completeErrorFilePath))) {
						wrkbkObj.write(errorOut);
					}
					request.setAttribute("responseText",
							"partial`Imported the Test Case(s) with some errors`"
									+ errorFile);
					return "responsepage";
				}
				request.setAttribute("responseText",
						"failure`Failed to import the Test Case(s)");
				return "responsepage";
			} else {
				// End of isValid
				request.setAttribute("option", "testcasesimportfailed");
				request.setAttribute("responseText",
						"failure`Please choose a valid template to upload");
				return "responsepage";
			}
		} catch (Exception e) {
			request.setAttribute("option", "testcasesimportfailed");
			request.setAttribute("responseText",
					"failure`Failed to import the Test Case(s)");
			return "responsepage";
		}
	}
	
	/**
	 * Lists a mapping's test cases; the loadFlag value MAPTESTSTATUS picks the test status grid,
	 * and any other value picks the sync grid.
	 */
	public String getMapLevelTestCases(){
		String mapId= request.getParameter("mappingId");
		String loadFlag = request.getParameter("loadFlag");
		TestCaseCounter tcc = new TestCaseCounter();
		List<HashMap> mapTestCasesList = tcc.getMapLevelTestCases(mapId);
		request.setAttribute("MAPTESTCASESLIST", mapTestCasesList);
		if(loadFlag.equals("MAPTESTSTATUS"))
		return "loadmapteststatusgrid";
		else
		return "loadsynctestcasesgrid";
	}
	
	/**
	 * Loads the mapping manager form for the given mapping and project, for the mapping test case
	 * page.
	 */
	public String loadMapTestCasesForm(){
		String selectedId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		MappingHelper mph = new MappingHelper();
		MappingManagerForm mappingMngForm = mph.getMappingManagerForm(selectedId, projectId);
		request.setAttribute("MappingManagerForm", mappingMngForm);
		request.setAttribute("projectId", projectId);
		return "loadmaptestcaseform";
	}
	
	
	/**
	 * Saves a mapping's overall test status and notes, and the status of the listed test cases.
	 * Both updates run whatever the first one returns, and responseText is "true" only when both
	 * report success.
	 */
	public String saveMapTestStatus(){
		String mapId = request.getParameter("mappingId");
		String testCaseIds = request.getParameter("testCasesStatusValues");
		String mapSpecTestStatus = request.getParameter("mapTestStatus");
		String testingNotes = request.getParameter("testNotesDesc");
		HttpSession session = request.getSession(false);
		UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
		String userId = userObject.getUserId();
		MappingVo mapSpecVo = new MappingVo();
		mapSpecVo.setMapId(mapId);
		mapSpecVo.setTestDisposition(mapSpecTestStatus);
		mapSpecVo.setTestingNotes(testingNotes);
		mapSpecVo.setLastUpdatedBy(userId);
		MappingHelper mph =  new MappingHelper();
		// The first update writes disposition, notes and last updater to the mapping itself.
		boolean mapSpecSuccess = mph.editMapSpecTesting(mapSpecVo);
		TestCaseCounter tcc = new TestCaseCounter();
		// The second update writes the same status and notes against the test case ids sent in
		// testCasesStatusValues.
		boolean statusSuccess = tcc.saveMapTestStatus(mapId, testCaseIds, mapSpecTestStatus, testingNotes);
		if(mapSpecSuccess && statusSuccess){
			request.setAttribute("responseText", "true");
		}else{
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}
	
	/**
	 * Streams an empty upload template for project, table or mapping level. Its header rows match
	 * what the imports expect, and its master columns carry drop-down lists fed from the Master
	 * Reference sheet. Any other level gives a file named "_Testcases_Template" whose two data
	 * sheets hold a single empty header cell, because splitting "" yields one empty string.
	 */
	@SneakyThrows
	public String exportTestCasesTemplate(){

		String testCaseFileName = "";
		final OutputStreamWriter writer;
		final ServletOutputStream outStream;
		final PrintWriter out;
		String headings = "";
		String stepHeadings = "";

		Map<String, Integer> caseColumnIndexMap = (Map) new LinkedHashMap<>();
		Map<String, Integer> stepColumnIndexMap = (Map) new LinkedHashMap<>();
		Map<String, String[]> masterValueArrays = (Map) new LinkedHashMap<>();
		Map<String, Integer> masterColumnIndexMap = (Map) new LinkedHashMap<>();

		Workbook wb = null;
		CellStyle cs = null;
		Font f = null;
		Sheet sh = null, sheetSteps = null;
		TestCaseCounter tcc = new TestCaseCounter();
		
		String testLevel = request.getParameter("testLevel");
		if(testLevel.equalsIgnoreCase("project")){
			testCaseFileName = "Project";
		}else if(testLevel.equalsIgnoreCase("table")){
			testCaseFileName = "Table";
		}else if(testLevel.equalsIgnoreCase("mapping")){
			testCaseFileName = "Mapping";
		}
		testCaseFileName += "_" + "Testcases_Template";
		response.setContentType("application/download");

		outStream = response.getOutputStream();
		writer = new OutputStreamWriter(outStream, "UTF8");
		out = new PrintWriter(writer);

		wb = new XSSFWorkbook();
		final Sheet mastersSheet;
		cs = wb.createCellStyle();

		f = wb.createFont();
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs.setFont(f);

		sh = wb.createSheet("Test Cases");
		sh.setDefaultColumnWidth(20);

		sheetSteps = wb.createSheet("Validation Steps");
		sheetSteps.setDefaultColumnWidth(20);

		mastersSheet = wb.createSheet("Master Reference");
		mastersSheet.setDefaultColumnWidth(30);

		wb.createCellStyle();
		// The heading strings end in a comma; split drops trailing empty strings, so "A,B," gives
		// [A, B] and no blank header column.
		if (testLevel.equalsIgnoreCase("table") || testLevel.equalsIgnoreCase("project")) {
			headings = "Test Case Name,Test Case Label,Type of Testing,"
					+ "Description,Test SQL Script,Expected Result,"
					+ "Actual Result,Testing Comments,";
			stepHeadings = "Test Case Name,Validation Step Name,Validation Type,"
					+ "Description,Expected Result,"
					+ "Actual Result,Test Step Comments,";
		}
		else if (testLevel.equalsIgnoreCase("mapping")) {
			headings = "Test Case Name,Test Case Label,Type of Testing,Priority,Status,Description,Test SQL Script,Expected Result,"
					+ "Actual Result,Testing Comments,Extendable,";
			
			stepHeadings = "Test Case Name,Validation Step Name,Validation Type,"
					+ "Status,Description,Expected Result,"
					+ "Actual Result,Test Step Comments,";
		}

		String masterHeadings = "Type of Testing,Validation Type,Priority,Status";
		List<String> listHeading = new ArrayList(Arrays.asList(headings
				.split(",")));
		List<String> listStepHeading = new ArrayList(
				Arrays.asList(stepHeadings.split(",")));
		List<String> listMasterHeading = new ArrayList(
				Arrays.asList(masterHeadings.split(",")));

		final Map<String, List<String>> masterValuesMap = tcc
				.getMasterValues();
		final Row headerRow = sh.createRow(0);
		for (int i = 0; i < listHeading.size(); i++) {
			Cell cellTc = headerRow.createCell((short) i);
			cellTc.setCellType(Cell.CELL_TYPE_STRING);
			cellTc.setCellValue(listHeading.get(i));
			if (listMasterHeading.contains(listHeading.get(i))) {
				cellTc.setCellStyle(tcc.getMasterColumnStyle(wb, listHeading.get(i), true));
				// Only master headings are recorded with their column: at project or table level
				// Type of Testing sits at 2, and at mapping level Type of Testing, Priority and
				// Status sit at 2, 3 and 4.
				caseColumnIndexMap.put(listHeading.get(i), i);
			} else {
				cellTc.setCellStyle(cs);
			}
		}

		final Row stepHeaderRow = sheetSteps.createRow(0);
		for (int i = 0; i < listStepHeading.size(); i++) {
			Cell cellStep = stepHeaderRow.createCell((short) i);
			cellStep.setCellType(Cell.CELL_TYPE_STRING);
			cellStep.setCellValue(listStepHeading.get(i));

			if (listMasterHeading.contains(listStepHeading.get(i))) {
				cellStep.setCellStyle(tcc
						.getMasterColumnStyle(wb, listStepHeading.get(i), true));
				stepColumnIndexMap.put(listStepHeading.get(i), i);
			} else {
				cellStep.setCellStyle(cs);
			}
		}

		final Row masterHeaderRow = mastersSheet.createRow(0);
		// Master heading to column on the Master Reference sheet, so Type of Testing is column 0
		// and Status is column 3.
		Map<String, Integer> columnIndexMaps = new LinkedHashMap<>();
		for (int i = 0; i < listMasterHeading.size(); i++) {
			Cell cellMaster = masterHeaderRow.createCell((short) i);
			cellMaster.setCellType(Cell.CELL_TYPE_STRING);
			cellMaster.setCellValue(listMasterHeading.get(i));
			columnIndexMaps.put(listMasterHeading.get(i), i);
			cellMaster.setCellStyle(tcc.getMasterColumnStyle(wb,
					listMasterHeading.get(i), true));
		}

		for (final Map.Entry<String, List<String>> masterMap : masterValuesMap
				.entrySet()) {
			final int columnIndex = columnIndexMaps.get(masterMap.getKey());

			int valueRowNum = 0;
			int valueIndex = 0;
			final CellStyle columnStyle = tcc.getMasterColumnStyle(wb, masterMap.getKey(),
					false);
			// The values are also kept as an array so the length of each list is known when the
			// drop-down range is built.
			String[] valueArray = new String[masterMap.getValue().size()];
			for (final String value : masterMap.getValue()) {
				valueRowNum++;
				Row masterRow = mastersSheet.getRow(valueRowNum);
				if (masterRow == null) {
					masterRow = mastersSheet.createRow(valueRowNum);
				}
				final Cell valueCell = masterRow.createCell(columnIndex);
				valueCell.setCellType(Cell.CELL_TYPE_STRING);
				valueCell.setCellStyle(columnStyle);
				valueCell.setCellValue(value);
				valueArray[valueIndex++] = value;
			}
			// getMasterValues must supply a list for every master heading used on the data sheets;
			// a missing key has no entry here and the lookups below then fail on null.
			masterColumnIndexMap.put(masterMap.getKey(), columnIndex);
			masterValueArrays.put(masterMap.getKey(), valueArray);
		}

		// drop-down lists on the master columns, sourced from the Master Reference sheet
		final DataValidationHelper helper1 = sh.getDataValidationHelper();
		final DataValidationHelper helper2 = sheetSteps.getDataValidationHelper();
		// Each master column on the Test Cases sheet gets a list validation over rows 1 to 5000.
		// The source is the matching Master Reference column from row 2 to the last value:
		// Priority in column C with 4 values gives "='Master Reference'!C$2:C$5".
		for (final Map.Entry<String, Integer> eachColumn : caseColumnIndexMap
				.entrySet()) {
			String letter = CellReference
					.convertNumToColString(masterColumnIndexMap.get(eachColumn.getKey()));
			DataValidation dv = helper1.createValidation(
					helper1.createFormulaListConstraint("='Master Reference'!"
							+ letter
							+ "$2"
							+ ":"
							+ letter
							+ "$"
							+ (masterValueArrays.get(eachColumn.getKey()).length + 1)),
					new CellRangeAddressList(1, 5000, eachColumn.getValue(), eachColumn.getValue()));
			// With the error box on, a typed value that is not in the list is refused.
			dv.setShowErrorBox(true);
			sh.addValidationData(dv);
		}
		// The Validation Steps sheet gets the same drop-downs for its master columns, such as
		// Validation Type at column 2.
		for (final Map.Entry<String, Integer> eachColumn : stepColumnIndexMap
				.entrySet()) {
			String letter = CellReference
					.convertNumToColString(masterColumnIndexMap.get(eachColumn.getKey()));
			DataValidation dv = helper2.createValidation(
					helper2.createFormulaListConstraint("='Master Reference'!"
							+ letter
							+ "$2"
							+ ":"
							+ letter
							+ "$"
							+ (masterValueArrays.get(eachColumn.getKey()).length + 1)),
					new CellRangeAddressList(1, 5000, eachColumn.getValue(), eachColumn.getValue()));
			dv.setShowErrorBox(true);
			sheetSteps.addValidationData(dv);
		}
		
		// The template goes out through the same temporary-file path as the exports, and null
		// tells the caller that the response is complete.
		sendWorkbook(wb, response, testCaseFileName);
		return null;
	
	}

	/**
	 * Writes the ALM tree for the requested type straight to the response as text/xml and returns
	 * null, so no view is forwarded.
	 */
	@SneakyThrows
	public String loadALMTree() {
		String type = request.getParameter("userData");
		String mapSpecId = request.getParameter("treeType");
		TestCaseCounter testCaseObj;
		String result = null;
		testCaseObj = new TestCaseCounter();
		result = testCaseObj.getAlmTree(type);
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		out.print(result);
		return null;
	}
	
	/**
	 * Saves the test cases and steps picked from ALM against the given object. The selections
	 * arrive as raw request strings and the userName parameter names the user. Nothing is put in
	 * responseText and null is returned.
	 */
	public String saveTestCasesFromALM() {
		String almIds = request.getParameter("selectedTestCaseIds");
		String testCaseArray = request
				.getParameter("selectedTestCaseArray");
		String testSteps = request.getParameter("selectedTestCaseSteps");
		String objectId = request.getParameter("objectId");
		String objectType = request.getParameter("objectTypeId");
		String userObject = request.getParameter("userName");

		TestCaseCounter testCaseObj;
		testCaseObj = new TestCaseCounter();
		testCaseObj
				.saveTestCasesFromAlm(testCaseArray, testSteps, objectId, objectType, userObject);

		return null;
	}

	/**
	 * Pushes the selected test cases to ALM under the parent given by parentId. When the TestCases
	 * part of the result has no isSuccess entry, the whole result is stored in the session and
	 * responseText is "false"; otherwise it is "true".
	 */
	public String saveTestCasesToALM() {
		String testSetIds = request.getParameter("selectedTestCaseIds");
		String pcTestCaseIds = request.getParameter("selectedTCDataList");
		String subjectId = request.getParameter("parentId");

		TestCaseCounter testCaseObj = new TestCaseCounter();
		Map almResultsMap = testCaseObj.saveTestCasesToAlm(testSetIds, pcTestCaseIds, subjectId);
		// The result map must hold a TestCases entry that is itself a map, or the next line fails.
		Map almSuccessField =  (Map)almResultsMap.get("TestCases");
		if (almSuccessField.get("isSuccess") == null){
			// kept in the session for displayTestCasesExcelResult()
			HttpSession session = request.getSession(false);
		    session.setAttribute("ALM_ERROR_RESULTS", almResultsMap);
			request.setAttribute("responseText", "false");
		}else{
			request.setAttribute("responseText", "true");
		}
		return "responsepage";
	}

	/**
	 * Sends the ALM error results stored in the session as an excel sheet.
	 */
	@SneakyThrows
	public String displayTestCasesExcelResult() {
		final OutputStreamWriter writer;
		final ServletOutputStream outStream;
		final PrintWriter out;
		HttpSession session = request.getSession();

		response.setContentType("application/download");

		outStream = response.getOutputStream();
		writer = new OutputStreamWriter(outStream, "UTF8");
		out = new PrintWriter(writer);
		// The results stored by saveTestCasesToALM are turned into a workbook and streamed through
		// sendWorkbook under the name TestCases_Error_Report.
		Map result = (Map) session
				.getAttribute("ALM_ERROR_RESULTS");
		try {
			TestCaseCounter testCaseTaskMgr = new TestCaseCounter();
			final Workbook wb = testCaseTaskMgr
					.createAlmErrorReport(result);

			final String fileName = "TestCases_Error_Report";

			sendWorkbook(wb, response, fileName);
		} catch (Exception ex) {
			// If building or sending the report throws, a localized error text, encoded for
			// JavaScript, is written to the same response through the writer.
			out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
			return null;
		} finally {
			// Closing the PrintWriter also closes the writer and the response stream it wraps; the
			// second close finds them already closed.
			out.close();
			writer.close();
		}

		return null;
	}

	
	/**
	 * Returns the stored ALM configuration string as responseText.
	 */
	public String getALMConfigDetails() {
		String configDetails = DatabaseUtil.getAppPreferences("ALM_CONFIGURATION_SETTINGS");
	    request.setAttribute("responseText", configDetails);
		return "responsepage";
	}
	
	/**
	 * Stores the posted ALM configuration and copies its HP_SyncIcon value into the ISALMENABLED
	 * preference. The raw string is saved before it is parsed, so JSON that cannot be parsed, or
	 * that lacks HP_SyncIcon, is still stored while the flag update and the reply are skipped by
	 * the thrown JSONException.
	 */
	public String saveALMConfigDetails(){
		String configDetails= request.getParameter("jsonALMConfigDetails");
		String almEnable;
		DatabaseUtil.setAppPreference("ALM_CONFIGURATION_SETTINGS", configDetails);
		JSONObject jsonObject = new JSONObject(configDetails);
		almEnable = jsonObject.getString("HP_SyncIcon");
		DatabaseUtil.setAppPreference("ISALMENABLED", almEnable);
		request.setAttribute("responseText", "true");
		return "responsepage";
	}
	
	public String isALMConnectionExist(){
		String jsonALMConfigDetails = request.getParameter("jsonALMConfigDetails");
		String isDetailByURL = request.getParameter("isDetailsByURL");
		boolean isDetailsByURL = ApplicationUtil.parseBoolean(isDetailByURL);
		TestCaseCounter tcCounter = new TestCaseCounter();
		HPALMConfig config = new HPALMConfig();
		// The connection result is read from AlmClient's static connection field after connect; a
		// null field is reported as "false".
		AlmClient.connect(config);
		HttpURLConnection url = AlmClient.connection;
		//if Connection is still null return false
		if( url == null ){
			request.setAttribute("responseText",  "false");
		}else{
			AlmClient almClient = AlmClient.getInstance();
			// A probe request for test folders under id "0" shows whether the connected session
			// can read data. An ErrorMessage entry in the reply gives
			// "true`domainissue`<message>", and no error gives "true`".
			Object result = almClient.getEntities("test-folders", "0");
			
			if(((Map)result).get("ErrorMessage") != null){
				Map resultMap = (Map)result;
				Map ErrorMessageMap = (Map)resultMap.get("ErrorMessage");
				request.setAttribute("responseText", "true`domainissue`"+ErrorMessageMap.get("ErrorMessage").toString());
			}else{
				request.setAttribute("responseText", "true`");
			}
		
		}
		return "responsepage";
	}
	
	/**
	 * Lists a system's environments for the metadata tree; isMetadata is parsed from its
	 * parameter, and the node id is echoed back.
	 */
	public String loadTestManagerEnviroments(){
		
		String metadataTreeNodeId = request.getParameter("id");
		boolean isMetadata = ApplicationUtil.parseBoolean(request.getParameter("isMetadata"));
		String systemId = request.getParameter("systemId");
		EnvironmentLister environmentLister = new EnvironmentLister();
		List environmentList = environmentLister.getEnvironments(systemId, isMetadata);
		request.setAttribute("environmentsList", environmentList);
		request.setAttribute("loadFlag", "LOADENVIRONMENTS");
		request.setAttribute("id", metadataTreeNodeId);
		return "loadmetadatatree";
	}
	
	/**
	 * Expands a metadata tree node. When the database type maps to no schema type the system's
	 * tables are listed. Otherwise an environment or archive environment node lists schemas and a
	 * schema node lists that schema's tables. Any other drill-down value sets no list; the common
	 * attributes are set in every case.
	 */
	public String loadTestManagerTables() {
		String metadataTreeNodeId = request.getParameter("id");
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		String sysEnvId = request.getParameter("envId");

		String drillDownType = request.getParameter("userdata");

		String schemaName = request.getParameter("schemaName");
		String databaseType = request.getParameter("databaseType");
		String environementNodeId = request.getParameter("envNodeId");

		HttpSession session = request.getSession(false);
		UserDetails userdetails = (UserDetails) session.getAttribute("userDetails");
		boolean isMetadataHierarchicalView = userdetails.isMetadataHierarchicalView();
		JSONObject requestData = new JSONObject();
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		requestData.put("environmentId", sysEnvId);

		TablesVo.DataBaseSchemaType dabaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);
		if (!dabaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)) {
			// The node being expanded becomes envNodeId here, while for a schema node envNodeId is
			// taken from the request.
			if ("ENVIRONMENT".equalsIgnoreCase(drillDownType)
					|| "ARCHIVEENVIRONMENT".equalsIgnoreCase(drillDownType)) {
				List schemasList = systemEnvironmentHelper.loadSchemas(requestData);
				request.setAttribute("schemasList", schemasList);
				request.setAttribute("loadFlag", "LOADSCHEMAS");
				request.setAttribute("envNodeId", metadataTreeNodeId);
			} else if ("SCHEMA".equalsIgnoreCase(drillDownType)) {
				requestData.put("schemaName", schemaName);
				List schemaTableList = systemEnvironmentHelper.getSchemaTables(requestData);
				request.setAttribute("schemaTableList", schemaTableList);
				request.setAttribute("loadFlag", "LOADSCHEMATABLES");
				request.setAttribute("envNodeId", environementNodeId);
			}
		} else {
			// The user's hierarchical-view setting decides how the flat table list is shaped.
			List tablesList = systemEnvironmentHelper.getTables(systemId, sysEnvName, isMetadataHierarchicalView);
			request.setAttribute("tablesList", tablesList);
			request.setAttribute("loadFlag", "LOADTABLES");
		}

		request.setAttribute("schema", schemaName);
		request.setAttribute("id", metadataTreeNodeId);
		request.setAttribute("SCE_ID", sysEnvId);
		request.setAttribute("dataBaseType", databaseType);
		return "loadmetadatatree";
	}
	
	/**
	 * Lists the columns of a table read from an XSD for the metadata tree. The file name is the
	 * last colon-separated part of the node id: "sys:env:orders.xsd" gives "orders.xsd", and an id
	 * without a colon is used whole.
	 */
	public String loadXSDInnerTables() {
		HttpSession session = request.getSession(false);
		UserDetails userdetails = (UserDetails) session.getAttribute("userDetails");
		String metadataTreeNodeId = request.getParameter("id");
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		String xsdElement[] = metadataTreeNodeId.split(":");
		String filename = xsdElement[xsdElement.length -1];
		String accessFlag = " ";
		String tableName = request.getParameter("tableName");	
		String databaseType = request.getParameter("dbType");
		AutoMappingHelper autoMappingHelper = new AutoMappingHelper();
		
		Set tableColumns = autoMappingHelper.getXsdTableColumns(systemId, sysEnvName, tableName, filename, accessFlag);
		
		request.setAttribute("tableColumnList", tableColumns);
		request.setAttribute("loadFlag", "LOADCOLUMNS");
		request.setAttribute("id", metadataTreeNodeId);
		request.setAttribute("dbType", databaseType);
		request.setAttribute("isMetadataHierarchicalView",
				userdetails.isMetadataHierarchicalView());
		return "loadmetadatatree";
	}
	
	/**
	 * Checks a SQL query against a database and returns the result message Base64-encoded in
	 * responseText. The query, URL and environment id arrive Base64-encoded with HTML escapes, and
	 * each is decoded and unescaped. When neither driver nor URL is sent the environment is
	 * required: without it the method returns "false", and with it the user's view permission on
	 * that environment is checked first.
	 */
	public String validateQuery(){
		String sqlQuery = null;
		String message = null;
		String driverName = null;
		String dbUrl = null;
		String userName = null;
		String password = null;
		String envId = null;
		String systemId = null;
		sqlQuery = request.getParameter("query");
		if (sqlQuery != null) {
			String processedQuery = Base64.decode(request.getParameter("query"));
			sqlQuery = ApplicationUtil.replaceHTMLEscapeCharacters(processedQuery);
		}
		driverName = request.getParameter("driverName");
		dbUrl = request.getParameter("dbUrl");
		if (dbUrl != null) {
			String processedDbUrl = Base64.decode(request.getParameter("dbUrl"));
			dbUrl = ApplicationUtil.replaceHTMLEscapeCharacters(processedDbUrl);
		}
		userName = request.getParameter("username");
		password = request.getParameter("password");
		envId = request.getParameter("environmentId");
		if (envId != null) {
			String processedEnvId = Base64.decode(request.getParameter("environmentId"));
			envId = ApplicationUtil.replaceHTMLEscapeCharacters(processedEnvId);
		}
		// systemId is required; a missing parameter makes trim throw.
		systemId = request.getParameter("systemId").trim();
		HttpSession session = request.getSession(false);
		session.getAttribute("userDetails");
		DbScanHelper dbScanHelper = new DbScanHelper();
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		
		try {
			// The permission check applies only when the connection is to come from a stored
			// environment; a call that carries its own driver or URL skips it.
			if (driverName == null && dbUrl == null) {
				if (envId == null) {
					return "false";
				} else {
					// check the user's permission on the environment of the given system and environment name
					String status = validRequestByUser(systemEnvironmentHelper.getEnvironmentId(systemId, envId),
							AMMObjectTypes.SM_ENVIRONMENT_ID,
							"com.ads.mm.permission.sm.tabs.sysenv.list.view",
							ApplicationConstants.WebResponseType.TEXT, null);
					// Any status other than "active" is returned as the forward name, so the
					// permission outcome decides the view.
					if (!"active".equals(status)) {
						return status;
					}

				}
			}
		} catch (Exception e) {
			TransformationServlet.logger.log(Level.SEVERE, "Exception Occured validateQuery - Auth Validation ", e.getMessage());
			return "false";
		}
		// Base64 on the way back lets any characters in the message travel intact through the
		// response view.
		message = dbScanHelper.validateQuery(sqlQuery, driverName, userName, password, dbUrl, envId, systemId);
		request.setAttribute("responseText", Base64.encode(message));
		return "responsepage";
	}
	
	/**
	 * Checks a SQL query with a user name and password typed on the page instead of stored ones.
	 * Query and environment id are Base64-decoded and unescaped as in validateQuery, and the
	 * message goes back Base64-encoded.
	 */
	public String validateQueryWithUsernamePassword() {
		String sqlQuery = null;
		String message;
		// get user name and password
		String externaluserName = null;
		String externalPassword = null;
		sqlQuery = request.getParameter("query");
		if (sqlQuery != null) {
			String processedQuery = Base64.decode(request.getParameter("query"));
			sqlQuery = ApplicationUtil.replaceHTMLEscapeCharacters(processedQuery);
		}
		String envId = null;
		String systemId = request.getParameter("systemId").trim();
		envId = request.getParameter("environmentId");
		externaluserName = request.getParameter("externalUserName");

		externalPassword = request.getParameter("externalPassword");

		if (envId != null) {
			String processedEnvId = Base64.decode(request.getParameter("environmentId"));
			envId = ApplicationUtil.replaceHTMLEscapeCharacters(processedEnvId);
		}

		DbScanHelper dbScanHelper = new DbScanHelper();
		message = dbScanHelper.validateQueryWithCredentials(sqlQuery, externaluserName, externalPassword, envId, systemId);
		request.setAttribute("responseText", Base64.encode(message));
		return "responsepage";
	}
	
	/**
	 * Looks up a system id from a system name; the name arrives in the parameter called sysId.
	 */
	public String getSystemIdBySystemName() {

		MappingManager mmgr = new MappingManager();
		String systemName = request.getParameter("sysId");
		String systemid = mmgr.getSystemIdBySystemName(systemName);
		request.setAttribute("responseText", systemid);
		return "responsepage";

	}

	/**
	 * Tests a database connection. With an environment id the stored driver, URL, user and
	 * password are used; otherwise the values come from the page, with only the URL Base64-decoded
	 * and unescaped. A null result from testConnection forwards to errorpage, and any other result
	 * returns null.
	 */
	public String quickConnection() {
		DbScanHelper dbScanner = null;
		HashMap dbwiseMetaDataBag = null;

		// System ID / Environment ID
		String environmentId = null;
		String systemId = null;
		String dbValidationResult = null;
		environmentId = request.getParameter("environmentid");
		systemId = request.getParameter("systemId");

		dbScanner = new DbScanHelper();
		String dbDriverClass = null;
		String dbUrl = null;
		String dbUser = null;
		String dbPassword = null;
		if (environmentId != null) {
			dbwiseMetaDataBag = dbScanner.getConnectionDetails(systemId, environmentId);
			dbDriverClass = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_DRIVER_NAME");
			dbUrl = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_URL");
			dbUser = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_USER_NAME");
			dbPassword = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_PASSWORD");
		} else {
			// If environmentId is null then we getting the connection details from the page itself
			dbDriverClass = request.getParameter("DBDriverName");
			String quickDbUrlDecoded = Base64.decode(request.getParameter("DBUrl"));
			dbUrl = ApplicationUtil.replaceHTMLEscapeCharacters(quickDbUrlDecoded);
			dbUser = request.getParameter("DBUserName");
			dbPassword = request.getParameter("DBPassword");
		}
		dbValidationResult = dbScanner.testConnection(dbDriverClass, dbUrl, dbUser, dbPassword);

		if (dbValidationResult == null) {
			return "errorpage";
		}
		return null;
	}
	
	/**
	 * Runs a query and stores its header, column layout and first rows in the session as
	 * DB_SCAN_OUTPUT for the grid view, or stores null when no metadata comes back. The row limit
	 * from size is also saved as the user's preference before the query runs. The connection comes
	 * from the stored environment when quickconflag is "true", after a view-permission check, and
	 * from page parameters otherwise.
	 */
	public String tsDbScan() {
		HttpSession session = request.getSession(false);
		String forward = "dbscangridview";
		DbScanHelper dbScanner = null;
		HashMap dbwiseMetaDataBag = null;
		HashMap actualDBReturn = null;
		HashMap output = new HashMap();
		// System ID / Environment ID
		String environmentId = null;
		String systemId = null;
		String query = null;
		UserDetails user = null;
		String UserName = null;

		String dbDriverClass = null;
		String dbUrl = null;
		String dbUser = null;
		String dbPassword = null;
		user = (UserDetails) session.getAttribute("userDetails");
		UserName = user.getUserId();
		dbScanner = new DbScanHelper();
		String quickconflag = request.getParameter("quickconflag");
		String listOfSizes = request.getParameter("size");
		// size must be numeric; parseInt throws before the preference is written.
		int rowDisplayLimit = Integer.parseInt(listOfSizes);
		DatabaseUtilDAO appPreferences = new DatabaseUtilDAO();
		appPreferences.insertORUpdateUserPreference(UserName, "SETTINGS_MM_USER_TESTCASE_QUERY_RESULT_SIZE",
				request.getParameter("size"));
		// Only the quick connection path reads environment and system; for any other flag
		// environmentId stays null and the else branch below takes the connection from the page.
		if (quickconflag.equals("true")) {
			environmentId = request.getParameter("environmentid");
			systemId = request.getParameter("systemId");
			String sqlDecoded = Base64.decode(request.getParameter("sql"));
			query = ApplicationUtil.replaceHTMLEscapeCharacters(sqlDecoded);
		}

		if (environmentId != null) {
			try {
				// The environment id is resolved from system and environment name before the
				// permission check, and any status but "active" is returned as the view name.
				String status = validRequestByUser(new SystemEnvironmentHelper().getEnvironmentId(systemId, environmentId),
						AMMObjectTypes.SM_ENVIRONMENT_ID,
						"com.ads.mm.permission.sm.tabs.sysenv.list.view",
						ApplicationConstants.WebResponseType.TEXT, null);
				if (!"active".equals(status)) {
					return status;
				}
			} catch (Exception e) {
				TransformationServlet.logger.log(Level.SEVERE, "Exception Occured tsDbScan - Auth Validation ", e);
				return "false";
			}
			dbwiseMetaDataBag = dbScanner.getConnectionDetails(systemId, environmentId);
			dbDriverClass = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_DRIVER_NAME");
			dbUrl = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_URL");
			dbUser = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_USER_NAME");
			dbPassword = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_PASSWORD");
		} else {
			// If environmentId is null then we getting the connection details from the page itself
			dbDriverClass = request.getParameter("DBDriverName");
			dbUrl = request.getParameter("DBUrl");
			String sqlDecoded = Base64.decode(request.getParameter("sql"));
			query = ApplicationUtil.replaceHTMLEscapeCharacters(sqlDecoded);
			dbUser = request.getParameter("DBUserName");
			dbPassword = request.getParameter("DBPassword");
		}

		// The metadata query runs first, and only when it returns something is the data fetched
		// with the row limit, so an invalid query stores null instead of a partial grid.
		if ((actualDBReturn = dbScanner.getQueryMetadata(dbDriverClass, dbUrl, dbUser, dbPassword, query)) != null) {
			output.put("DB_SCAN_DATA", DbScanHelper.getQueryData(dbDriverClass, dbUrl, dbUser, dbPassword, query,
					rowDisplayLimit));
			output.put("DB_SCAN_HEADER", actualDBReturn.get("DB_SCAN_HEADER"));
			output.put("DB_SCAN_COL_TYPE", actualDBReturn.get("DB_SCAN_COL_TYPE"));
			output.put("DB_SCAN_COL_WIDTH", actualDBReturn.get("DB_SCAN_COL_WIDTH"));
			output.put("DB_SCAN_COL_ALIGN", actualDBReturn.get("DB_SCAN_COL_ALIGN"));
			output.put("DB_SCAN_COL_VALIGN", actualDBReturn.get("DB_SCAN_COL_VALIGN"));
			if (environmentId != null) {
				// The environment is recorded only when the connection came from a stored one.
				output.put("ENVIRONMENT_NAME", environmentId);
			}
			output.put("LOGIN_USER", user.getUserId());
			output.put("DB_SCAN_HEADER_LENGTH", actualDBReturn.get("DB_SCAN_HEADER_LENGTH"));
			session.setAttribute("DB_SCAN_OUTPUT", output);
		} else {
			session.setAttribute("DB_SCAN_OUTPUT", null);
		}
		return forward;
	}
	
	/**
	 * Saves the posted canvas data as a test case document.
	 */
	public String saveScreenShotAsTestCaseAttachment () {
	    String htmlData=request.getParameter("canvasData");
	    HttpSession session = request.getSession(false);
	    UserDetails userObject = (UserDetails) session.getAttribute("userDetails");
	    String docPath = userObject.getDocPath();
	    String userId = userObject.getUserId();
	    String mapName = request.getParameter("mapName");
	    String projectName = request.getParameter("projectName");
	    String testCaseName = request.getParameter("testCaseName");
	    String mapId = request.getParameter("mapId");
	    String testCaseId = request.getParameter("testCaseId");
	    // The attachment folder is built from the names in the request as
	    // <docPath>/Projects/<project>/TESTCASE_DOCS/<test case>, the same layout testDocUpload
	    // uses for project documents.
	    String saveFilePath_dir=docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects" + ApplicationUtil.AMM_FILE_SEPERATOR + projectName
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "TESTCASE_DOCS" + ApplicationUtil.AMM_FILE_SEPERATOR + testCaseName;
	    TestCaseCounter testCaseCounter = new TestCaseCounter();
	    // TestCaseCounter writes the posted canvas data under that folder and records it for the
	    // mapping and test case; the reply is "success,<testCaseId>" or "failure,<message>".
	    final RequestStatus taskResponse = testCaseCounter.saveScreenshotAttachment(htmlData, saveFilePath_dir, userId, mapId,testCaseId);

	    if(taskResponse.isRequestSuccess()){
	    	request.setAttribute("responseText", "success"+","+testCaseId);
	    }else{
	    	request.setAttribute("responseText", "failure"+","+taskResponse.getStatusMessage());
	    }
		return "responsepage";
	}
	
	/**
	 * This will return the map name and the test case name of active map
	 */
	public String activeMapNameAndTestCaseName() {
	    String activeMapId=request.getParameter("ActiveMapID");
	    String testCaseId=request.getParameter("testCaseId");
	    TestCaseCounter testCaseCounter = new TestCaseCounter();
	    // The names come back in one string built by TestCaseCounter, sent as responseText
	    // unchanged.
	    String result = testCaseCounter.getActiveMapAndTestCaseName(activeMapId,testCaseId);
	    request.setAttribute("responseText", result);
		return "responsepage";
	}
	
	/**
	 * Runs the query against the environment's database with the user name and password given on the page.
	 */
	public String TestDbScanWithUsernameandPassword() {
		HttpSession session = request.getSession(false);
		String forward = "dbscangridview";
		DbScanHelper dbScanner = null;
		HashMap dbwiseMetaDataBag = null;
		HashMap actualDBReturn = null;
		HashMap output = new HashMap();
		// System ID
		String environmentId = null;
		String systemId = null;
		String query = null;
		UserDetails user = null;
		String UserName = null;
		// get user name and password
		String externaluserName = null;
		String externalPassword = null;
		String dbDriverClass = null;
		String dbUrl = null;
		String dbUser = null;
		String dbPassword = null;
		user = (UserDetails) session.getAttribute("userDetails");
		UserName = user.getUserId();
		dbScanner = new DbScanHelper();
		// Unlike tsDbScan, there is no quick connection flag: the query always comes from the sql
		// parameter, Base64-decoded and unescaped.
		environmentId = request.getParameter("environmentid");
		systemId = request.getParameter("systemId");
		String listOfSizes = request.getParameter("size");
		// As in tsDbScan, a non-numeric size throws before the preference is saved.
		int rowDisplayLimit = Integer.parseInt(listOfSizes);
		DatabaseUtilDAO appPreferences = new DatabaseUtilDAO();
		appPreferences.insertORUpdateUserPreference(UserName, "SETTINGS_MM_USER_TESTCASE_QUERY_RESULT_SIZE",
				request.getParameter("size"));
		externaluserName = request.getParameter("externalUserName");
		externalPassword = request.getParameter("externalPassword");
		String sqlDecoded = Base64.decode(request.getParameter("sql"));
		query = ApplicationUtil.replaceHTMLEscapeCharacters(sqlDecoded);
		// Driver and URL come from the stored environment, while user and password are the ones
		// typed on the page. Without an environment id all four stay null and are passed on as
		// they are.
		if (environmentId != null) {
			dbwiseMetaDataBag = dbScanner.getConnectionDetails(systemId, environmentId);
			dbDriverClass = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_DRIVER_NAME");
			dbUrl = (String) dbwiseMetaDataBag.get("DB_SCAN_DB_URL");
			dbUser = externaluserName;
			dbPassword = externalPassword;
		}
		// Same two-step metadata-then-data run as tsDbScan, storing the result or null in
		// DB_SCAN_OUTPUT.
		if ((actualDBReturn = dbScanner.getQueryMetadata(dbDriverClass, dbUrl, dbUser, dbPassword, query)) != null) {
			output.put("DB_SCAN_DATA", DbScanHelper.getQueryData(dbDriverClass, dbUrl, dbUser, dbPassword, query,
					rowDisplayLimit));
			output.put("DB_SCAN_HEADER", actualDBReturn.get("DB_SCAN_HEADER"));
			output.put("DB_SCAN_COL_TYPE", actualDBReturn.get("DB_SCAN_COL_TYPE"));
			output.put("DB_SCAN_COL_WIDTH", actualDBReturn.get("DB_SCAN_COL_WIDTH"));
			output.put("DB_SCAN_COL_ALIGN", actualDBReturn.get("DB_SCAN_COL_ALIGN"));
			output.put("DB_SCAN_COL_VALIGN", actualDBReturn.get("DB_SCAN_COL_VALIGN"));
			if (environmentId != null) {
				output.put("ENVIRONMENT_NAME", environmentId);
			}
			output.put("LOGIN_USER", user.getUserId());
			output.put("DB_SCAN_HEADER_LENGTH", actualDBReturn.get("DB_SCAN_HEADER_LENGTH"));
			session.setAttribute("DB_SCAN_OUTPUT", output);
		} else {
			session.setAttribute("DB_SCAN_OUTPUT", null);
		}
		return forward;
	}
	
	/**
	 * Returns the user's saved query result size, or "50" when nothing is stored or the value is
	 * blank.
	 */
	public String getUserTestCaseQueryResultSize(){
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		String userName = user.getUserId();
		DatabaseUtilDAO appPreferences = new DatabaseUtilDAO();
		// The preference is read under the setting name with "_" and the user id appended: user
		// "jdoe" reads "SETTINGS_MM_USER_TESTCASE_QUERY_RESULT_SIZE_jdoe".
		String key = "SETTINGS_MM_USER_TESTCASE_QUERY_RESULT_SIZE" + "_" + userName;
		String value = appPreferences.getColPreference(key);
		if (StringUtils.isBlank(value)) {
			value = "50";
		}
		request.setAttribute("responseText", value);
		return "responsepage";
	}
	
	/**
	 * Lists a mapping's test cases for the approval grid.
	 */
	public String getApprovedMapLevelTestCases(){
		String mapId= request.getParameter("mappingId");
		TestCaseCounter tcc = new TestCaseCounter();
		List<HashMap> mapTestCasesList = tcc.getApprovedMapTestCases(mapId);
		request.setAttribute("APPROVEMAPTESTCASESLIST", mapTestCasesList);
		return "loadapprovemapteststatusgrid";
	}
	
	/**
	 * Approves the checked test cases of a mapping.
	 */
	public String saveApproveMapTestCase() {
		boolean result;
		String mapId = request.getParameter("mappingId");
		String checkedList = request.getParameter("checkedList");
		TestCaseCounter tcc = new TestCaseCounter();
		// The checked list is passed on as the raw request string; responseText is "true" or
		// "false" from the result.
		result = tcc.approveMapTestCases(mapId,checkedList);
		if(result){
			request.setAttribute("responseText", "true");
		}else{
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
		
	}
	
	/**
	 * Returns the ISALMENABLED preference, which saveALMConfigDetails sets from the HP_SyncIcon
	 * value of the stored configuration.
	 */
	public String getALMAppPreferences(){
		DatabaseUtil dbUtil= new DatabaseUtil();
		String result = dbUtil.getAppPreferences("ISALMENABLED");
		request.setAttribute("responseText", result);
		return "responsepage";
	}
	
}
