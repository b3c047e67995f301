/*
 * Exposes test-case and validation-step operations as a SOAP web service, where every operation is
 * a thin adapter over TestManagerServiceHandler. Each call reads credentials from the Username and
 * Password SOAP headers and its other inputs from body elements. It then builds a fresh handler
 * around the container-injected WebServiceContext and returns the handler's String result
 * unchanged. The only state shared across calls is that injected context; no handler instance
 * outlives a single request. Data is addressed in three ways: by a node (nodeId plus nodeType)
 * with names, by a numeric test case id, or by numeric step ids, with batch inputs sent as JSON
 * strings.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.TestManagerServiceHandler;

@WebService(serviceName = "TestManagerService")
public class TestManagerService {
    /**
     * web service context
     */
    @Resource
    private WebServiceContext wsctx;

    /**
     * addTestCaseByNodeId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeId
     * @param nodeType
     * @param testCaseObjJson
     * @return
     */
    @WebMethod(operationName = "addTestCaseByNodeId")
    public String addTestCaseByNodeId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "testCaseObjJson") String testCaseObjJson) {
        // Here the message lists nodeId before nodeType and the handler receives them in that same
        // order. Most other node-based operations list nodeType first on the wire but still pass
        // nodeId first to the handler. testCaseObjJson goes through as the raw string; nothing in
        // this class parses or checks it before the handler sees it.
        return new TestManagerServiceHandler(wsctx).addTestCaseByNodeId(username, password, outputFormat, nodeId,
                nodeType, testCaseObjJson);
    }

    /**
     * addValidationStep
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @param validationStepObjJson
     * @return
     */
    @WebMethod(operationName = "addValidationStep")
    public String addValidationStep(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName,
            @XmlElement(required = true) @WebParam(name = "validationStepObjJson") String validationStepObjJson) {
        // The message declares nodeType before nodeId, but the handler call passes nodeId before
        // nodeType, so the two are swapped at this point. When editing either the WSDL-facing
        // parameter list or this call, keep the positions matched to the handler's order rather
        // than the message order. testCaseName picks the test case under that node, and
        // validationStepObjJson carries a single step as an unparsed string.
        return new TestManagerServiceHandler(wsctx).addValidationStep(username, password, outputFormat, nodeId,
                nodeType, testCaseName, validationStepObjJson);
    }

    /**
     * addValidationSteps
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @param validationStepJsonArray
     * @return
     */
    @WebMethod(operationName = "addValidationSteps")
    public String addValidationSteps(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName,
            @XmlElement(required = true) @WebParam(name = "validationStepJsonArray") String validationStepJsonArray) {
        // Same wire layout and the same nodeId/nodeType swap as addValidationStep. The only
        // difference is that the last element is expected to hold several steps as one JSON array
        // string, which is passed on untouched. Any splitting into individual steps, and any
        // behaviour on an empty array, belongs to the handler.
        return new TestManagerServiceHandler(wsctx).addValidationSteps(username, password, outputFormat, nodeId,
                nodeType, testCaseName, validationStepJsonArray);
    }

    /**
     * addValidationStepByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param validationStepObjJson
     * @return
     */
    @WebMethod(operationName = "addValidationStepByTestCaseId")
    public String addValidationStepByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "validationStepObjJson") String validationStepObjJson) {
        // Addresses the test case directly by its numeric id instead of by node and name. That is
        // why no nodeType, nodeId or testCaseName element exists here. The credentials and
        // outputFormat are passed first, in the same order every delegate in this class uses.
        return new TestManagerServiceHandler(wsctx).addValidationStepByTestCaseId(username, password, outputFormat, testCaseId,
                validationStepObjJson);
    }

    /**
     * addValidationStepsByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param validationStepsJsonArray
     * @return
     */
    @WebMethod(operationName = "addValidationStepsByTestCaseId")
    public String addValidationStepsByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "validationStepsJsonArray") String validationStepsJsonArray) {
        // Batch counterpart of addValidationStepByTestCaseId. The test case is found by its
        // numeric id, and the steps arrive as a single JSON array string that this layer does not
        // inspect. Note the element name validationStepsJsonArray differs from the
        // validationStepJsonArray used by addValidationSteps, so clients must use the exact name
        // of each operation.
        return new TestManagerServiceHandler(wsctx).addValidationStepsByTestCaseId(username, password, outputFormat, testCaseId,
                validationStepsJsonArray);
    }

    /**
     * updateTestCase
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseObjJson
     * @return
     */
    @WebMethod(operationName = "updateTestCase")
    public String updateTestCase(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseObjJson") String testCaseObjJson) {
        // Takes no id or node element, so any identification of the test case to update can only
        // come from inside testCaseObjJson, which the handler receives exactly as sent.
        return new TestManagerServiceHandler(wsctx).updateTestCase(username, password, outputFormat,
                testCaseObjJson);
    }

    /**
     * updateValidationStep
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param validationStepObjJson
     * @return
     */
    @WebMethod(operationName = "updateValidationStep")
    public String updateValidationStep(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "validationStepObjJson") String validationStepObjJson) {
        // Like updateTestCase, the step to change is not named by a separate element. The handler
        // receives only credentials, outputFormat and the raw step JSON, so any key used to locate
        // the step must travel inside that JSON.
        return new TestManagerServiceHandler(wsctx).updateValidationStep(username, password, outputFormat,
                validationStepObjJson);
    }

    /**
     * updateValidationSteps
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param validationStepJsonArray
     * @return
     */
    @WebMethod(operationName = "updateValidationSteps")
    public String updateValidationSteps(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "validationStepJsonArray") String validationStepJsonArray) {
        // Batch form of updateValidationStep with no test case or node context. The whole set of
        // steps arrives as one JSON array string, and the handler alone decides how each element
        // is matched.
        return new TestManagerServiceHandler(wsctx).updateValidationSteps(username, password, outputFormat,
                validationStepJsonArray);
    }

    /**
     * updateValidationStepsByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param validationStepsJsonArray
     * @return
     */
    @WebMethod(operationName = "updateValidationStepsByTestCaseId")
    public String updateValidationStepsByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "validationStepsJsonArray") String validationStepsJsonArray) {
        // Unlike updateValidationSteps, this variant also sends a numeric testCaseId, so the
        // handler can scope the steps in the array to that one test case. The array keeps the
        // plural element name validationStepsJsonArray.
        return new TestManagerServiceHandler(wsctx).updateValidationStepsByTestCaseId(username, password, outputFormat, testCaseId,
                validationStepsJsonArray);
    }

    /**
     * getTestCase
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @return
     */
    @WebMethod(operationName = "getTestCase")
    public String getTestCase(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName) {
        // Looks up one test case by node plus name. The wire order is nodeType, nodeId,
        // testCaseName, while the handler receives nodeId, nodeType, testCaseName; the first two
        // are swapped at this call as in the other node-based operations.
        return new TestManagerServiceHandler(wsctx).getTestCase(username, password, outputFormat, nodeId,
                nodeType, testCaseName);
    }

    /**
     * getTestCases
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @return
     */
    @WebMethod(operationName = "getTestCases")
    public String getTestCases(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId) {
        // Same node addressing as getTestCase but without a name, so the handler gets only the
        // node and can return what is held under it. nodeId and nodeType are again swapped between
        // the message order and the call order.
        return new TestManagerServiceHandler(wsctx).getTestCases(username, password, outputFormat, nodeId,
                nodeType);
    }

    /**
     * getTestCaseByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @return
     */
    @WebMethod(operationName = "getTestCaseByTestCaseId")
    public String getTestCaseByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId) {
        // Id-based lookup of a single test case. With only credentials, outputFormat and the int
        // id, this is the shortest delegate shape in the class, shared by deleteTestCase and the
        // other single-id operations.
        return new TestManagerServiceHandler(wsctx).getTestCaseByTestCaseId(username, password, outputFormat, testCaseId);
    }

    /**
     * getValidationStep
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @param validationStepName
     * @return
     */
    @WebMethod(operationName = "getValidationStep")
    public String getValidationStep(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName,
            @XmlElement(required = true) @WebParam(name = "validationStepName") String validationStepName) {
        // Deepest node-based lookup: node, then test case name, then step name, all forwarded in
        // that order after the nodeId/nodeType swap. For example, a message with nodeType, nodeId
        // 5, testCaseName and validationStepName reaches the handler as (…, 5, nodeType,
        // testCaseName, validationStepName).
        return new TestManagerServiceHandler(wsctx).getValidationStep(username, password, outputFormat, nodeId,
                nodeType, testCaseName, validationStepName);
    }

    /**
     * getValidationSteps
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @return
     */
    @WebMethod(operationName = "getValidationSteps")
    public String getValidationSteps(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName) {
        // Same addressing as getValidationStep minus the step name, so the handler receives the
        // whole test case location and no step filter. The nodeId/nodeType swap applies here too.
        return new TestManagerServiceHandler(wsctx).getValidationSteps(username, password, outputFormat, nodeId,
                nodeType, testCaseName);
    }

    /**
     * getValidationStepByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param validationStepName
     * @return
     */
    @WebMethod(operationName = "getValidationStepByTestCaseId")
    public String getValidationStepByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "validationStepName") String validationStepName) {
        // Combines id-based test case addressing with a step name. This avoids sending node
        // details when the caller already holds the numeric test case id.
        return new TestManagerServiceHandler(wsctx).getValidationStepByTestCaseId(username, password, outputFormat, testCaseId,
                validationStepName);
    }

    /**
     * getValidationStepsByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @return
     */
    @WebMethod(operationName = "getValidationStepsByTestCaseId")
    public String getValidationStepsByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId) {
        // Fetches every step of the test case with the given id. It is the id-based equivalent of
        // getValidationSteps and carries no name filter.
        return new TestManagerServiceHandler(wsctx).getValidationStepsByTestCaseId(username, password, outputFormat, testCaseId);
    }

    /**
     * getTestCasesByIds
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseIdsJson
     * @return
     */
    @WebMethod(operationName = "getTestCasesByIds")
    public String getTestCasesByIds(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseIdsJson") String testCaseIdsJson) {
        // Takes a JSON string of ids rather than a repeated int element, so the SOAP schema sees
        // one string and the handler alone interprets its contents. The element is named
        // testCaseIdsJson, without the JsonArray suffix that deleteTestCases uses.
        return new TestManagerServiceHandler(wsctx).getTestCasesByIds(username, password, outputFormat,
                testCaseIdsJson);
    }

    /**
     * getValidationStepById
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param validationStepId
     * @return
     */
    @WebMethod(operationName = "getValidationStepById")
    public String getValidationStepById(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "validationStepId") int validationStepId) {
        // Single step lookup by its own numeric id, with no test case or node context needed. The
        // id is passed through as an int.
        return new TestManagerServiceHandler(wsctx).getValidationStepById(username, password, outputFormat,
                validationStepId);
    }

    /**
     * deleteTestCase
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @return
     */
    @WebMethod(operationName = "deleteTestCase")
    public String deleteTestCase(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId) {
        // Deletes by numeric test case id. Nothing here confirms or guards the deletion, so
        // whatever checks exist sit in the handler, which also receives the header credentials.
        return new TestManagerServiceHandler(wsctx).deleteTestCase(username, password, outputFormat, testCaseId);
    }

    /**
     * deleteTestCases
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseIdsJsonArray
     * @return
     */
    @WebMethod(operationName = "deleteTestCases")
    public String deleteTestCases(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseIdsJsonArray") String testCaseIdsJsonArray) {
        // Batch delete of test cases. The ids travel inside one JSON array string under the
        // element name testCaseIdsJsonArray, which differs from testCaseIdsJson in
        // getTestCasesByIds.
        return new TestManagerServiceHandler(wsctx).deleteTestCases(username, password, outputFormat,
                testCaseIdsJsonArray);
    }

    /**
     * deleteValidationStep
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @param stepName
     * @return
     */
    @WebMethod(operationName = "deleteValidationStep")
    public String deleteValidationStep(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName,
            @XmlElement(required = true) @WebParam(name = "stepName") String stepName) {
        // Node-based single step deletion. The step is named by stepName rather than
        // validationStepName as in getValidationStep, and nodeId and nodeType are swapped at this
        // call like the other node-based delegates.
        return new TestManagerServiceHandler(wsctx).deleteValidationStep(username, password, outputFormat, nodeId,
                nodeType, testCaseName, stepName);
    }

    /**
     * deleteValidationSteps
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param nodeType
     * @param nodeId
     * @param testCaseName
     * @param stepNameJsonArray
     * @return
     */
    @WebMethod(operationName = "deleteValidationSteps")
    public String deleteValidationSteps(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
            @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
            @XmlElement(required = true) @WebParam(name = "testCaseName") String testCaseName,
            @XmlElement(required = true) @WebParam(name = "stepNameJsonArray") String stepNameJsonArray) {
        // Batch form of deleteValidationStep. The step names come as one JSON array string, and
        // the node location is forwarded with the usual nodeId-before-nodeType order expected by
        // the handler.
        return new TestManagerServiceHandler(wsctx).deleteValidationSteps(username, password, outputFormat, nodeId,
                nodeType, testCaseName, stepNameJsonArray);
    }

    /**
     * deleteValidationStepsByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @return
     */
    @WebMethod(operationName = "deleteValidationStepsByTestCaseId")
    public String deleteValidationStepsByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId) {
        // Passes only the test case id and no step names. The handler therefore has no filter to
        // apply and receives the whole test case as the scope of deletion.
        return new TestManagerServiceHandler(wsctx).deleteValidationStepsByTestCaseId(username, password, outputFormat, testCaseId);
    }

    /**
     * deleteValidationStepByTestCaseId
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param stepName
     * @return
     */
    @WebMethod(operationName = "deleteValidationStepByTestCaseId")
    public String deleteValidationStepByTestCaseId(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "stepName") String stepName) {
        // The chained call is split across two lines but is a single expression. Like the other
        // delegates, it creates a fresh handler and returns its String.
        return new TestManagerServiceHandler(wsctx)
                .deleteValidationStepByTestCaseId(username, password, outputFormat, testCaseId, stepName);
    }

    /**
     * deleteValidationStepsByListOfStepNames
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param testCaseId
     * @param stepNamesJsonArray
     * @return
     */
    @WebMethod(operationName = "deleteValidationStepsByListOfStepNames")
    public String deleteValidationStepsByListOfStepNames(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "testCaseId") int testCaseId,
            @XmlElement(required = true) @WebParam(name = "stepNamesJsonArray") String stepNamesJsonArray) {
        // Combines an id-addressed test case with a JSON array of step names. This makes it the
        // id-based counterpart of deleteValidationSteps, which locates the test case by node and
        // name instead.
        return new TestManagerServiceHandler(wsctx).deleteValidationStepsByListOfStepNames(username, password, outputFormat, testCaseId,
                stepNamesJsonArray);
    }

    /**
     * deleteValidationStepsByIds
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param stepIdsJsonArray
     * @return
     */
    @WebMethod(operationName = "deleteValidationStepsByIds")
    public String deleteValidationStepsByIds(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "stepIdsJsonArray") String stepIdsJsonArray) {
        // Steps are identified purely by numeric ids inside a JSON array string, so no test case
        // id or node is sent. The element name here is stepIdsJsonArray.
        return new TestManagerServiceHandler(wsctx).deleteValidationStepsByIds(username, password, outputFormat,
                stepIdsJsonArray);
    }

    /**
     * deleteValidationStepById
     * 
     * @param username
     * @param password
     * @param outputFormat
     * @param validationStepId
     * @return
     */
    @WebMethod(operationName = "deleteValidationStepById")
    public String deleteValidationStepById(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "validationStepId") int validationStepId) {
        // Single-id counterpart of deleteValidationStepsByIds. The int validationStepId is the
        // only locator passed after the credentials and outputFormat.
        return new TestManagerServiceHandler(wsctx).deleteValidationStepById(username, password, outputFormat,
                validationStepId);
    }
}
