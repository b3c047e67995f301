/*
 * Gives callers one entry point for managing test cases and their validation steps on project,
 * mapping and table nodes. Each method builds a new TestCaseService around this util, so the
 * service receives the instance holding the access token given to the constructors. addTestCase
 * runs its own checks in a fixed order: node id, then type lookup in MastersBag, then status,
 * priority and approval handling for mappings, then a per-node name uniqueness check, then a role
 * or user permission check, and only then the insert. getTestCases, getValidationStep,
 * getValidationSteps, getValidationStepById and the four-argument addValidationSteps each pick a
 * permission key and object type id and check them before reaching the service. The remaining
 * methods forward their arguments straight to TestCaseService, and the ones ending in As return
 * its String result.
 */
package com.ads.api.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.MastersBag.MasterTypes;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.tm.TestCase;
import com.ads.api.beans.tm.TestCaseValidationStep;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

import unnamed.TestCaseService;

/**
 * Holds no fields of its own, so nothing is cached between calls and the caller's objects are the
 * only shared state.
 */
public class TestManagerUtil extends BaseUtil{

	/**
	 * Hands the access token to BaseUtil; every service built later in this class is given this
	 * instance.
	 */
	public TestManagerUtil(String accessToken) {
		 super(accessToken);
	}

	/**
	 * Same as the single-argument form, but also passes a token type to BaseUtil.
	 */
	public TestManagerUtil(String accessTokenType, String accessToken) {
		 super(accessTokenType,accessToken);
	}
	
	/**
	 * Returns the insert's own status on success, or a new status carrying the first failure
	 * message. testCase is changed in place before any rejection: creator, modifier and type id,
	 * plus project id, or for mappings status, priority, approval and map id. A caller reusing the
	 * object therefore sees these changes even when the add fails. Only MM_PROJECT, MM_MAPPING and
	 * SM_TABLE reach an insert.
	 */
	public RequestStatus addTestCase(int nodeId,NodeType type,TestCase testCase){
		TestCaseService service = new TestCaseService(this);
		RequestStatus status = new RequestStatus();
		String testCaseName = testCase.getTestCaseName();
		// Ids of zero or below skip all work and go straight to the Invalid nodeId status at the
		// end.
		if(nodeId > 0){
			//set created by and modified by 
			testCase.setCreatedBy(service.util.getUserDetails().getUserId());
			testCase.setModifiedBy(service.util.getUserDetails().getUserId());
			//validate testCaseTypeId
			if(testCase.getTestCaseTypeId() !=null && !"".equals(testCase.getTestCaseTypeId())){
				String name = MastersBag.getName(MasterTypes.TEST_CASE_TYPES, testCase.getTestCaseTypeId());
				if(name == null || "".equals(name)){
					//invalid test case type
					status.setStatusMessage("Invalid TestCaseType");
					return status;
				}
			}else{
				//check for test type name
				if(testCase.getTestTypeName() != null && !"".equals(testCase.getTestTypeName())){
					// The name is resolved to an id and stored before it is checked. An unknown
					// name therefore leaves -1 in testCase.getTestCaseTypeId() when the add is
					// refused.
					String typeId = MastersBag.getId(MasterTypes.TEST_CASE_TYPES, testCase.getTestTypeName());
					testCase.setTestCaseTypeId(typeId);
					//check the type is valid
					if("-1".equals(typeId)){
						status.setStatusMessage("Invalid TestCaseType");
						return status;
					}
				}else {
					//No test type mentioned so set null value to it
					testCase.setTestCaseTypeId(null);
				}
			}
			
			
			// Every branch returns, so no case falls through. In each branch the uniqueness check
			// runs before the permission check, so a duplicate name is reported even to a user
			// lacking the add permission.
			switch (type) {
			// The project id is nodeId written as a decimal string; for example, 42 becomes "42".
			case MM_PROJECT:
				//add test case to project
				testCase.setProjectId(nodeId+"");
				//validate weather the testCaseName already exists or not
				boolean isNameExists = TestCaseService.isTestCaseNameExists(nodeId, Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID), testCaseName);
				if(!isNameExists){
					//permission check
					if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.MM_PROJECT_ID, "com.ads.mm.permission.tcm.listtestcases.add", service.util.getUserDetails())){
						// On success the fixed message replaces whatever message the insert
						// returned; a failed status comes back with its own message.
						RequestStatus status2 = TestCaseService.addTestCaseToProject(testCase);
						if(status2.isRequestSuccess()){
							status2.setStatusMessage("TestCase added Successfully");
						}
						return status2;
					}else {
						return service.util.permissionDeniedStatus("com.ads.mm.permission.tcm.listtestcases.add");
					}
					
				}else{
					status.setRequestSuccess(false);
					status.setStatusMessage("TestCaseName already Exists");
					return status;
				}
				
