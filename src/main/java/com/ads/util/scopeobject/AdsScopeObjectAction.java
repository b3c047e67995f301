/*
 * Serves web requests that read and change which objects are assigned to users or roles. Each
 * handler reads request parameters and calls mostly static methods of ObjectAssignmentCounter or
 * ProfileObjectMappingService. It then either stores the result in a request attribute and returns
 * a view name, or writes JSON or an Excel workbook straight to the response and returns null. The
 * current user comes from the "userDetails" session attribute, and most handlers call
 * request.getSession(false) and use the result directly, so they need a session to exist already.
 * Save handlers answer with a backtick-joined responseText.
 */
package com.ads.util.scopeobject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.resourcemanager.vo.AppSearchResponse;
import com.ads.util.scopeobject.vo.ScopeObjectDetailsVo;
import com.quarazo.action.ErwinAction;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivonix.resourcemanager.servlets.ProjectUsers;
import com.brivonix.resourcemanager.vo.ProjectUserVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssignmentSearchRequest;
import unnamed.ObjectAssignmentCounter;
import unnamed.ProfileObjectMappingService;
import unnamed.ProjectDao;
import unnamed.ProjectUserListStore;
import unnamed.NodeDataManager;

@SuppressWarnings("unused")
public class AdsScopeObjectAction extends ErwinAction<Object> {

    private static final Logger LOGGER = Logger.getLogger(AdsScopeObjectAction.class);

    /**
     * Returns "active" only when a session exists and holds a non-null UserDetails under
     * "userDetails". With no session or no user, it sets "passwordwrong" to a default-language
     * message and returns "login". Any exception, such as a ClassCastException when the attribute
     * is another type, also yields "login", but without setting that message.
     */
    @Override
    public String checkSessionAndUser() {
        HttpSession session;
        // Passing false makes getSession return null instead of creating a new session, which is
        // what lets the next check detect a missing login.
        session = request.getSession(false);
         try {
             if (session == null) {
                 request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                 return "login";
             }

             UserDetails userDetails = null;
             userDetails = (UserDetails) session.getAttribute("userDetails");
             
             if (userDetails != null) {
                return "active";
            } else {
                request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
            
         } catch (Exception e) {
             return "login";
         }
    }
	
	/**
	 * Collects the "userId" of every element in the userDetailedJsonArray parameter and hands the
	 * whole list to saveObjectAssignments together with the object id, object type and scope type.
	 * For example, [{"userId":"u1"},{"userId":"u2"}] yields ["u1","u2"], and an empty array passes
	 * an empty list.
	 */
	public String setScopeObjectData() {
		this.checkSessionAndUser();		
		List<String> userIds = new ArrayList<>();
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
		String userDetailedJsonArray = request.getParameter("userDetailedJsonArray");
		
		HttpSession session = request.getSession(false);
		session.getAttribute("userDetails");
		
		JSONArray userDetailedJsonArrayToArray = new JSONArray(userDetailedJsonArray);
		
		for(int i = 0; i < userDetailedJsonArrayToArray.length(); i++) {
			JSONObject user_ = userDetailedJsonArrayToArray.getJSONObject(i);
			// The cast requires each userId to be a JSON string; a numeric value makes the cast
			// throw ClassCastException.
			userIds.add((String) user_.get("userId")); 
		}
		new ProfileObjectMappingService();
		RequestStatus requestStatus = ProfileObjectMappingService.saveObjectAssignments(objectId, objectTypeId, userIds, scopeObjectTypeId);
		// The message text is appended whatever the outcome, so only the boolean before the
		// backtick reports success, for example "false`User(s) assigned/unassigned successfully".
		request.setAttribute("responseText", requestStatus.isRequestSuccess()+"`"+"User(s) assigned/unassigned successfully");
		return "responsepage";
	}
	
	/**
	 * Looks up the users available for the object, scoped by parentRefId, and forwards them to the
	 * "assignedusers" view under "availableUsersDetails". gridConfigMode is passed through
	 * unchanged for the view.
	 */
	public String loadAssignedUsers() {		
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String parentRefId = request.getParameter("parentRefId");
		String gridConfigMode = request.getParameter("gridConfigMode");
		
		HttpSession session = request.getSession(false); 
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter(user);
		List availableRoles = null;
		NodeDataManager objMgr = new NodeDataManager(user); 		
		// Unlike most lookups in this class, this is an instance call on the counter built with
		// the session user.
		availableRoles =  objectAssignmentCounter.getAvailableUsers(objectId, objectTypeId, parentRefId);
		request.setAttribute("availableUsersDetails", availableRoles);			
		request.setAttribute("gridConfigMode", gridConfigMode);
		return "assignedusers";
	}
	

	/**
	 * For Users list information
	 * @return
	 */
	public String getAssignedUsersDetails() {		
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		
		HttpSession session = request.getSession(false); 
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter(user);
		List assignedUsers = null;
		assignedUsers =  ObjectAssignmentCounter.getAssignedUsersDetails(objectId, objectTypeId);
		// The list is published under "assignedUsersDetails", and the "assignedusersdetails" view
		// reads it from there.
		request.setAttribute("assignedUsersDetails", assignedUsers);
		return "assignedusersdetails";
	}
	
	/**
	 * Lists the users of a role identified by objectId alone; no object type parameter is read.
	 */
	public String viewRoleUsers() {
		String objectId = request.getParameter("objectId");
		
		HttpSession session = request.getSession(false); 
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter(user);
		List roleusers = ObjectAssignmentCounter.getRoleUsers(objectId);
		request.setAttribute("roleusers",roleusers);
		return "roleusers";
	}
	
	/**
	 * Writes the selected role users for the object as JSON directly to the response. The mapper's
	 * NON_NULL setting drops null-valued properties from the output.
	 */
	public String selectedRoleUsersList() throws Exception {
		
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		ObjectAssignmentCounter objMgr = new ObjectAssignmentCounter(user);
		response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        out.print(objectMapper.writeValueAsString(ObjectAssignmentCounter.getSelectedRoleUsers(objectId,objectTypeId)));
        out.flush();
        // Returns null instead of a view name because the response body has already been written.
        return null;
	}
	
	/**
	 * Sets responseText to a bare boolean, not the backtick format used by the save handlers. The
	 * status is set to true only when isRoleOrUserPermitted accepts the object for the session
	 * user; otherwise it keeps whatever a new RequestStatus holds.
	 */
	public String isScopeExists() {
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		HttpSession session = request.getSession(false); 
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		RequestStatus<String> requestStatus = new RequestStatus<String>();
		if(ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, user)) {
			requestStatus.setRequestSuccess(true);
		}
		request.setAttribute("responseText",requestStatus.isRequestSuccess());		
		return "responsepage";
	}
	
