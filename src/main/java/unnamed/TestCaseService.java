/*
 * Exposes test cases and validation steps through the test manager API, converting between API
 * beans (TestCase, TestCaseValidationStep) and the TestCasesVo rows that TestCaseCounter and
 * RepositorySql read and write. Lookups by node and name first resolve the test case id through a
 * name query, then work by id, so most name-based methods are thin wrappers over the id-based
 * ones. The "…As" methods parse JSON input, call back through the same util cast to
 * TestManagerUtil, and hand the result to respond, which turns it or any exception into a JSON or
 * XML document. Batch methods try each item on its own and report the outcome in a single
 * RequestStatus.
 */
package unnamed;

import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.tm.TestCase;
import com.ads.api.beans.tm.TestCaseValidationStep;
import com.ads.api.util.BaseUtil;
import com.ads.api.util.TestManagerUtil;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * The test manager API behind TestManagerUtil: test cases and validation steps of projects,
 * mappings and tables as API beans, and the "…As" variants that take and give JSON (or XML when
 * the response document type is "xml"). The "…As" variants go through the util's checked methods.
 */
public class TestCaseService {

	/**
	 * The one piece of state: userId reads the current user from it, and the "…As" methods cast it
	 * to TestManagerUtil to route their calls.
	 */
	public final BaseUtil util;

	public TestCaseService(BaseUtil util) {
		this.util = util;
	}

	/**
	 * Gives null when no user details are set, so created/modified-by is written as null rather
	 * than failing.
	 */
	private String userId() {
		return util.getUserDetails() == null ? null : util.getUserDetails().getUserId();
	}

	// ---------------------------------------------------------------- test cases

	public static boolean isTestCaseNameExists(int nodeId, int objectTypeId, String testCaseName) {
		// A null name answers false without running the query; otherwise the name is trimmed, so "
		// Nulls check " and "Nulls check" find the same row.
		return testCaseName != null && RepositorySql.row("com.brivonix.testmanager.testcasecounter.selecttestcasebyname",
				nodeId, objectTypeId, testCaseName.trim()) != null;
	}

	public static RequestStatus addTestCaseToProject(TestCase testCase) {
		// The id is parsed from the bean, so a missing or non-numeric project id throws
		// NumberFormatException before anything is stored.
		return add(testCase, Integer.parseInt(testCase.getProjectId()), TestCaseCounter.PROJECT);
	}

	public static RequestStatus addTestCaseToMapping(TestCase testCase) {
		return add(testCase, Integer.parseInt(testCase.getMapId()), TestCaseCounter.MAPPING);
	}

	public static RequestStatus addTestCaseToTable(int tableId, TestCase testCase) {
		return add(testCase, tableId, TestCaseCounter.TABLE);
	}

	private static RequestStatus add(TestCase testCase, int objectId, int objectTypeId) {
		// The owning object comes only from the arguments; toVo copies no project, map or table
		// id.
		RequestStatus status = new TestCaseCounter().addTestCase(toVo(testCase), objectId, objectTypeId);
		if (status.isRequestSuccess()) {
			// On success the user object is replaced by its string form; TestCaseGridLoader reads
			// this same user object as the new test case id.
			status.setUserObject(String.valueOf(status.getUserObject()));
		}
		return status;
	}

	public RequestStatus updateTestCase(TestCase testCase) {
		TestCasesVo vo = toVo(testCase);
		// Overrides whatever modifiedBy toVo copied from the bean with the current user.
		vo.setModifiedBy(userId());
		return new TestCaseCounter().updateAnyTestCase(vo);
	}

	public TestCase getTestCase(int nodeId, NodeType type, String testCaseName) {
		// A null name is searched as an empty string instead of skipping the query, unlike
		// isTestCaseNameExists.
		Map<String, String> row = RepositorySql.row("com.brivonix.testmanager.testcasecounter.selecttestcasebyname", nodeId,
				objectTypeId(type), testCaseName == null ? "" : testCaseName.trim());
		// Reloads by id rather than mapping the row, so the result is the full bean including its
		// validation steps.
		return row == null ? null : getTestCase(Integer.parseInt(row.get("TEST_CASE_ID")));
	}