			// Mappings also validate status and priority, and normalize the approval flag, all
			// before the name check.
			case MM_MAPPING:
				
				//validate change status and change priority values
				
				String statusName = testCase.getStatusName();
				String priorityName = testCase.getPriorityName();
				
				
				// A given status id must map to a known name in MastersBag, or the add is refused.
				if(testCase.getStatusId() !=null && !"".equals(testCase.getStatusId())){
					String name = MastersBag.getName(MasterTypes.TEST_CASE_STATUS, testCase.getStatusId());
					if(name == null || "".equals(name)){
						status.setStatusMessage("Invalid TestCase Status");
						return status;
					}
				}else{
					//check for status name
					if(!"".equals(statusName)){
						String statusId = MastersBag.getId(MasterTypes.TEST_CASE_STATUS,statusName);
						
						//check the status is valid
						if("-1".equals(statusId)){
							status.setStatusMessage("Invalid TestCase Status");
							return status;
						}else {
							testCase.setStatusId(statusId);
						}
					}else {
						//No status mentioned so set null value to it
						testCase.setStatusId(null);
					}
				}
				
				// Priority follows the same order as status: the id first, then the name, then
				// null.
				if(testCase.getPriorityId() !=null && !"".equals(testCase.getPriorityId())){
					String name = MastersBag.getName(MasterTypes.TEST_CASE_PRIORITY, testCase.getPriorityId());
					if(name == null || "".equals(name)){
						status.setStatusMessage("Invalid TestCase Priority");
						return status;
					}
				}else{
					//check for priority name
					if(!"".equals(priorityName)){
						String priorityId = MastersBag.getId(MasterTypes.TEST_CASE_PRIORITY,priorityName);
						
						//check the priority is valid
						if("-1".equals(priorityId)){
							status.setStatusMessage("Invalid TestCase Priority");
							return status;
						}else{
							testCase.setPriorityId(priorityId);
						}
					}else {
						//No priority mentioned so set null value to it
						testCase.setPriorityId(null);
					}
				}
			
				//validate approved
				
				if(!"true".equalsIgnoreCase(testCase.getApproved()) && !"Y".equalsIgnoreCase(testCase.getApproved())){
					testCase.setApproved("N");
				}else {
					testCase.setApproved("Y");
				}
				