	/**
	 * Works the same way as setScopeObjectData, but takes each element's "scopeObjectId" instead
	 * of "userId". These ids go through the same saveObjectAssignments call, and only the message
	 * differs.
	 */
	public String saveADSScopeObjects() {
		this.checkSessionAndUser();		
		List<String> userIds = new ArrayList<>();
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
		String scopeObjectDetails = request.getParameter("scopeObjectDetails");
		
		JSONArray scopeObjectDetailsToArray = new JSONArray(scopeObjectDetails);
		
		for(int i = 0; i < scopeObjectDetailsToArray.length(); i++) {
			JSONObject scopeObjectDetailsToObject = scopeObjectDetailsToArray.getJSONObject(i);
			// Each scopeObjectId must be a JSON string for this cast, or a ClassCastException is
			// thrown.
			userIds.add((String) scopeObjectDetailsToObject.get("scopeObjectId")); 
		}
		
		new ProfileObjectMappingService();
		RequestStatus requestStatus = ProfileObjectMappingService.saveObjectAssignments(objectId, objectTypeId, userIds, scopeObjectTypeId);
		request.setAttribute("responseText",requestStatus.isRequestSuccess()+"`"+"Role(s) assigned/unassigned successfully");
		return "responsepage";
	}
	
	public String getAllRolesWithAssignment() {
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
		String gridConfigMode = request.getParameter("gridConfigMode");
        HttpSession session = request.getSession(false); 
        UserDetails user = (UserDetails) session.getAttribute("userDetails");
        ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter(user);
        
        // The comparator sorts on isChecked first; reversed() turns Boolean's natural
        // false-before-true order so checked entries come first. Because thenComparing is applied
        // after reversed(), names stay ascending. For example, (A,false),(B,true),(C,true) sorts
        // to B, C, A.
        List<ScopeObjectDetailsVo>  availableRoles = ObjectAssignmentCounter.getAllRolesAssignments(objectId, objectTypeId);
                
        // Sort By descending Assigned roles first and ascending roleName
		Comparator<ScopeObjectDetailsVo> comparator = Comparator
				.comparing(ScopeObjectDetailsVo::isChecked).reversed()
				.thenComparing(ScopeObjectDetailsVo::getTargetObjectName);

		// Sort the list using the Comparator
		List<ScopeObjectDetailsVo> availableRolesSorted = availableRoles.stream().sorted(comparator)
				.collect(Collectors.toList());
		
        // The view receives the sorted copy; the list returned by getAllRolesWithAssignment is
        // left in its original order.
        request.setAttribute("availableRolesDetails", availableRolesSorted);           
        request.setAttribute("gridConfigMode", gridConfigMode);
        return "assignedroles";
    }
	