	public List<TestCase> getTestCases(int nodeId, NodeType type) {
		List<TestCase> list = new ArrayList<>();
		for (TestCasesVo vo : TestCaseCounter.testCases(nodeId, objectTypeId(type))) {
			list.add(toBean(vo));
		}
		return list;
	}

	public TestCase getTestCase(int testCaseId) {
		TestCasesVo vo = TestCaseCounter.testCase(String.valueOf(testCaseId));
		// TestCaseCounter.testCase signals not found with a vo whose id is null, which maps to a
		// null result here.
		return vo.getTestCaseId() == null ? null : toBean(vo);
	}

	public List<TestCase> getTestCases(List<Integer> testCaseIds) {
		List<TestCase> list = new ArrayList<>();
		// Ids that match no test case are skipped, so the result can be shorter than the input and
		// positions do not line up with it.
		for (Integer id : testCaseIds) {
			TestCase testCase = getTestCase(id);
			if (testCase != null) {
				list.add(testCase);
			}
		}
		return list;
	}

	public RequestStatus deleteTestCase(int testCaseId) {
		boolean deleted = TestCaseCounter.deleteTestCase(testCaseId);
		return new RequestStatus(deleted, deleted ? "TestCase deleted Successfully" : "Invalid TestCase");
	}

	public RequestStatus deleteTestCases(List<Integer> testCaseIds) {
		int deleted = 0;
		for (Integer id : testCaseIds) {
			// Success means at least one delete: for ids [3, 4, 5] with 4 unknown the status is
			// true with "2 TestCase(s) deleted"; an empty list gives false with "0 TestCase(s)
			// deleted".
			deleted += TestCaseCounter.deleteTestCase(id) ? 1 : 0;
		}
		return new RequestStatus(deleted > 0, deleted + " TestCase(s) deleted");
	}

	// ---------------------------------------------------------------- validation steps

	public RequestStatus addValidationStep(int testCaseId, TestCaseValidationStep step) {
		TestCasesVo vo = toVo(step);
		vo.setTestCaseId(String.valueOf(testCaseId));
		// toVo of a step copies no creator, so it is always set here from the current user.
		vo.setCreatedBy(userId());
		return new TestCaseCounter().addStep(vo);
	}

	public RequestStatus addValidationStep(int nodeId, NodeType type, String testCaseName, TestCaseValidationStep step) {
		TestCase testCase = getTestCase(nodeId, type, testCaseName);
		return testCase == null ? new RequestStatus(false, "Invalid TestCase")
				: addValidationStep(Integer.parseInt(testCase.getTestCaseId()), step);
	}

	public RequestStatus addValidationSteps(int nodeId, NodeType type, String testCaseName,
			List<TestCaseValidationStep> steps) {
		TestCase testCase = getTestCase(nodeId, type, testCaseName);
		return testCase == null ? new RequestStatus(false, "Invalid TestCase")
				: addValidationSteps(Integer.parseInt(testCase.getTestCaseId()), steps);
	}

	public RequestStatus addValidationSteps(int testCaseId, List<TestCaseValidationStep> steps) {
		// Each step is added independently and earlier successes stay in place when a later one
		// fails; failures are joined as "name: message", e.g. "Row count: duplicate; Nulls:
		// invalid type".
		List<String> failed = new ArrayList<>();
		for (TestCaseValidationStep step : steps) {
			RequestStatus status = addValidationStep(testCaseId, step);
			if (!status.isRequestSuccess()) {
				failed.add(step.getStepName() + ": " + status.getStatusMessage());
			}
		}
		return failed.isEmpty() ? new RequestStatus(true, "ValidationStep(s) added Successfully")
				: new RequestStatus(false, String.join("; ", failed));
	}

	public RequestStatus updateValidationStep(TestCaseValidationStep step) {
		TestCasesVo vo = toVo(step);
		vo.setModifiedBy(userId());
		return new TestCaseCounter().updateStep(vo);
	}