				//add test case to mapping
				testCase.setMapId(nodeId+"");
				//validate the testcase name for uniquness
				boolean isExists = TestCaseService.isTestCaseNameExists(nodeId, Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), testCaseName);
				if(!isExists){
					//permission check
					if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.tcm.listtestcases.add", service.util.getUserDetails())){
						return service.util.permissionDeniedStatus("com.ads.mm.permission.tcm.listtestcases.add");
					}
					RequestStatus status2 = TestCaseService.addTestCaseToMapping(testCase);
					if(status2.isRequestSuccess()){
						status2.setStatusMessage("TestCase added Successfully");
					}
					return status2;
				}else{
					status.setRequestSuccess(false);
					status.setStatusMessage("TestCaseName already Exists");
					return status;
				}	
				
			// Tables leave status, priority and approval as the caller set them. The node id goes
			// to the insert as an argument rather than onto testCase.
			case SM_TABLE:
				//validate the testcase name for uniquness
				boolean isExisting = TestCaseService.isTestCaseNameExists(nodeId, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), testCaseName);
				if(!isExisting){
					//permission check
					if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.SM_TABLE_ID, "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif", service.util.getUserDetails())){
						RequestStatus status2 = TestCaseService.addTestCaseToTable(nodeId, testCase);
						if(status2.isRequestSuccess()){
							status2.setStatusMessage("TestCase added Successfully");
						}
						return status2;
					}else {
						return service.util.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif");
					}
				}else{
					status.setRequestSuccess(false);
					status.setStatusMessage("TestCaseName already Exists");
					return status;
				}
			// Reached for any other node type; by then creator, modifier and type id on testCase
			// have already been changed.
			default:
				status.setRequestSuccess(false);
				status.setStatusMessage("Invalid nodeType");
				return status;
				
			}
			
		}
		else{
			status.setRequestSuccess(false);
			status.setStatusMessage("Invalid nodeId");
			return status;
		}
	}
	
	/**
	 * Forwards directly; this class does no permission check for this form.
	 */
	public RequestStatus addValidationStep(int nodeId,TestCaseValidationStep step){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStep(nodeId, step);
	}
	
	public RequestStatus addValidationStep(int nodeId,NodeType type,String testCaseName, TestCaseValidationStep step){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStep(nodeId,type, testCaseName, step);
	}
	
	/**
	 * Chooses the permission key and object type from the node type, checks them, then forwards
	 * all steps in one service call. For a node type outside the three handled, both strings stay
	 * empty and are passed as is to the permission check.
	 */
	public RequestStatus addValidationSteps(int nodeId,NodeType type,String testCaseId, List<TestCaseValidationStep> steps){
		TestCaseService service = new TestCaseService(this);
		String permissionKey = "";
		String objectTypeId = "";
		if(type.equals(NodeType.SM_TABLE)){
			permissionKey="com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif";
			objectTypeId = AMMObjectTypes.SM_TABLE_ID;
		}
		else if(type.equals(NodeType.MM_PROJECT)){
			permissionKey="com.ads.mm.permission.tcm.listtestcases.steps.add";
			objectTypeId = AMMObjectTypes.MM_PROJECT_ID;
		}
		else if(type.equals(NodeType.MM_MAPPING)){
			permissionKey="com.ads.mm.permission.tcm.maptabs.steps.add";
			objectTypeId = AMMObjectTypes.MM_MAPPING_ID;
		}
		
		if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), objectTypeId, permissionKey, service.util.getUserDetails())){
			return service.util.permissionDeniedStatus(permissionKey);
		}
		return service.addValidationSteps(nodeId,type, testCaseId, steps);
	}
	
	/**
	 * Forwards the whole list in one call, with no permission check in this class.
	 */
	public RequestStatus addValidationSteps(int nodeId,List<TestCaseValidationStep> step){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationSteps(nodeId, step);
	}
	
	/**
	 * The update forms forward unchanged; which records change is taken from the passed objects or
	 * node id by the service.
	 */
	public RequestStatus updateTestCase(TestCase testCase){
		TestCaseService service = new TestCaseService(this);
		return service.updateTestCase(testCase);
	}
	
	public RequestStatus updateValidationStep(TestCaseValidationStep step){
		TestCaseService service = new TestCaseService(this);
		return service.updateValidationStep(step);
	}
	
	public RequestStatus updateValidationSteps(List<TestCaseValidationStep> steps){
		TestCaseService service  = new TestCaseService(this);
		return service.updateValidationSteps(steps);
	}
	
	public RequestStatus updateValidationSteps(int nodeId,List<TestCaseValidationStep> steps){
		TestCaseService service  = new TestCaseService(this);
		return service.updateValidationSteps(nodeId,steps);
	}
	
	/**
	 * Unlike getTestCases, this lookup by name does no permission check in this class.
	 */
	public TestCase getTestCase(int nodeId,NodeType type,String testCaseName){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCase(nodeId,type, testCaseName);
	}
	
	/**
	 * Lombok's SneakyThrows lets the checked Exception thrown below leave the method undeclared.
	 * Callers therefore get an Exception, not an empty list, for an unknown node type or a denied
	 * permission.
	 */
	@SneakyThrows
	public List<TestCase> getTestCases(int nodeId,NodeType type){
		TestCaseService service = new TestCaseService(this);
		//check for permission keys
		String permissionKey = "";
		String objectTypeId = "";
		if(type.equals(NodeType.SM_TABLE)){
			permissionKey="com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif";
			objectTypeId = AMMObjectTypes.SM_TABLE_ID;
		}
		else if(type.equals(NodeType.MM_PROJECT)){
			// Projects and mappings are checked against list permissions here, not the add
			// permission used in addTestCase.
			permissionKey="com.ads.mm.permission.tcm.listtestcases";
			objectTypeId = AMMObjectTypes.MM_PROJECT_ID;
		}
		else if(type.equals(NodeType.MM_MAPPING)){
			permissionKey="com.ads.mm.permission.tcm.maptabs.testspecification";
			objectTypeId = AMMObjectTypes.MM_MAPPING_ID;
		}else{
			throw new Exception("Invalid nodeType");
		}
		//validate the permission for particular rolke 
		if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId),objectTypeId , permissionKey, service.util.getUserDetails())){
			throw new Exception(service.util.permissionDeniedMessage(permissionKey));
		}
		return service.getTestCases(nodeId,type);
	}
	
	/**
	 * Looks up by id alone, with no node or permission check here.
	 */
	public TestCase getTestCase(int testCaseId){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCase(testCaseId);
	}
	
	/**
	 * Forwards the id list unchanged.
	 */
	public List<TestCase> getTestCases(List<Integer> testCaseIds){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCases(testCaseIds);
	}
	
	/**
	 * Returns null rather than throwing when nodeId is not positive, testCaseId or stepId is null
	 * or empty, or no test case is found. Exceptions are kept for an unknown node type or a denied
	 * permission.
	 */
	@SneakyThrows
	public TestCaseValidationStep getValidationStep(int nodeId,NodeType type,String testCaseId,String stepId){
		
		TestCaseService service = new TestCaseService(this);
		if(nodeId > 0){
			
			
			if(testCaseId != null && !"".equals(testCaseId)){
				if(stepId != null && !"".equals(stepId)){
					// The case is resolved first, so a missing case returns null before any
					// permission check. The step is then fetched by the resolved case's numeric
					// id, parsed with Integer.parseInt, not by testCaseId as passed.
					TestCase outPutCase = service.getTestCase(nodeId, type, testCaseId);
					if(outPutCase == null){
						//no testcase for the given id
						return null;
					}
					//check the permmission based on the node type
					String permissionKey = "";
					String objectTypeId = "";
					// Steps on projects and mappings use step-level keys, while tables reuse the
					// table test specification key.
					if(type.equals(NodeType.SM_TABLE)){
						permissionKey="com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif";
						objectTypeId = AMMObjectTypes.SM_TABLE_ID;
					}
					else if(type.equals(NodeType.MM_PROJECT)){
						permissionKey="com.ads.mm.permission.tcm.listtestcases.steps";
						objectTypeId = AMMObjectTypes.MM_PROJECT_ID;
					}
					else if(type.equals(NodeType.MM_MAPPING)){
						permissionKey="com.ads.mm.permission.tcm.maptabs.steps";
						objectTypeId = AMMObjectTypes.MM_MAPPING_ID;
					}else{
						throw new Exception("Invalid nodeType");
					}
					//validate the permission for particular rolke 
					if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId),objectTypeId , permissionKey, service.util.getUserDetails())){
						throw new Exception(service.util.permissionDeniedMessage(permissionKey));
					}
					
					//pass the testcaseid and step name to get step details
					return TestCaseService.getValidationStepForTestCase(Integer.parseInt(outPutCase.getTestCaseId()), stepId);
					
				}else{
					//no step id 
					return null;
				}
			}else{
				//invalid test case
				return null;
			}
			
		}else {
			//invalid node id
			return null;
		}
		
	}
	
	/**
	 * Keeps the same guards and order as getValidationStep without a step id. It returns null for
	 * a bad node id, a blank testCaseId or an unknown case. It throws for an unknown type or a
	 * denied permission, and otherwise returns all steps of the resolved case.
	 */
	@SneakyThrows
	public List<TestCaseValidationStep> getValidationSteps(int nodeId,NodeType type,String testCaseId){
		TestCaseService service = new TestCaseService(this);
		if(nodeId > 0){
			
			if(testCaseId != null && !"".equals(testCaseId)){
				
				TestCase outPutCase = service.getTestCase(nodeId, type, testCaseId);
				if(outPutCase == null){
					//no testcase for the given id
					return null;
				}
				//check the permmission based on the node type
				String permissionKey = "";
				String objectTypeId = "";
				if(type.equals(NodeType.SM_TABLE)){
					permissionKey="com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif";
					objectTypeId = AMMObjectTypes.SM_TABLE_ID;
				}
				else if(type.equals(NodeType.MM_PROJECT)){
					permissionKey="com.ads.mm.permission.tcm.listtestcases.steps";
					objectTypeId = AMMObjectTypes.MM_PROJECT_ID;
				}
				else if(type.equals(NodeType.MM_MAPPING)){
					permissionKey="com.ads.mm.permission.tcm.maptabs.steps";
					objectTypeId = AMMObjectTypes.MM_MAPPING_ID;
				}else{
					throw new Exception("Invalid nodeType");
				}
				//validate the permission for particular rolke 
				if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId),objectTypeId , permissionKey, service.util.getUserDetails())){
					throw new Exception(service.util.permissionDeniedMessage(permissionKey));
				}
				// outPutCase.getTestCaseId() is parsed as an int; a non-numeric id would throw
				// NumberFormatException.
				return service.getValidationSteps(Integer.parseInt(outPutCase.getTestCaseId()));
				
			}else{
				//invalid test case
				return null;
			}
			
		}else {
			//invalid node id
			return null;
		}
	}
	
	/**
	 * Forwards without the node type or permission checks of the four-argument form.
	 */
	public TestCaseValidationStep getValidationStep(int nodeId,String stepId){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStep(nodeId, stepId);
	}
	
	/**
	 * Takes a numeric test case id and forwards it with no permission check here.
	 */
	public List<TestCaseValidationStep> getValidationSteps(int testCaseId){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationSteps(testCaseId);
	}
	
	/**
	 * Finds which node owns the step from the JSON record the service returns, then checks
	 * permission on that node rather than on an id supplied by the caller.
	 */
	@SneakyThrows
	public TestCaseValidationStep getValidationStepById(int stepId){
		TestCaseService service = new TestCaseService(this);
		//validate the user has permission to the node of the step
		JSONObject j = TestCaseService.findValidationStepObject(stepId);
		// org.json getString throws JSONException when OBJECT_TYPE_ID or OBJECT_ID is absent, and
		// SneakyThrows lets it through.
		String objectTypeId = j.getString("OBJECT_TYPE_ID");
		String objectId = j.getString("OBJECT_ID");
		String rolePermissionKey = "";
		//validate
		if(objectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)){
			rolePermissionKey = "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.testspecif";
		}
		else if(objectTypeId.equals(AMMObjectTypes.MM_PROJECT_ID)){
			rolePermissionKey = "com.ads.mm.permission.tcm.listtestcases.steps";
		}
		else if(objectTypeId.equals(AMMObjectTypes.MM_MAPPING_ID)){
			rolePermissionKey = "com.ads.mm.permission.tcm.maptabs.steps";
		}else {
			throw new Exception("invalied type id");
		}
		//permission check validation
		if(!ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, rolePermissionKey, service.util.getUserDetails())){
			throw new Exception(service.util.permissionDeniedMessage(rolePermissionKey));
		}
		// The full step is read by id only after the permission check passes.
		return TestCaseService.fetchValidationStepById(stepId);
	
	}
	
	/**
	 * The delete forms below forward unchanged; none of them does a permission check in this
	 * class.
	 */
	public RequestStatus deleteTestCase(int testCaseId){
		TestCaseService service = new TestCaseService(this);
		return service.deleteTestCase(testCaseId);
	}
	
	public RequestStatus deleteTestCases(List<Integer> testCaseIds){
		TestCaseService service = new TestCaseService(this);
		return service.deleteTestCases(testCaseIds);
	}
	
	public RequestStatus deleteValidationStep(int nodeId,NodeType type,String testCaseId,String stepId){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStep(nodeId,type, testCaseId, stepId);
	}
	
	public RequestStatus deleteValidationSteps(int nodeId,NodeType type,String testCaseId,List<String> stepIds){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationSteps(nodeId,type, testCaseId, stepIds);
	}
	
	/**
	 * Takes only a node id; which steps it removes is decided by the service.
	 */
	public RequestStatus deleteValidationSteps(int nodeId){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationSteps(nodeId);
	}
	
	public RequestStatus deleteValidationStep(int nodeId,String stepId){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStep(nodeId, stepId);
	}
	
	public RequestStatus deleteValidationSteps(int nodeId,List<String> stepIds){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationSteps(nodeId, stepIds);
	}
	
	/**
	 * Removes a single step by its numeric id alone.
	 */
	public RequestStatus deleteValidationStep(int stepId){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStep(stepId);
	}
	
	public RequestStatus deleteValidationSteps(List<Integer> stepIds){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationSteps(stepIds);
	}
	
	/**
	 * From here on, each method passes its arguments and respDocType unchanged to the same-named
	 * service method and returns its String result, with no checks in this class.
	 */
	public String addTestCaseAs(int nodeId,String nodeType,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.addTestCaseAs(nodeId, nodeType, comment, respDocType);
	}
	
	public String addValidationStepAs(int nodeId,String nodeType,String stepId,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStepAs(nodeId,nodeType, stepId, comment, respDocType);
	}
	
	public String addValidationStepsAs(int nodeId,String nodeType,String testCaseId,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStepsAs(nodeId,nodeType, testCaseId, comment, respDocType);
	}
	
	public String addValidationStepAs(int nodeId,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStepAs(nodeId, comment, respDocType);
	}
	
	public String addValidationStepsAs(int nodeId,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.addValidationStepsAs(nodeId, comment, respDocType);
	}
	
	public String updateTestCaseAs(String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.updateTestCaseAs(comment, respDocType);
	}
	
	public String updateValidationStepAs(String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.updateValidationStepAs(comment, respDocType);
	}
	
	public String updateValidationStepsAs(String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.updateValidationStepsAs(comment, respDocType);
	}
	
	public String updateValidationStepsAs(int nodeId,String comment,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.updateValidationStepsAs(nodeId,comment, respDocType);
	}
	
	public String getTestCaseAs(int nodeId,String nodeType,String testCaseName,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCaseAs(nodeId, nodeType, testCaseName, respDocType);
	}
	
	public String getTestCasesAs(int nodeId,String nodeType,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCasesAs(nodeId, nodeType, respDocType);
	}
	
	/**
	 * ids is a single string handed over without parsing, unlike the List form of getTestCases.
	 */
	public String getTestCasesAs(String ids,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCasesAs(ids, respDocType);
	}
	
	public String getTestCaseAs(int testCaseId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getTestCaseAs(testCaseId, respDocType);
	}
	
	public String getValidationStepAs(int nodeId,String stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStepAs(nodeId, stepId, respDocType);
	}
	
	public String getValidationStepAs(int nodeId,String nodeType,String testCaseId,String stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStepAs(nodeId, nodeType, testCaseId, stepId, respDocType);
	}
	
	public String getValidationStepsAs(int nodeId,String nodeType,String testCaseId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStepsAs(nodeId, nodeType, testCaseId, respDocType);
	}
	
	public String getValidationStepsAs(int testCaseId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStepsAs(testCaseId, respDocType);
	}
	
	public String getValidationStepByIdAs(int stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.getValidationStepByIdAs(stepId, respDocType);
	}
	
	public String deleteTestCaseAs(int nodeId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteTestCaseAs(nodeId, respDocType);
	}
	
	/**
	 * Takes ids in the same single-string form as getTestCasesAs.
	 */
	public String deleteTestCasesAs(String ids,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteTestCasesAs(ids, respDocType);
	}
	
	public String deleteValidationStepAs(int nodeId,String stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepAs(nodeId, stepId, respDocType);
	}
	
	public String deleteValidationStepAs(int nodeId,String nodeType,String testCaseId,String stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepAs(nodeId, nodeType, testCaseId, stepId, respDocType);
	}
	
	/**
	 * stepIds is passed as one string, here scoped by node, node type and test case.
	 */
	public String deleteValidationStepsAs(int nodeId,String nodeType,String testCaseId,String stepIds,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepsAs(nodeId, nodeType, testCaseId, stepIds, respDocType);
	}
	
	public String deleteValidationStepsAs(int nodeId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepsAs(nodeId, respDocType);
	}
	
	public String deleteValidationStepsAs(int testCaseId,String stepIds,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepsAs(testCaseId, stepIds, respDocType);
	}
	
	public String deleteValidationStepByIdAs(int stepId,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepByIdAs(stepId, respDocType);
	}
	
	/**
	 * Takes step ids as one string, with no node or test case to scope them here.
	 */
	public String deleteValidationStepsAs(String stepIds,String respDocType){
		TestCaseService service = new TestCaseService(this);
		return service.deleteValidationStepsAs(stepIds, respDocType);
	}
}
