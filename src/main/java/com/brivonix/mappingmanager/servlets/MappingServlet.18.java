package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;
import unnamed.LicenseReminderConfig;
import unnamed.MappingUserEntry;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	public String loadUserDefForm() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails"))
				.getUserId();

		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String userDefId = request.getParameter("userDefId");
		boolean additionalFieldFlag = Boolean.parseBoolean(request.getParameter("additionalFieldFlag"));
		// get form details from DB.
		MappingHelper mHelper = new MappingHelper();
		MappingManagerForm mapManagerForm = mHelper.getMappingManagerForm(mapId, projectId);
		//add userDef key in request attribute
		request.setAttribute("additionalFieldFlag", additionalFieldFlag);
		request.setAttribute("MappingManagerForm", mapManagerForm);
		request.setAttribute("projectId", projectId);
		if (userDefId.equalsIgnoreCase("userDef1")) {
			return "loaduserdef1";
		} else if (userDefId.equalsIgnoreCase("userDef2")) {
			return "loaduserdef2";
		} else if (userDefId.equalsIgnoreCase("userDef3")) {
			return "loaduserdef3";
		} else if (userDefId.equalsIgnoreCase("userDef4")) {
			return "loaduserdef4";
		} else if (userDefId.equalsIgnoreCase("userDef5")) {
			return "loaduserdef5";
		} else {
			return null;
		}

	}

	public String saveUserDefinedFields() {

		HttpSession session = request.getSession(false);
		// Getting user details from session starts.

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		MappingVo mGVo = new MappingVo();
		boolean flag = false;
		String mapId = request.getParameter("mapId");
		boolean additionalFieldFlag = Boolean.parseBoolean(request.getParameter("additionalFieldFlag"));
		String userDefColumn = this.model.getUserDefColumn();
			String userDefined1 = this.model.getUserDefinedNotes1();
			String userDefined2 = this.model.getUserDefinedNotes2();
			String userDefined3 = this.model.getUserDefinedNotes3();
			String userDefined4 = this.model.getUserDefinedNotes4();
			String userDefined5 = this.model.getUserDefinedNotes5();
			String userField1 = this.model.getUserDefinedField1();
			String userField2 = this.model.getUserDefinedField2();
			String userField3 = this.model.getUserDefinedField3();
			String userField4 = this.model.getUserDefinedField4();
			String userField5 = this.model.getUserDefinedField5();
			String userField6 = this.model.getUserDefinedField6();
			String userField7 = this.model.getUserDefinedField7();
			String userField8 = this.model.getUserDefinedField8();
			String userField9 = this.model.getUserDefinedField9();
			String userField10 = this.model.getUserDefinedField10();
			String userField11 = this.model.getUserDefinedField11();
			String userField12 = this.model.getUserDefinedField12();
			String userField13 = this.model.getUserDefinedField13();
			String userField14 = this.model.getUserDefinedField14();
			String userField15 = this.model.getUserDefinedField15();
			String userField16 = this.model.getUserDefinedField16();
			String userField17 = this.model.getUserDefinedField17();
			String userField18 = this.model.getUserDefinedField18();
			String userField19 = this.model.getUserDefinedField19();
			String userField20 = this.model.getUserDefinedField20();
			String userField21 = this.model.getUserDefinedField21();
			String userField22 = this.model.getUserDefinedField22();
			String userField23 = this.model.getUserDefinedField23();
			String userField24 = this.model.getUserDefinedField24();
			String userField25 = this.model.getUserDefinedField25();
			String userField26 = this.model.getUserDefinedField26();
			String userField27 = this.model.getUserDefinedField27();
			String userField28 = this.model.getUserDefinedField28();
			String userField29 = this.model.getUserDefinedField29();
			String userField30 = this.model.getUserDefinedField30();
			String userField31 = this.model.getUserDefinedField31();
			String userField32 = this.model.getUserDefinedField32();
			String userField33 = this.model.getUserDefinedField33();
			String userField34 = this.model.getUserDefinedField34();
			String userField35 = this.model.getUserDefinedField35();
			String userField36 = this.model.getUserDefinedField36();
			String userField37 = this.model.getUserDefinedField37();
			String userField38 = this.model.getUserDefinedField38();
			String userField39 = this.model.getUserDefinedField39();
			String userField40 = this.model.getUserDefinedField40();
			
			mGVo.setUserDefinedField1(userField1);
			mGVo.setUserDefinedField2(userField2);
			mGVo.setUserDefinedField3(userField3);
			mGVo.setUserDefinedField4(userField4);
			mGVo.setUserDefinedField5(userField5);
			mGVo.setUserDefinedField6(userField6);
			mGVo.setUserDefinedField7(userField7);
			mGVo.setUserDefinedField8(userField8);
			mGVo.setUserDefinedField9(userField9);
			mGVo.setUserDefinedField10(userField10);
			mGVo.setUserDefinedField11(userField11);
			mGVo.setUserDefinedField12(userField12);
			mGVo.setUserDefinedField13(userField13);
			mGVo.setUserDefinedField14(userField14);
			mGVo.setUserDefinedField15(userField15);
			mGVo.setUserDefinedField16(userField16);
			mGVo.setUserDefinedField17(userField17);
			mGVo.setUserDefinedField18(userField18);
			mGVo.setUserDefinedField19(userField19);
			mGVo.setUserDefinedField20(userField20);
			mGVo.setUserDefinedField21(userField21);
			mGVo.setUserDefinedField22(userField22);
			mGVo.setUserDefinedField23(userField23);
			mGVo.setUserDefinedField24(userField24);
			mGVo.setUserDefinedField25(userField25);
			mGVo.setUserDefinedField26(userField26);
			mGVo.setUserDefinedField27(userField27);
			mGVo.setUserDefinedField28(userField28);
			mGVo.setUserDefinedField29(userField29);
			mGVo.setUserDefinedField30(userField30);
			mGVo.setUserDefinedField31(userField31);
			mGVo.setUserDefinedField32(userField32);
			mGVo.setUserDefinedField33(userField33);
			mGVo.setUserDefinedField34(userField34);
			mGVo.setUserDefinedField35(userField35);
			mGVo.setUserDefinedField36(userField36);
			mGVo.setUserDefinedField37(userField37);
			mGVo.setUserDefinedField38(userField38);
			mGVo.setUserDefinedField39(userField39);
			mGVo.setUserDefinedField40(userField40);
		
			// update userdefined details in DB.
			MappingHelper mHelper = new MappingHelper();
			if(userDefColumn.equalsIgnoreCase("USER_DEFINED1")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined1);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED2")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined2);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED3")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined3);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED4")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined4);
				if(additionalFieldFlag) {
				flag = mHelper.updateUserDefinedFields(mapId,mGVo,userDefColumn);
				}
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED5")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined5);
				if(additionalFieldFlag) {
				flag = mHelper.updateUserDefinedFields(mapId,mGVo,userDefColumn);
				}
			}
			
		if(flag){
		LicenseReminderConfig lr = new LicenseReminderConfig();
		lr.recordMapUpdate(mapId, userName);} 

		request.setAttribute("responseText", "Mapping Details are Successfully Updated" + "`");
		return "responsepage";
	}

	public String setMapChangeLog() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String changLog = request.getParameter("changLog");
		changLog = Base64.decode(changLog);
		changLog = ApplicationUtil.replaceHTMLEscapeCharacters(changLog);
		String mapId = request.getParameter("mapId");
		MappingHelper mHelper = new MappingHelper();
		mHelper.setMapChangeLog(changLog, mapId, userName);
		return "responsepage";
	}

	public String getMapChangeLog() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String oldChangLog = request.getParameter("oldChangLog");
		String mapId = request.getParameter("mapId");
		MappingHelper mHelper = new MappingHelper();
		if (oldChangLog != null) {
			String  newChangeLog = request.getParameter("changLog");
			String changeLogId = request.getParameter("changeLogId");
			mHelper.updateMapChangeLog(oldChangLog, newChangeLog,  changeLogId ,mapId, userName);
		}
		String result = mHelper.getChangeLogDetaisAsGrid(mapId);
		PrintWriter out = response.getWriter();
		out.println(result);
		return null;
	}
	
	
	
	public String saveHiddenTabString(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String category = "MAPPING_TAB_PREFERENCE";
		String hiddenTabs = request.getParameter("hiddenTabs");
		if(hiddenTabs == null || hiddenTabs.length() == 0){
			hiddenTabs = "EMPTY"; 
		}
		String prefName = userName + "_MAP_" + mapId;
		DatabaseUtilDAO dbUtilDAO = new DatabaseUtilDAO();
		dbUtilDAO.insertORUpdateUserPreference(prefName,category,hiddenTabs);		
		return null;
	}
	
	
	public String getHiddenTabString(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String category = "MAPPING_TAB_PREFERENCE";
		String hiddenTabs = request.getParameter("hiddenTabs");
		String prefName = userName + "_MAP_" + mapId;
		DatabaseUtilDAO dbUtilDAO = new DatabaseUtilDAO();
		String prefValue = dbUtilDAO.getUserPreference(prefName, category);		
		request.setAttribute("responseText", prefValue);
		return "responsepage";
	}

	public String getMapLockAndUserAssigned() {
		HttpSession session = request.getSession(false);
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String resource = request.getParameter("permName");
		JSONArray assignedActions = new JSONArray();
		int accessCheckFlag = 0;
		int lockCheckFlag = 0;
		int migrationCheckFlag = 0;
		int toolbarCheckFlag = 0;
		try {
			assignedActions = new JSONArray(request.getParameter("action"));
		} catch (JSONException e) {
			assignedActions = new JSONArray();
		}
		JSONObject jsonObj = new JSONObject();		

		for (int index = 0; index < assignedActions.length(); index++) {
			String action = assignedActions.getString(index);
			switch (action) {
			case "accessCheck":
				accessCheckFlag = 1;
				break;
			case "lockCheck":
				lockCheckFlag = 1;
				break;
			case "migrationCheck":
				migrationCheckFlag = 1;
				break;
			case "toolbarCheck":
				toolbarCheckFlag = 1;
				break;

			default:
				break;
			}
		}
		
		if (accessCheckFlag != 0) {
			boolean status = ApplicationUtil.isRoleOrUserPermitted(projectId, AMMObjectTypes.MM_PROJECT_ID, resource, userDetails);
			jsonObj.put("accessCheck", String.valueOf(status));
		}
		String specLock = "";
		MappingHelper mappingHelper = new MappingHelper();
		if (lockCheckFlag != 0) {
			specLock = mappingHelper.getSpecificationLockForUser(projectId, mapId, null);
			jsonObj.put("lockCheck", specLock);
		}
		
		if (migrationCheckFlag != 0) {
			String rmMapIdCount = mappingHelper.getRmMapIdCount(mapId);
			jsonObj.put("migrationCheck", rmMapIdCount);
		}
		
		if (toolbarCheckFlag != 0) {
			List<String> toolbarPermissions = new ArrayList<String>();
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.view");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.edit");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.resetformat");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.headervisiblebuttn");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.export");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportexcel");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportmmxml");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportinfomatica");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportds");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.expostssis");
			toolbarPermissions.add("com.ads.mm.permission.mm.mappings.move");
			
			Map<String,Boolean> tMap = AppSecurity.isPermitted(projectId,AMMObjectTypes.MM_PROJECT_ID, toolbarPermissions, userDetails);
			ObjectMapper mapper = new ObjectMapper();
			jsonObj.put("toolbarCheck", mapper.writeValueAsString(tMap));
		}

		response.getWriter().write(jsonObj.toString());
		return null;
	}

	public String isUserPermitted() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String resource = request.getParameter("permName");
		boolean flag = false;
		if (resource != null) {
			flag = AppSecurity.isPermitted(resource, userDetails);
		}
		request.setAttribute("responseText", flag);
		return "responsepage";
	}
	
	

	public String isUserAssigned() {

		HttpSession session = request.getSession(false);
		// Getting user details from session starts.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String projectId = request.getParameter("projectId");
		boolean isAssigned = AppSecurity.isUserAssignedToProject(projectId, userId);
		request.setAttribute("responseText", isAssigned);
		return "responsepage";
	}

	public String isUserEligibleToMoveMap() {
		HttpSession session = request.getSession(false);
		String sourceProjId = request.getParameter("srcProjectId");
		String destProjId = request.getParameter("tgtProjectId");
		String mapId = request.getParameter("mapId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		MappingHelper mappingHelper = new MappingHelper();
		boolean moveFlag = false;
		String moveMapPermission = "com.ads.mm.permission.mm.mappings.move";
		if (AppSecurity.isPermitted(moveMapPermission, userDetails)) {
			if (AppSecurity.isPermitted("com.ads.master", userDetails)) {
				moveFlag = true;
			} else if (AppSecurity.isPermitted(moveMapPermission, userDetails, destProjId) && AppSecurity.isPermitted(moveMapPermission, userDetails, sourceProjId)) {
				moveFlag = true;
			}
		}
		String isSpecLocked = mappingHelper.getSpecificationLock(sourceProjId, mapId);
		String rmMapIdCount = mappingHelper.getRmMapIdCount(mapId);
		String response = moveFlag + "`" + isSpecLocked + "`" + rmMapIdCount;
		request.setAttribute("responseText", response);
		return "responsepage";
	}

	public String loadMapAssignmentsForm() {
		HttpSession session = request.getSession(false);
		// Getting user details from session starts.

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userName = userDetails.getUserId();

		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");

		MappingHelper mHelper = new MappingHelper();

		// Get ApplicationSettings VO by query database.
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		ApplicationSettingsVO appSettingsVo = databaseUtilDAO
				.getApplicationSettings(userName);

		// get form details from DB.
		MappingManagerForm mapManagerForm = mHelper.getMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mapManagerForm);
		request.setAttribute("appSettingsVo", appSettingsVo);

  		List<String> mappingUserList = mHelper.getMappingUser(projectId);
  		
  		mapManagerForm.setMappingApproverList(mappingUserList);
  		mapManagerForm.setMappingETLDevelopList(mappingUserList);
  		mapManagerForm.setMappingDesignerList(mappingUserList);
  		mapManagerForm.setMappingTesterList(mappingUserList);
  		
  		request.setAttribute("mapId", mapId);
  		request.setAttribute("projectId", projectId);
  		request.setAttribute("subjectId", subjectId);
  		return "loadassignmentsform";
	}

	public String saveMapAssignmentForm() {
		HttpSession session = request.getSession(false);
		
		String extraContent = "";
		ArrayList<MappingUserEntry> mappingUserEntries = null;
		MappingHelper mappingHelper = new MappingHelper();
		
		String mapId = this.model.getMapId();
		String projectId = this.model.getProjectId();
		String transformName = this.model.getMapName();
		String projectName = ApplicationUtil.getProjectName(projectId);
		
		
		String approverName = this.model.getApproverName();
		String developerName = this.model.getDeveloperName();
		String designerName = this.model.getDesignerName();
		String testerName = this.model.getTesterName();
		
		
		// Keep only the part between the parentheses of each user name.
		if (approverName != null && !approverName.equals("")) {
			approverName = approverName.substring(approverName.indexOf('(') + 1, approverName.lastIndexOf(')'));
		}

		if (developerName != null && !developerName.equals("")) {
			developerName = developerName.substring(developerName.indexOf('(') + 1, developerName.lastIndexOf(')'));
		}

		if (designerName != null && !designerName.equals("")) {
			designerName = designerName.substring(designerName.indexOf('(') + 1, designerName.lastIndexOf(')'));
		}

		if (testerName != null && !testerName.equals("")) {
			testerName = testerName.substring(testerName.indexOf('(') + 1, testerName.lastIndexOf(')'));
		}
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String userName = userDetails.getUserId();

		String approverStatus = this.model.getApproverStatus();
		String designerStatus = this.model.getDesignerStatus();
		String developerStatus = this.model.getDeveloperStatus();
		String testerStatus = this.model.getTesterStatus();
		String assignmentChanges = this.model.getAssignmentChanges();
		
		if (approverStatus == null) { approverStatus = "";}
		if (designerStatus == null) { designerStatus = "";}
		if (developerStatus == null) { developerStatus = "";}
		if (testerStatus == null) { testerStatus = "";}
		if (assignmentChanges == null) { assignmentChanges = "";}
		
		 extraContent = this.model.getExtraContent();
		 String distCCList = this.model.getDistCCList();
		 if (extraContent == null) { extraContent = "";}
		 if (distCCList == null) { distCCList = "";}
		 
		boolean isMappingApproverChkBx = this.model.isMappingApproverChkBx();
		boolean isMappingDesignerChkBx = this.model.isMappingDesignerChkBx();
		boolean isMappingDeveloperChkBx = this.model.isMappingDeveloperChkBx();
		boolean isMappingTesterChkBx = this.model.isMappingTesterChkBx();
		boolean isCcListCheckbox = this.model.isCcListCheckbox();
		 
	    MappingUserEntry usr = null;
	    mappingUserEntries = new ArrayList<MappingUserEntry>();
		// Only add users whose name is not blank
		if (approverName != null && !approverName.equals("")) {
			usr = new MappingUserEntry(approverName, approverStatus, "Mapping Approver",isMappingApproverChkBx);
			mappingUserEntries.add(usr);

		}
		
		if (designerName != null && !designerName.equals("")) {
			usr = new MappingUserEntry(designerName, designerStatus, "Mapping Designer",isMappingDesignerChkBx);
			mappingUserEntries.add(usr);
		}
		
		if (developerName != null && !developerName.equals("")) {
			usr = new MappingUserEntry(developerName, developerStatus, "Mapping ETL Developer",	isMappingDeveloperChkBx);
			mappingUserEntries.add(usr);
		}

		if (testerName != null && !testerName.equals("")) {
			usr = new MappingUserEntry(testerName, testerStatus, "Mapping Tester",isMappingTesterChkBx);
			mappingUserEntries.add(usr);
			}
		
		
	    boolean flag =mappingHelper.saveMapUsersWithCcListExtraContent(mapId, projectId, userName, mappingUserEntries, assignmentChanges, transformName,
				projectName, distCCList, extraContent,isCcListCheckbox, false);
		request.setAttribute("mapId", mapId);
		request.setAttribute("projectId", projectId);
		if(flag){request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave"));}
		else{request.setAttribute("responseText", "Failed to save details");}
		return "responsepage";

	}
	
	public String getProjectTransformations(){
		HttpSession session = request.getSession(false);
		// Getting user details from session starts.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		
		String projectId = request.getParameter("projectId");
		
		String projectName = ApplicationUtil.getProjectName(projectId);
		
		MappingHelper mapHelper = new MappingHelper();
		
		String transNames = mapHelper.getTransNameByProjectName(projectName);
		
		PrintWriter out = response.getWriter();
		if(transNames == null){
			transNames = "";
		}
		out.print(ESAPI.encoder().encodeForJavaScript(transNames));
		return null;
	}
	
}