	public RequestStatus updateValidationSteps(List<TestCaseValidationStep> steps) {
		List<String> failed = new ArrayList<>();
		for (TestCaseValidationStep step : steps) {
			RequestStatus status = updateValidationStep(step);
			if (!status.isRequestSuccess()) {
				// Failures are keyed by step id here, not by name as in addValidationSteps.
				failed.add(step.getStepId() + ": " + status.getStatusMessage());
			}
		}
		return failed.isEmpty() ? new RequestStatus(true, "ValidationStep(s) updated Successfully")
				: new RequestStatus(false, String.join("; ", failed));
	}

	/** Updates the test case's steps, found by their name when no id is given. */
	public RequestStatus updateValidationSteps(int testCaseId, List<TestCaseValidationStep> steps) {
		for (TestCaseValidationStep step : steps) {
			// Steps without an id are resolved by name (or id) within the test case; a name that
			// matches nothing gets id "0", so the update goes to step id 0 instead of being
			// skipped. The caller's beans are changed in place.
			if (step.getStepId() == null || step.getStepId().isEmpty()) {
				TestCaseValidationStep stored = getValidationStepForTestCase(testCaseId, step.getStepName());
				step.setStepId(stored == null ? "0" : stored.getStepId());
			}
		}
		return updateValidationSteps(steps);
	}

	/** The step of the test case with the given name (or id). */
	public static TestCaseValidationStep getValidationStepForTestCase(int testCaseId, String stepNameOrId) {
		for (TestCasesVo vo : TestCaseCounter.steps(String.valueOf(testCaseId))) {
			// Names match case-insensitively and ids exactly, first hit in stored order wins: with
			// stepNameOrId "12", a step named "row count" with id 12 matches, as would one named
			// "12".
			if (vo.getStepName().equalsIgnoreCase(stepNameOrId) || vo.getStepId().equals(stepNameOrId)) {
				return toBean(vo, new TestCaseValidationStep());
			}
		}
		return null;
	}

	public TestCaseValidationStep getValidationStep(int testCaseId, String stepName) {
		return getValidationStepForTestCase(testCaseId, stepName);
	}

	public List<TestCaseValidationStep> getValidationSteps(int testCaseId) {
		List<TestCaseValidationStep> list = new ArrayList<>();
		for (TestCasesVo vo : TestCaseCounter.steps(String.valueOf(testCaseId))) {
			list.add(toBean(vo, new TestCaseValidationStep()));
		}
		return list;
	}

	/** The owner of a step: {"OBJECT_TYPE_ID", "OBJECT_ID", "TEST_CASE_ID"}. */
	public static JSONObject findValidationStepObject(int stepId) {
		// A vo with a null step id means no such step, leaving the returned object empty rather
		// than null.
		TestCasesVo vo = TestCaseCounter.step(String.valueOf(stepId));
		JSONObject json = new JSONObject();
		if (vo.getStepId() != null) {
			json.put("OBJECT_TYPE_ID", vo.getObjectTypeId()).put("OBJECT_ID", vo.getObjectId()).put("TEST_CASE_ID",
					vo.getTestCaseId());
		}
		return json;
	}

	public static TestCaseValidationStep fetchValidationStepById(int stepId) {
		TestCasesVo vo = TestCaseCounter.step(String.valueOf(stepId));
		return vo.getStepId() == null ? null : toBean(vo, new TestCaseValidationStep());
	}

	public RequestStatus deleteValidationStep(int nodeId, NodeType type, String testCaseName, String stepName) {
		TestCase testCase = getTestCase(nodeId, type, testCaseName);
		return testCase == null ? new RequestStatus(false, "Invalid TestCase")
				: deleteValidationStep(Integer.parseInt(testCase.getTestCaseId()), stepName);
	}

	public RequestStatus deleteValidationSteps(int nodeId, NodeType type, String testCaseName, List<String> stepNames) {
		TestCase testCase = getTestCase(nodeId, type, testCaseName);
		return testCase == null ? new RequestStatus(false, "Invalid TestCase")
				: deleteValidationSteps(Integer.parseInt(testCase.getTestCaseId()), stepNames);
	}

