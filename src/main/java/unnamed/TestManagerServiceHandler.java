/*
 * Each public operation captures its arguments in a lambda over TestManagerUtil and passes it to
 * run, together with the caller's credentials and output format. run takes the servlet request
 * from the injected context and authenticates the caller. It then either answers a fixed refusal
 * itself or runs the lambda through PermissionChecker.runAs. The only state is the context field,
 * set once in the constructor, so every operation signs in again and builds a new TestManagerUtil.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.TestManagerUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONObject;
import org.json.XML;

/**
 * The work of the TestManagerService SOAP operations: signs the caller in with the Username and
 * Password headers (as the other web services do), then runs the TestManagerUtil "…As" call as
 * that user and answers its document (JSON, or XML when outputFormat is "xml").
 */
public class TestManagerServiceHandler {

	/**
	 * May be null; run then authenticates without a servlet request.
	 */
	private final WebServiceContext context;

	public TestManagerServiceHandler(WebServiceContext context) {
		this.context = context;
	}

	/**
	 * Returns either the refusal built here or whatever call returns. outputFormat shapes only the
	 * refusal here; successful answers are formatted by the TestManagerUtil method that receives
	 * the format inside the lambda.
	 */
	private String run(String username, String password, String outputFormat, Function<TestManagerUtil, String> call) {
		HttpServletRequest request = context == null ? null
				: (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		// A new LoginAuthenticator is made for each call, and the servlet request goes to it
		// alongside the credentials.
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		// The authenticator's user object is read as an AuthenticationResponseCode and judged by
		// ApplicationUtil; only a successful code lets the wrapped call run.
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			JSONObject refused = new JSONObject().put("requestSuccess", false).put("statusMessage", "Authentication failed");
			// The format test ignores case, and a null or unknown format falls to JSON. For "XML"
			// the answer is
			// <response><requestSuccess>false</requestSuccess><statusMessage>Authentication
			// failed</statusMessage></response>, with the two elements in the JSONObject's key
			// order.
			return "xml".equalsIgnoreCase(outputFormat) ? "<response>" + XML.toString(refused) + "</response>"
					: refused.toString();
		}
		// TestManagerUtil is built inside the callback from the token that runAs supplies, so the
		// wrapped call gets that token and never the password.
		return PermissionChecker.runAs(username, password, token -> call.apply(new TestManagerUtil(token)));
	}

	/**
	 * Addresses the parent by nodeId plus nodeType; the test case body is passed on as an unparsed
	 * JSON string.
	 */
	public String addTestCaseByNodeId(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseObjJson) {
		return run(username, password, outputFormat, u -> u.addTestCaseAs(nodeId, nodeType, testCaseObjJson, outputFormat));
	}

	public String addValidationStep(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName, String validationStepObjJson) {
		return run(username, password, outputFormat,
				u -> u.addValidationStepAs(nodeId, nodeType, testCaseName, validationStepObjJson, outputFormat));
	}

	public String addValidationSteps(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName, String validationStepJsonArray) {
		return run(username, password, outputFormat,
				u -> u.addValidationStepsAs(nodeId, nodeType, testCaseName, validationStepJsonArray, outputFormat));
	}

	/**
	 * Uses the same util method name as addValidationStep, but its two-argument overload addresses
	 * the test case by id instead of by node, type and name.
	 */
	public String addValidationStepByTestCaseId(String username, String password, String outputFormat, int testCaseId,
			String validationStepObjJson) {
		return run(username, password, outputFormat,
				u -> u.addValidationStepAs(testCaseId, validationStepObjJson, outputFormat));
	}

	public String addValidationStepsByTestCaseId(String username, String password, String outputFormat, int testCaseId,
			String validationStepsJsonArray) {
		return run(username, password, outputFormat,
				u -> u.addValidationStepsAs(testCaseId, validationStepsJsonArray, outputFormat));
	}

	/**
	 * No separate id is passed, so the test case to update is identified only by what the JSON
	 * carries.
	 */
	public String updateTestCase(String username, String password, String outputFormat, String testCaseObjJson) {
		return run(username, password, outputFormat, u -> u.updateTestCaseAs(testCaseObjJson, outputFormat));
	}

	public String updateValidationStep(String username, String password, String outputFormat,
			String validationStepObjJson) {
		return run(username, password, outputFormat, u -> u.updateValidationStepAs(validationStepObjJson, outputFormat));
	}

	public String updateValidationSteps(String username, String password, String outputFormat,
			String validationStepJsonArray) {
		return run(username, password, outputFormat, u -> u.updateValidationStepsAs(validationStepJsonArray, outputFormat));
	}

	/**
	 * Pairs the id with a JSON array, which reaches a different updateValidationStepsAs overload
	 * than updateValidationSteps does.
	 */
	public String updateValidationStepsByTestCaseId(String username, String password, String outputFormat, int testCaseId,
			String validationStepsJsonArray) {
		return run(username, password, outputFormat,
				u -> u.updateValidationStepsAs(testCaseId, validationStepsJsonArray, outputFormat));
	}