    /**
     * Writes, as JSON, the objects assigned to one user or role (scopeObjectId and
     * scopeObjectTypeId) within moduleId. Null properties are omitted from the output.
     */
    public String getAllAssignmentByTargetObject() throws Exception {
        String scopeObjectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String moduleId = request.getParameter("moduleId");
        @SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();

        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        List assignedObjects = ObjectAssignmentCounter.getAssignmentsByTargetObject(scopeObjectId, scopeObjectTypeId, moduleId);
        out.print(objectMapper.writeValueAsString(assignedObjects));
        out.flush();
        return null;
    }

    public String getUserAssignmentObjects() throws Exception {
        String scopeObjectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String moduleId = request.getParameter("moduleId");
        // Boolean.valueOf gives true only for a case-insensitive "true"; a missing parameter or
        // any other text means false.
        Boolean includeRolesObjects = Boolean.valueOf(request.getParameter("includeRolesObjects"));
        @SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();

        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        List assignedObjects = ObjectAssignmentCounter.getUserAssignmentObjects(scopeObjectId, scopeObjectTypeId, moduleId , includeRolesObjects);
        out.print(objectMapper.writeValueAsString(assignedObjects));
        out.flush();
        return null;
    }

    /**
     * Writes the assignment counts for the object as JSON. This mapper has no NON_NULL setting, so
     * null fields appear in the output as null.
     */
    public String getUserRolesAssignmentCount() throws Exception {
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        Boolean includeRolesObjects = Boolean.valueOf(request.getParameter("includeRolesObjects"));
		@SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();

        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        Object assignmentCountVo = ObjectAssignmentCounter.getUserRolesAssignmentCount(objectId, objectTypeId, includeRolesObjects);
        out.print(objectMapper.writeValueAsString(assignmentCountVo));
        out.flush();
        return null;
    }
    
	/**
	 * For Assigned Roles list information
	 * 
	 * @return
	 */
	public String getAssignedRolesDetails() {
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter(user);
		List assignedUsers = null;
		// The result is stored under "assignedRolesDetails" for the "assignedrolesdetails" view,
		// even though the local variable is named assignedUsers.
		assignedUsers = ObjectAssignmentCounter.getAssignedRolesDetails(objectId, objectTypeId);
		request.setAttribute("assignedRolesDetails", assignedUsers);
		return "assignedrolesdetails";
	}

    /**
     * Builds a paged assignment search for one user or role and writes the AppSearchResponse as
     * JSON. posStart and count fall back to 0 and 25, and endIndex is their sum: posStart=50 and
     * count=25 give indexes 50 to 75. pageSize stays 25 whatever count is.
     */
    public String getAssignementDetails() throws Exception {
        String scopeObjectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String objectTypeId = request.getParameter("objectTypeId");
        String searchParams = request.getParameter("searchParams");
        Boolean includeRolesObjects = Boolean.valueOf(request.getParameter("includeRolesObjects"));
        long posStart = ApplicationUtil.parseLong(request.getParameter("posStart"), 0);
        long count = ApplicationUtil.parseLong(request.getParameter("count"), 25);

        AssignmentSearchRequest assignmentSearchRequest = new AssignmentSearchRequest();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        assignmentSearchRequest.scopeObjectId = scopeObjectId;
        assignmentSearchRequest.scopeObjectTypeId = scopeObjectTypeId;
        // A missing objectTypeId becomes 0, while non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        assignmentSearchRequest.objectTypeId = objectTypeId == null ? 0 : Integer.parseInt(objectTypeId);
        assignmentSearchRequest.startIndex = posStart;
        assignmentSearchRequest.endIndex = posStart + count;
        assignmentSearchRequest.pageSize = 25;

        // searchParams is parsed only when it is non-empty, and it must be a JSON object, which
        // becomes an untyped Map of filters. Otherwise the request's searchParams is left unset.
        if (StringUtils.isNotEmpty(searchParams)) {
            Map searchFilters = objectMapper.readValue(searchParams, Map.class);
            assignmentSearchRequest.searchParams = searchFilters;
        }

        @SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();
        AppSearchResponse assignedObjects = ObjectAssignmentCounter.searchAssignments(assignmentSearchRequest, includeRolesObjects);


        response.setContentType("application/json");
        PrintWriter out = response.getWriter();

        out.print(objectMapper.writeValueAsString(assignedObjects));
        out.flush();
        return null;
    }