	/** Deletes every step of the test case. */
	public RequestStatus deleteValidationSteps(int testCaseId) {
		// Removes all steps of the test case in one statement; the status is true even when the
		// count is 0.
		int deleted = RepositorySql.update("com.brivonix.testmanager.testcasecounter.deletestepsoftestcase", testCaseId);
		return new RequestStatus(true, deleted + " ValidationStep(s) deleted");
	}

	public RequestStatus deleteValidationStep(int testCaseId, String stepName) {
		// The lookup accepts a step name or a step id, so stepName may hold either.
		TestCaseValidationStep step = getValidationStepForTestCase(testCaseId, stepName);
		return step == null ? new RequestStatus(false, "Invalid ValidationStep")
				: TestCaseCounter.deleteStep(step.getStepId());
	}

	public RequestStatus deleteValidationSteps(int testCaseId, List<String> stepNames) {
		int deleted = 0;
		for (String name : stepNames) {
			// Same counting rule as deleteTestCases: true when at least one named step was
			// deleted.
			deleted += deleteValidationStep(testCaseId, name).isRequestSuccess() ? 1 : 0;
		}
		return new RequestStatus(deleted > 0, deleted + " ValidationStep(s) deleted");
	}

	public RequestStatus deleteValidationStep(int stepId) {
		return TestCaseCounter.deleteStep(String.valueOf(stepId));
	}

	public RequestStatus deleteValidationSteps(List<Integer> stepIds) {
		int deleted = 0;
		for (Integer id : stepIds) {
			deleted += TestCaseCounter.deleteStep(String.valueOf(id)).isRequestSuccess() ? 1 : 0;
		}
		return new RequestStatus(deleted > 0, deleted + " ValidationStep(s) deleted");
	}

	// ---------------------------------------------------------------- documents in and out ("…As")

	private TestManagerUtil testManagerUtil() {
		// Throws ClassCastException when util is a plain BaseUtil; every "…As" method depends on
		// this cast.
		return (TestManagerUtil) util;
	}

	public String addTestCaseAs(int nodeId, String nodeType, String testCaseJson, String respDocType) {
		// nodeType is upper-cased first, so "table" and "TABLE" both map to NodeType.TABLE; an
		// unknown name throws inside the lambda and comes back from respond as an error document.
		return respond(() -> testManagerUtil().addTestCase(nodeId, NodeType.valueOf(nodeType.toUpperCase()), read(testCaseJson, TestCase.class)), respDocType);
	}

	public String addValidationStepAs(int nodeId, String nodeType, String testCaseName, String stepJson, String respDocType) {
		return respond(() -> testManagerUtil().addValidationStep(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName,
				read(stepJson, TestCaseValidationStep.class)), respDocType);
	}

	public String addValidationStepsAs(int nodeId, String nodeType, String testCaseName, String stepsJson, String respDocType) {
		return respond(() -> testManagerUtil().addValidationSteps(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName,
				steps(stepsJson)), respDocType);
	}

	public String addValidationStepAs(int testCaseId, String stepJson, String respDocType) {
		return respond(() -> testManagerUtil().addValidationStep(testCaseId, read(stepJson, TestCaseValidationStep.class)), respDocType);
	}

	public String addValidationStepsAs(int testCaseId, String stepsJson, String respDocType) {
		return respond(() -> testManagerUtil().addValidationSteps(testCaseId, steps(stepsJson)), respDocType);
	}

	public String updateTestCaseAs(String testCaseJson, String respDocType) {
		return respond(() -> testManagerUtil().updateTestCase(read(testCaseJson, TestCase.class)), respDocType);
	}

	public String updateValidationStepAs(String stepJson, String respDocType) {
		return respond(() -> testManagerUtil().updateValidationStep(read(stepJson, TestCaseValidationStep.class)), respDocType);
	}

	public String updateValidationStepsAs(String stepsJson, String respDocType) {
		return respond(() -> testManagerUtil().updateValidationSteps(steps(stepsJson)), respDocType);
	}