	public String getTestCase(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName) {
		return run(username, password, outputFormat, u -> u.getTestCaseAs(nodeId, nodeType, testCaseName, outputFormat));
	}

	public String getTestCases(String username, String password, String outputFormat, int nodeId, String nodeType) {
		return run(username, password, outputFormat, u -> u.getTestCasesAs(nodeId, nodeType, outputFormat));
	}

	/**
	 * Calls getTestCaseAs with the id alone; getTestCase reaches the overload that takes node,
	 * type and name.
	 */
	public String getTestCaseByTestCaseId(String username, String password, String outputFormat, int testCaseId) {
		return run(username, password, outputFormat, u -> u.getTestCaseAs(testCaseId, outputFormat));
	}

	public String getValidationStep(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName, String validationStepName) {
		return run(username, password, outputFormat,
				u -> u.getValidationStepAs(nodeId, nodeType, testCaseName, validationStepName, outputFormat));
	}

	public String getValidationSteps(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName) {
		return run(username, password, outputFormat,
				u -> u.getValidationStepsAs(nodeId, nodeType, testCaseName, outputFormat));
	}

	public String getValidationStepByTestCaseId(String username, String password, String outputFormat, int testCaseId,
			String validationStepName) {
		return run(username, password, outputFormat,
				u -> u.getValidationStepAs(testCaseId, validationStepName, outputFormat));
	}

	public String getValidationStepsByTestCaseId(String username, String password, String outputFormat, int testCaseId) {
		return run(username, password, outputFormat, u -> u.getValidationStepsAs(testCaseId, outputFormat));
	}

	/**
	 * The ids arrive as one JSON string, which selects the String overload of getTestCasesAs
	 * rather than the node-based one used by getTestCases.
	 */
	public String getTestCasesByIds(String username, String password, String outputFormat, String testCaseIdsJson) {
		return run(username, password, outputFormat, u -> u.getTestCasesAs(testCaseIdsJson, outputFormat));
	}

	public String getValidationStepById(String username, String password, String outputFormat, int validationStepId) {
		return run(username, password, outputFormat, u -> u.getValidationStepByIdAs(validationStepId, outputFormat));
	}

	public String deleteTestCase(String username, String password, String outputFormat, int testCaseId) {
		return run(username, password, outputFormat, u -> u.deleteTestCaseAs(testCaseId, outputFormat));
	}

	public String deleteTestCases(String username, String password, String outputFormat, String testCaseIdsJsonArray) {
		return run(username, password, outputFormat, u -> u.deleteTestCasesAs(testCaseIdsJsonArray, outputFormat));
	}

	/**
	 * Unlike deleteValidationSteps, this passes one step name rather than a JSON array of names.
	 */
	public String deleteValidationStep(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName, String stepName) {
		return run(username, password, outputFormat,
				u -> u.deleteValidationStepAs(nodeId, nodeType, testCaseName, stepName, outputFormat));
	}

	public String deleteValidationStepByTestCaseId(String username, String password, String outputFormat, int testCaseId,
			String stepName) {
		return run(username, password, outputFormat, u -> u.deleteValidationStepAs(testCaseId, stepName, outputFormat));
	}

	public String deleteValidationSteps(String username, String password, String outputFormat, int nodeId, String nodeType,
			String testCaseName, String stepNameJsonArray) {
		return run(username, password, outputFormat,
				u -> u.deleteValidationStepsAs(nodeId, nodeType, testCaseName, stepNameJsonArray, outputFormat));
	}

	/**
	 * With only the id, this reaches the deleteValidationStepsAs overload that takes no step list,
	 * unlike deleteValidationStepsByListOfStepNames.
	 */
	public String deleteValidationStepsByTestCaseId(String username, String password, String outputFormat, int testCaseId) {
		return run(username, password, outputFormat, u -> u.deleteValidationStepsAs(testCaseId, outputFormat));
	}

	public String deleteValidationStepsByListOfStepNames(String username, String password, String outputFormat,
			int testCaseId, String stepNamesJsonArray) {
		return run(username, password, outputFormat,
				u -> u.deleteValidationStepsAs(testCaseId, stepNamesJsonArray, outputFormat));
	}

	/**
	 * A single JSON string of step ids, with no test case id, selects the one-string overload of
	 * deleteValidationStepsAs.
	 */
	public String deleteValidationStepsByIds(String username, String password, String outputFormat, String stepIdsJsonArray) {
		return run(username, password, outputFormat, u -> u.deleteValidationStepsAs(stepIdsJsonArray, outputFormat));
	}

	/**
	 * Addresses the step by its own id, so neither node nor test case is needed.
	 */
	public String deleteValidationStepById(String username, String password, String outputFormat, int validationStepId) {
		return run(username, password, outputFormat, u -> u.deleteValidationStepByIdAs(validationStepId, outputFormat));
	}
}