    /**
     * Saves which objects the user or role scopeObjectId is assigned to, from a JSON list of
     * ADSObjectToObjectScope entries. When the scope is not a security role and the objects are
     * projects, it first rewrites each affected project's user list. It then stores all entries
     * through saveObjectScopeAssignments.
     */
    public String saveADSScopeObjectsFromAccessRights() throws Exception {
        this.checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails user = (UserDetails) session.getAttribute("userDetails");
        String userId = user.getUserId();
        String objectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String objectDetails = request.getParameter("objectDetails");
        // Holds the "," delimiter used to join project user ids, not a list of ids.
        String userIds = ",";
        ObjectMapper objectMapper = new ObjectMapper();

        TypeReference<List<ADSObjectToObjectScope>> resultType = new TypeReference<List<ADSObjectToObjectScope>>() {};
        List<ADSObjectToObjectScope> objectDetailsList = objectMapper.readValue(objectDetails, resultType);
        // Only the first entry's type decides whether the project branch runs, and an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        String objectTypeId = objectDetailsList.get(0).getObjectTypeId();
        // A null scopeObjectTypeId makes equals throw NullPointerException here, before anything
        // is saved.
        if (!scopeObjectTypeId.equals(AMMObjectTypes.ADS_SECURITY_ROLE_ID) && objectTypeId.equals(AMMObjectTypes.MM_PROJECT_ID)) {
             ProjectUserVo obj = new ProjectUserVo();
             ProjectDao projectDao = new ProjectDao();
             ProjectUsers users = new ProjectUsers();
             // Each entry adds its assigned and its deleted project ids into one list, so every
             // project the entry touches is visited once per occurrence.
             for (int count = 0; count < objectDetailsList.size(); count++) {     
                List<String> objectIdsList = objectDetailsList.get(count).getObjectIds();
                List<String> deletedObjIdsList = objectDetailsList.get(count).getDeletedObjectIds();

                List<String> projtIds = new ArrayList<>();
                projtIds.addAll(objectIdsList);
                projtIds.addAll(deletedObjIdsList);
                
                ProjectUserListStore srv = new ProjectUserListStore();

                for (int countT = 0; countT < projtIds.size(); countT++) {
                    List<String> idsList = srv.getProjectUsers(String.valueOf(projtIds.get(countT)));
                    // An id found in both lists counts as assigned, because only objectIdsList is
                    // checked here.
                    if (objectIdsList.contains(projtIds.get(countT))) {
                        // The contains check keeps the scope object from being added twice when it
                        // is already a member of the project.
                        if (!idsList.contains(objectId)) {
                            idsList.add(objectId);
                        }
                    } else {
                        // Removes one occurrence of the scope object's id, and does nothing if it
                        // is not present.
                        idsList.remove(objectId);
                    }
                    // Joins the updated ids with the "," delimiter. For a project holding [u1,u2],
                    // assigning u3 gives "u1,u2,u3", and unassigning u2 gives "u1".
                    String userIdsstring = idsList.stream().map(Object::toString)
                            .collect(Collectors.joining(userIds));
                    // One ProjectUserVo is reused for every project, so its project id and creator
                    // are overwritten before each save.
                    obj.setProjId(String.valueOf(projtIds.get(countT)));
                    obj.setCreatedBy(userId);
                    users.setprojectUsers(obj, userIdsstring);
                    ProjectDao.save(obj);
                }
             }
        }
        new ProfileObjectMappingService();
        // The project user lists have already been saved by this point, whether or not this call
        // succeeds, and the response reports only this call's status.
        RequestStatus requestStatus = ProfileObjectMappingService.saveObjectScopeAssignments( objectId, scopeObjectTypeId , objectDetailsList);
        request.setAttribute("responseText",requestStatus.isRequestSuccess()+"`"+" assigned/unassigned objects successfully");
        return "responsepage";
    }

    /**
     * Writes, as JSON, the users or roles of the given scope type together with their
     * assigned-object counts. Null fields are kept in the output.
     */
    public String getAllUserRolesWithAssignedCount() throws Exception {
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
		@SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();

        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        Object userRolesWithAssignedCount = ObjectAssignmentCounter.getUserRolesWithAssignedCount(scopeObjectTypeId);
        out.print(objectMapper.writeValueAsString(userRolesWithAssignedCount));
        out.flush();
        return null;
    }