	public String updateValidationStepsAs(int testCaseId, String stepsJson, String respDocType) {
		return respond(() -> testManagerUtil().updateValidationSteps(testCaseId, steps(stepsJson)), respDocType);
	}

	public String getTestCaseAs(int nodeId, String nodeType, String testCaseName, String respDocType) {
		return respond(() -> testManagerUtil().getTestCase(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName), respDocType);
	}

	public String getTestCasesAs(int nodeId, String nodeType, String respDocType) {
		return respond(() -> testManagerUtil().getTestCases(nodeId, NodeType.valueOf(nodeType.toUpperCase())), respDocType);
	}

	public String getTestCasesAs(String ids, String respDocType) {
		// ids accepts "[1,2]" or "1,2"; see names.
		return respond(() -> testManagerUtil().getTestCases(ids(ids)), respDocType);
	}

	public String getTestCaseAs(int testCaseId, String respDocType) {
		return respond(() -> testManagerUtil().getTestCase(testCaseId), respDocType);
	}

	public String getValidationStepAs(int testCaseId, String stepName, String respDocType) {
		return respond(() -> testManagerUtil().getValidationStep(testCaseId, stepName), respDocType);
	}

	public String getValidationStepAs(int nodeId, String nodeType, String testCaseName, String stepName, String respDocType) {
		return respond(() -> testManagerUtil().getValidationStep(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName, stepName),
				respDocType);
	}

	public String getValidationStepsAs(int nodeId, String nodeType, String testCaseName, String respDocType) {
		return respond(() -> testManagerUtil().getValidationSteps(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName),
				respDocType);
	}

	public String getValidationStepsAs(int testCaseId, String respDocType) {
		return respond(() -> testManagerUtil().getValidationSteps(testCaseId), respDocType);
	}

	public String getValidationStepByIdAs(int stepId, String respDocType) {
		return respond(() -> testManagerUtil().getValidationStepById(stepId), respDocType);
	}

	public String deleteTestCaseAs(int testCaseId, String respDocType) {
		return respond(() -> testManagerUtil().deleteTestCase(testCaseId), respDocType);
	}

	public String deleteTestCasesAs(String ids, String respDocType) {
		return respond(() -> testManagerUtil().deleteTestCases(ids(ids)), respDocType);
	}

	public String deleteValidationStepAs(int testCaseId, String stepName, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationStep(testCaseId, stepName), respDocType);
	}

	public String deleteValidationStepAs(int nodeId, String nodeType, String testCaseName, String stepName, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationStep(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName,
				stepName), respDocType);
	}

	public String deleteValidationStepsAs(int nodeId, String nodeType, String testCaseName, String stepNames, String respDocType) {
		// stepNames may be a JSON array or a comma-separated list of names.
		return respond(() -> testManagerUtil().deleteValidationSteps(nodeId, NodeType.valueOf(nodeType.toUpperCase()), testCaseName,
				names(stepNames)), respDocType);
	}

	public String deleteValidationStepsAs(int testCaseId, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationSteps(testCaseId), respDocType);
	}

	public String deleteValidationStepsAs(int testCaseId, String stepNames, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationSteps(testCaseId, names(stepNames)), respDocType);
	}

	public String deleteValidationStepByIdAs(int stepId, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationStep(stepId), respDocType);
	}

	public String deleteValidationStepsAs(String stepIds, String respDocType) {
		return respond(() -> testManagerUtil().deleteValidationSteps(ids(stepIds)), respDocType);
	}

	/**
	 * Lets respond run the work, including JSON parsing, inside its try block so that every
	 * failure becomes an error document instead of an exception.
	 */
	interface Call {
		Object call() throws Exception;
	}

	/**
	 * The result as a document: a request status as {requestSuccess, statusMessage, userObject}, a
	 * bean or list as its JSON, an error as {requestSuccess: false, statusMessage}. XML wraps the
	 * same content in a response element.
	 */
	@SneakyThrows
	static String respond(Call call, String respDocType) {
		JSONObject json = new JSONObject();
		try {
			// Parsing and lookup happen here, inside the try, because each "…As" method defers
			// them to this call.
			Object result = call.call();
			if (result instanceof RequestStatus) {
				RequestStatus status = (RequestStatus) result;
				json.put("requestSuccess", status.isRequestSuccess()).put("statusMessage", status.getStatusMessage());
				if (status.getUserObject() != null) {
					// userObject is added only when present and always as a string, e.g. the new
					// test case id after an add.
					json.put("userObject", String.valueOf(status.getUserObject()));
				}
			} else {
				// Any other result is serialized with Jackson and reparsed with org.json: a List
				// becomes a JSON array, null becomes JSON null, anything else a JSON object under
				// "result".
				String text = new ObjectMapper().writeValueAsString(result);
				json.put("requestSuccess", true).put("result",
						result instanceof List ? new JSONArray(text) : result == null ? JSONObject.NULL : new JSONObject(text));
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing the put.
			json.put("requestSuccess", false).put("statusMessage", String.valueOf(e.getMessage()));
		}
		// XML.toString of an object without a tag name writes only the key elements, so the
		// response element supplies the root, e.g.
		// <response><requestSuccess>false</requestSuccess>…</response>; any other respDocType,
		// including null, gives JSON.
		return "xml".equalsIgnoreCase(respDocType) ? "<response>" + XML.toString(json) + "</response>" : json.toString();
	}

	@SneakyThrows
	private static <T> T read(String json, Class<T> type) {
		// @SneakyThrows rethrows Jackson's checked exceptions unchanged, which respond catches as
		// Exception.
		return new ObjectMapper().readValue(json, type);
	}

	@SneakyThrows
	private static List<TestCaseValidationStep> steps(String json) {
		// The TypeReference keeps the element type, so the list holds TestCaseValidationStep beans
		// rather than maps.
		return new ObjectMapper().readValue(json, new TypeReference<List<TestCaseValidationStep>>() {
		});
	}

	private static List<Integer> ids(String json) {
		List<Integer> ids = new ArrayList<>();
		for (String id : names(json)) {
			// Each value is trimmed before parsing, so "[1, 2]" and "1, 2" both give [1, 2]; a
			// non-number throws NumberFormatException, which respond reports.
			ids.add(Integer.valueOf(id.trim()));
		}
		return ids;
	}

	/** A JSON array of values, or a comma-separated list. */
	private static List<String> names(String list) {
		List<String> names = new ArrayList<>();
		// A leading "[" after trimming is what chooses JSON parsing; array elements of any type
		// are stored through String.valueOf.
		if (list != null && list.trim().startsWith("[")) {
			JSONArray array = new JSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				names.add(String.valueOf(array.get(i)));
			}
		} else {
			names.addAll(TestCaseCounter.split(list));
		}
		return names;
	}

	// ---------------------------------------------------------------- beans and rows

	static int objectTypeId(NodeType type) {
		// A null type passes a null name on to TestCaseCounter.objectTypeId.
		return TestCaseCounter.objectTypeId(type == null ? null : type.name());
	}

	static TestCasesVo toVo(TestCase testCase) {
		TestCasesVo vo = new TestCasesVo();
		vo.setTestCaseId(testCase.getTestCaseId());
		vo.setTestCaseName(testCase.getTestCaseName());
		vo.setTestCaseLabel(testCase.getTestCaseLabel());
		vo.setTestCaseTypeId(testCase.getTestCaseTypeId());
		vo.setTestSQLScript(testCase.getTestSQLScript());
		vo.setDescription(testCase.getDescription());
		// Test case results and comments go to the testCase-prefixed vo fields, while steps use
		// expectedResult, actualResult and testStepComments, so one vo type can carry either.
		vo.setTestCaseExpectedResult(testCase.getExpectedResult());
		vo.setTestCaseActualResult(testCase.getActualResult());
		vo.setTestCaseComments(testCase.getComments());
		vo.setPriorityId(testCase.getPriorityId());
		vo.setStatusId(testCase.getStatusId());
		vo.setApproved(testCase.getApproved());
		vo.setExtendable(testCase.getExtendable());
		vo.setCreatedBy(testCase.getCreatedBy());
		vo.setModifiedBy(testCase.getModifiedBy());
		return vo;
	}

	static TestCase toBean(TestCasesVo vo) {
		TestCase testCase = new TestCase();
		testCase.setTestCaseId(vo.getTestCaseId());
		testCase.setTestCaseName(vo.getTestCaseName());
		testCase.setTestCaseLabel(vo.getTestCaseLabel());
		testCase.setTestCaseTypeId(vo.getTestCaseTypeId());
		testCase.setTestTypeName(vo.getTestTypeName());
		testCase.setTestSQLScript(vo.getTestSQLScript());
		testCase.setDescription(vo.getDescription());
		testCase.setExpectedResult(vo.getTestCaseExpectedResult());
		testCase.setActualResult(vo.getTestCaseActualResult());
		testCase.setComments(vo.getTestCaseComments());
		testCase.setPriorityId(vo.getPriorityId());
		testCase.setPriorityName(vo.getPriorityName());
		testCase.setStatusId(vo.getStatusId());
		testCase.setStatusName(vo.getStatusName());
		testCase.setApproved(vo.getApproved());
		testCase.setExtendable(vo.getExtendable());
		// Empty owner ids become null, leaving only the owning project, map or table id set on the
		// bean.
		testCase.setProjectId(vo.getProjectId().isEmpty() ? null : vo.getProjectId());
		testCase.setMapId(vo.getMapId().isEmpty() ? null : vo.getMapId());
		testCase.setTableId(vo.getTableId().isEmpty() ? null : vo.getTableId());
		testCase.setCreatedBy(vo.getCreatedBy());
		testCase.setCreatedDate(vo.getCreatedDate());
		testCase.setModifiedBy(vo.getModifiedBy());
		testCase.setModifiedDate(vo.getModifiedDate());
		// Loads the steps with one query per test case, so getTestCases over N cases runs N step
		// queries.
		for (TestCasesVo step : TestCaseCounter.steps(vo.getTestCaseId())) {
			testCase.getValidationSteps().add(toBean(step, new TestCaseValidationStep()));
		}
		return testCase;
	}

	static TestCasesVo toVo(TestCaseValidationStep step) {
		TestCasesVo vo = new TestCasesVo();
		vo.setStepId(step.getStepId());
		vo.setTestCaseId(step.getTestCaseId());
		vo.setStepName(step.getStepName());
		vo.setValidationTypeId(step.getValidationTypeId());
		// The bean's status id is stored as validationStepStatus, the field toBean reads it back
		// from.
		vo.setValidationStepStatus(step.getStatusId());
		vo.setStepDescription(step.getDescription());
		vo.setExpectedResult(step.getExpectedResult());
		vo.setActualResult(step.getActualResult());
		vo.setTestStepComments(step.getComments());
		return vo;
	}

	/**
	 * Fills the given bean and returns it, so callers pass a new TestCaseValidationStep inline.
	 */
	static TestCaseValidationStep toBean(TestCasesVo vo, TestCaseValidationStep step) {
		step.setStepId(vo.getStepId());
		step.setTestCaseId(vo.getTestCaseId());
		step.setStepName(vo.getStepName());
		step.setValidationTypeId(vo.getValidationTypeId());
		// The step's type name comes from validationStepType, while the status name uses the
		// shared statusName field.
		step.setValidationType(vo.getValidationStepType());
		step.setStatusId(vo.getValidationStepStatus());
		step.setStatusName(vo.getStatusName());
		step.setDescription(vo.getStepDescription());
		step.setExpectedResult(vo.getExpectedResult());
		step.setActualResult(vo.getActualResult());
		step.setComments(vo.getTestStepComments());
		step.setCreatedBy(vo.getCreatedBy());
		step.setCreatedDate(vo.getCreatedDate());
		step.setModifiedBy(vo.getModifiedBy());
		step.setModifiedDate(vo.getModifiedDate());
		return step;
	}
}