	/**
	 * Writes, as JSON, the users or roles related to one scopeObjectId of the given scope type.
	 */
	public String getUsersOrRolesWithUserOrRoleId() throws Exception {
		String scopeObjectId =  request.getParameter("scopeObjectId");
		String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
		@SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		ObjectMapper objectMapper = new ObjectMapper();
		Object assignedUsersRoles = null;
		assignedUsersRoles =  ObjectAssignmentCounter.getUsersOrRolesWithId(scopeObjectId, scopeObjectTypeId);
		out.print(objectMapper.writeValueAsString(assignedUsersRoles));
		out.flush();
		return null; 
	}
	
	/**
	 * Builds the same paged search as getAssignementDetails, with the same defaults, but forwards
	 * the result to the "assigneddetails" view under "assignmentDetails" instead of writing JSON.
	 * Its mapper is used only to parse searchParams.
	 */
	public String getAllAssignedDetais() throws Exception {
        String scopeObjectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String objectTypeId = request.getParameter("objectTypeId");
        String searchParams = request.getParameter("searchParams");
        Boolean includeRolesObjects = Boolean.valueOf(request.getParameter("includeRolesObjects"));
        long posStart = ApplicationUtil.parseLong(request.getParameter("posStart"), 0);
        long count = ApplicationUtil.parseLong(request.getParameter("count"), 25);

        AssignmentSearchRequest assignmentSearchRequest = new AssignmentSearchRequest();
        ObjectMapper objectMapper = new ObjectMapper();

        assignmentSearchRequest.scopeObjectId = scopeObjectId;
        assignmentSearchRequest.scopeObjectTypeId = scopeObjectTypeId;
        assignmentSearchRequest.objectTypeId = objectTypeId == null ? 0 : Integer.parseInt(objectTypeId);
        assignmentSearchRequest.startIndex = posStart;
        assignmentSearchRequest.endIndex = posStart + count;
        assignmentSearchRequest.pageSize = 25;

        if (StringUtils.isNotEmpty(searchParams)) {
            Map searchFilters = objectMapper.readValue(searchParams, Map.class);
            assignmentSearchRequest.searchParams = searchFilters;
        }

		@SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();
        AppSearchResponse result = ObjectAssignmentCounter.searchAssignments(assignmentSearchRequest, includeRolesObjects);


        request.setAttribute("assignmentDetails", result);
        return "assigneddetails";
    }

    /**
     * Exports the matching assignments of one user or role as an .xlsx download. It reads the same
     * filters as the paged search, but ignores posStart and count.
     */
    public String exportAccessRights() throws Exception {
        String scopeObjectId = request.getParameter("scopeObjectId");
        String scopeObjectTypeId = request.getParameter("scopeObjectTypeId");
        String objectTypeId = request.getParameter("objectTypeId");
        String searchParams = request.getParameter("searchParams");
        Boolean includeRolesObjects = Boolean.valueOf(request.getParameter("includeRolesObjects"));

        // The comparison ignores case, and only the security role type gets the roles file name;
        // every other scope type gets the users file name.
        String fileName = scopeObjectTypeId.equalsIgnoreCase(AMMObjectTypes.ADS_SECURITY_ROLE_ID) ? "Access_Rights_Roles_Report.xlsx" : "Access_Rights_Users_Report.xlsx";

        AssignmentSearchRequest assignmentSearchRequest = new AssignmentSearchRequest();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        assignmentSearchRequest.scopeObjectId = scopeObjectId;
        assignmentSearchRequest.scopeObjectTypeId = scopeObjectTypeId;
        assignmentSearchRequest.objectTypeId = objectTypeId == null ? 0 : Integer.parseInt(objectTypeId);
        // One fixed window from index 0 to 50000 is fetched, so at most 50000 rows reach the
        // workbook.
        assignmentSearchRequest.startIndex = 0L;
        assignmentSearchRequest.endIndex = 50000L;
        assignmentSearchRequest.pageSize = 50000;

        if (StringUtils.isNotEmpty(searchParams)) {
            Map searchFilters = objectMapper.readValue(searchParams, Map.class);
            assignmentSearchRequest.searchParams = searchFilters;
        }

        @SuppressWarnings("unused")
		ObjectAssignmentCounter objectAssignmentCounter = new ObjectAssignmentCounter();

        AppSearchResponse appSearchResponse = ObjectAssignmentCounter.searchAssignments(assignmentSearchRequest, includeRolesObjects);

        List rowObject = appSearchResponse.getData();
        Workbook wb = ObjectAssignmentCounter.exportToWorkbook(rowObject);

        // Headers are set only after the search and workbook build have finished, so a failure in
        // those steps leaves no download started.
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName);

        try {
            // The finally block closes the workbook even when writing to the response stream
            // fails.
            wb.write(response.getOutputStream());
        } finally {
            wb.close();
        }
        return null;
    }

}
