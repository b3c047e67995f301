/*
 * Serves profile administration requests. Each public method first checks the HTTP session for a
 * logged-in UserDetails through checkSessionAndUser and returns "login" when it is missing;
 * otherwise it reads request parameters or the bound ProfileForm model, calls ProfileService for
 * profile rows and key/value details, and calls ProfileObjectMappingService for links from a
 * profile to users or projects. Results go back as request attributes for a page, as a
 * backtick-separated "success`..." or "failure`..." string in responseText, or as JSON written
 * straight to the response. In add, update and delete, mapping changes follow only a successful
 * profile change. A stored list holding the single id "-1" is shown as "all users" or "all
 * projects".
 */
package com.ads.resourcemanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.ProfileForm;
import com.ads.resourcemanager.vo.ProfileVo;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import unnamed.ProjectUserListStore;
import unnamed.ProfileService;
import unnamed.ProfileObjectMappingService;

/** 
Action for managing profiles, their details and scope mappings.
 */
public class Profiles extends ErwinAction<ProfileForm> 
{
	/**
	 * Returns "active" when an existing session holds a UserDetails under "userDetails", and
	 * "login" otherwise. getSession(false) keeps the check from creating a session for an
	 * anonymous caller. For a missing session or user it puts the default-language message for the
	 * plsloginagin key into passwordwrong, but an exception yields "login" without that message.
	 * Every other method relies on this result: after "active" they read userDetails from the
	 * session without a null check.
	 */
	@Override
	public String checkSessionAndUser()
	{
		HttpSession session = request.getSession(false);		
		try
		{			
			if (session == null)
			{
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
			UserDetails userdetails = (UserDetails) session.getAttribute("userDetails");
			if (userdetails != null)
				return "active";
			else
			{
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		}
		catch (Exception ex)
		{
			return "login";
		}		
	}
	
	/**
	 * Builds the profile tree page for the logged-in user. Only the exact, case-sensitive value
	 * "true" for showAllProfilesPermFlag makes ProfileService return all profiles; any other
	 * value, or no parameter, passes false.
	 */
	public String loadProfilesTree()
	{
		String resultValue = checkSessionAndUser();
		// The login branch sets passwordwrong again, which also covers the exception path, where
		// checkSessionAndUser returned "login" without setting any message.
		if (resultValue != null && resultValue.equalsIgnoreCase("login"))
		{
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		else if (resultValue != null && resultValue.equalsIgnoreCase("active"))
		{
			// The session was just confirmed by checkSessionAndUser, so it and its userDetails are
			// present here.
			HttpSession session = request.getSession(false);		
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			String showAllProfiles = "";
			boolean showAllFlag = false;
			if (request.getParameter("showAllProfilesPermFlag") != null)
			{
				showAllProfiles = request.getParameter("showAllProfilesPermFlag");
				if (showAllProfiles.equals("true"))
					showAllFlag = true;
			}
			new ProfileService();
			List profilesVoList = ProfileService.getProfileTree(userDetails.getUserId(), showAllFlag);		
			request.setAttribute("profilesVoList", profilesVoList);
			request.setAttribute("loadFlag", "PROFILES");
			return "loadprofilestree";        
		}
		else
			return "login";
	}
	
	/**
	 * Same flag handling as loadProfilesTree, but it asks for a flat profile list for the grid
	 * view and sets no loadFlag.
	 */
	public String loadProfilesList()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		HttpSession session = request.getSession(false);		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String showAllProfiles = "";
		boolean showAllFlag = false;
		if (request.getParameter("showAllProfilesPermFlag") != null)
		{
			showAllProfiles = request.getParameter("showAllProfilesPermFlag");
			if (showAllProfiles.equals("true"))
				showAllFlag = true;
		}		
		new ProfileService();
		List profilesVoList = ProfileService.getProfileList(userDetails.getUserId(), showAllFlag);		
		request.setAttribute("profilesVoList", profilesVoList);
		return "loadprofileslisttogrid";
	}
	
	/**
	 * Loads one profile for the edit form, together with the names of the user's profiles and
	 * every user with a selected or unselected state for "can override". profileId must be
	 * numeric, or Integer.parseInt throws NumberFormatException before anything is set.
	 */
	public String loadProfileDetails()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String profileId = request.getParameter("profileId");
		new ProfileService();
		ProfileVo profileVo = ProfileService.getProfileById(Integer.parseInt(profileId));
		List profileNames = ProfileService.getProfileNames(userDetails.getUserId());
		String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String overrideObjectIdName = AMMObjectTypes.ADS_USER_ID;
		new ProfileObjectMappingService();
		List canOverrideUsersIdsList = ProfileObjectMappingService.getMappedObjectIds(profileId, curObjectIdName, overrideObjectIdName);
		new ProjectUserListStore();
		List allUsers = ProjectUserListStore.getAllUsers();	
		// Every option the form can show starts out false: the two pseudo entries "None" and
		// "AllUsers" plus one key per user id. The branches below then switch on only the ones
		// that apply.
		HashMap selectedUsersMap = new HashMap();
		selectedUsersMap.put("None", false);
		selectedUsersMap.put("AllUsers", false);
		Iterator iter = allUsers.iterator();
		while (iter.hasNext()) 
		{
			UserVo e = (UserVo)iter.next();
			selectedUsersMap.put(e.getUserId(), false);
		}
		// Example with users u1 and u2: a mapped list [] marks None; ["-1"] marks AllUsers; ["u2"]
		// marks only u2. "-1" is the stored marker for all users.
		if (canOverrideUsersIdsList.isEmpty())
			selectedUsersMap.put("None", true);
		else if (canOverrideUsersIdsList.size() == 1)
		{
			// The cast assumes the mapping service returns ids as Strings.
			if (((String)canOverrideUsersIdsList.get(0)).equals("-1"))
				selectedUsersMap.put("AllUsers", true);
			else
				selectedUsersMap.put(canOverrideUsersIdsList.get(0), true);
		}
		else
		{
			// With two or more ids each one is set true. An id that is not among allUsers is added
			// as an extra key, and a "-1" in such a list is stored under "-1" rather than
			// switching on AllUsers.
			for (int i=0; i < canOverrideUsersIdsList.size(); i++) 
			{
				selectedUsersMap.put(canOverrideUsersIdsList.get(i),true);
			}
		}		
		request.setAttribute("profileNames", profileNames);
		request.setAttribute("profileVo", profileVo);
		// Passes the caller's flag through unchanged. loadNewProfileForm uses the same view with
		// flag "new".
		request.setAttribute("flag", request.getParameter("flag"));
		request.setAttribute("allUsers", allUsers);	
		// List.toString gives "[u1, u2]". Stripping the brackets leaves "u1, u2", with a space
		// after each comma, and an empty list becomes "".
		request.setAttribute("canOverrideUsersIds", canOverrideUsersIdsList.toString().replace("[", "").replace("]", ""));
		request.setAttribute("roleId", userDetails.getRoleId());
		request.setAttribute("usersToBeSelect", selectedUsersMap);
		return "loadprofileform";
	}
	
	/**
	 * Prepares the same loadprofileform view as loadProfileDetails for a blank profile. It sets no
	 * profileVo and no selection map, only profile names, flag "new", the login user id, all users
	 * and the role.
	 */
	public String loadNewProfileForm()
	{
		// The session is fetched before the check; when it is null the check returns "login"
		// before it is dereferenced.
		HttpSession session = request.getSession(false);
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		new ProfileService();
		List profileNames = ProfileService.getProfileNames(userDetails.getUserId());
		request.setAttribute("profileNames", profileNames);
		request.setAttribute("flag", "new");
		request.setAttribute("loginUser", userDetails.getUserId());
		new ProjectUserListStore();
		request.setAttribute("allUsers", ProjectUserListStore.getAllUsers());
		request.setAttribute("roleId", userDetails.getRoleId());
		return "loadprofileform";
	}
	
	/**
	 * Creates a profile from the bound form. The name is trimmed, so a null name throws
	 * NullPointerException. On success, status.getUserObject() is taken as the new profile's id,
	 * both for the user mappings and in the "success`<id>" reply.
	 */
	public String addProfile()
	{
		HttpSession session = request.getSession(false);
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		ProfileVo profileVo = new ProfileVo();
		profileVo.setProfileName(model.getProfileName().trim());
		profileVo.setProfileType(model.getProfileType());
		profileVo.setOwnerUserId(model.getOwnerUserId());
		profileVo.setDescription(model.getDescription());
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		new ProfileService();
		RequestStatus status = ProfileService.saveProfile(profileVo, userDetails);
		
		if (status.isRequestSuccess())
		{
			String canOverrideUserIds = model.getCanOverrideUsers();
			// canOverrideUsers is a comma-separated id list. Empty, the browser's "undefined" and
			// "None" (any case) mean no user may override, so no mappings are saved.
			if (canOverrideUserIds != null && !canOverrideUserIds.equals("") && !canOverrideUserIds.equals("undefined") && !canOverrideUserIds.equalsIgnoreCase("None"))
			{
				String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
				String overrideObjectIdName = AMMObjectTypes.ADS_USER_ID;			
				// split does no trimming: "u1,u2" becomes ["u1","u2"], but "u1, u2" would give "
				// u2" with a leading space.
				List objectIdsList = Arrays.asList(canOverrideUserIds.split(","));
				new ProfileObjectMappingService();
				// Appending "" turns the returned id object into the String the mapping service
				// takes.
				ProfileObjectMappingService.saveMappings(status.getUserObject() + "",curObjectIdName, objectIdsList, overrideObjectIdName);
			}		
			
			request.setAttribute("responseText", "success`" + status.getUserObject());
		}
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());           
		return "responsepage";
	}
	
	/**
	 * Updates an existing profile identified by model.getProfileId(), with the same trimming and
	 * reply format as addProfile.
	 */
	public String updateProfile()
	{
		HttpSession session = request.getSession(false);
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		ProfileVo profileVo = new ProfileVo();
		profileVo.setProfileId(model.getProfileId());
		profileVo.setProfileName(model.getProfileName().trim());
		profileVo.setProfileType(model.getProfileType());
		profileVo.setOwnerUserId(model.getOwnerUserId());
		profileVo.setDescription(model.getDescription());
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		new ProfileService();
		RequestStatus status = ProfileService.updateProfile(profileVo, userDetails);
		
		if (status.isRequestSuccess())
		{
			ProfileObjectMappingService po = new ProfileObjectMappingService();
			String canOverrideUserIds = model.getCanOverrideUsers();
			String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
			String overrideObjectIdName = AMMObjectTypes.ADS_USER_ID;			
			// Unlike addProfile, an empty, "undefined" or "None" list clears the profile's
			// existing user mappings, so deselecting every user takes effect. A real list is
			// handed to saveMappings.
			if (canOverrideUserIds != null && !canOverrideUserIds.equals("") && !canOverrideUserIds.equals("undefined") && !canOverrideUserIds.equalsIgnoreCase("None"))
			{
				List objectIdsList = Arrays.asList(canOverrideUserIds.split(","));
				ProfileObjectMappingService.saveMappings(model.getProfileId() + "",curObjectIdName, objectIdsList, overrideObjectIdName);
			}
			else
			{
				po.clearMappings(model.getProfileId() + "",curObjectIdName, overrideObjectIdName);
			}			
			
			request.setAttribute("responseText", "success`" + status.getUserObject());
		}
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());		
		return "responsepage";
	}
	
	/**
	 * Deletes one profile by its numeric profileId; a non-numeric id throws before the service is
	 * called. The profile's mappings are deleted only after the profile delete succeeds, so a
	 * failed delete leaves them in place. The reply echoes the id text as it was received.
	 */
	public String deleteProfile()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		new ProfileService();
		RequestStatus status = ProfileService.deleteProfile(Integer.parseInt(profileId));
		if (status.isRequestSuccess())
		{
			String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
			new ProfileObjectMappingService();
			ProfileObjectMappingService.deleteMappings(profileId, curObjectIdName);
			request.setAttribute("responseText", "success`" + profileId);
		}
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		return "responsepage";
	}
	
	/**
	 * Returns one named detail value of a profile as plain responseText. An empty, missing or
	 * "undefined" profileId gives an empty reply rather than a failure string.
	 */
	public String getProfileDetailsValue()    
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		String profileDetailsName = request.getParameter("profileDetailsName");		
		String responseText = "";		
		if (profileId != null && !profileId.equals("") && !profileId.equalsIgnoreCase("undefined"))
		{
			new ProfileService();
			responseText = ProfileService.getProfileDetailValue(Integer.parseInt(profileId), profileDetailsName);         
		}
		request.setAttribute("responseText",responseText);
		return "responsepage";
	}
	
	/**
	 * Prepares the mapping-manager form for a profile. It builds a project selection map that
	 * follows the same None / AllProjects / per-id rules as the user map in loadProfileDetails. It
	 * also splits the known tab keys into tabs assigned to the profile and tabs still available.
	 */
	public String loadProfileMappingManagerForm()
	{
		HttpSession session = request.getSession(false);
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String profileId = request.getParameter("profileId");
		
		new ProfileService();
		Map profileDetailsMap = null;
		List assignTabsList = new ArrayList();
		List unAssignTabsList = new ArrayList();
		
		String profileObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String overrideObjectIdName = AMMObjectTypes.MM_PROJECT_ID;
		ProjectHelper ph = new ProjectHelper();
		List allProjectsList = ph.getAllProjectsList();
		
		// Keys are "None", "AllProjects" and each project's getProjId(), all false until the
		// mapped ids below switch some on.
		HashMap selectedProjectsMap = new HashMap();
		selectedProjectsMap.put("None", false);
		selectedProjectsMap.put("AllProjects", false);
		Iterator itr = allProjectsList.iterator();
		while (itr.hasNext()) 
		{
			ProjectDetailsVo projectDetailsVo = (ProjectDetailsVo)itr.next();
			selectedProjectsMap.put(projectDetailsVo.getProjId(), false);
		}		
		new ProfileObjectMappingService();
		List canOverrideProjectsIdsList = ProfileObjectMappingService.getMappedObjectIds(profileId, profileObjectIdName, overrideObjectIdName);
		
		if (canOverrideProjectsIdsList.isEmpty())
			selectedProjectsMap.put("None", true);
		else if (canOverrideProjectsIdsList.size() == 1)
		{
			if (((String)canOverrideProjectsIdsList.get(0)).equals("-1"))
				selectedProjectsMap.put("AllProjects", true);
			else
				selectedProjectsMap.put(canOverrideProjectsIdsList.get(0), true);
		}
		else
		{
			for (int i = 0; i < canOverrideProjectsIdsList.size(); i++)
			{
				selectedProjectsMap.put(canOverrideProjectsIdsList.get(i), true);
			}
		}
		
		// Only a positive id loads stored details. Zero or a negative id leaves profileDetailsMap
		// null, so the default tabs apply; a non-numeric id throws NumberFormatException here.
		if (Integer.parseInt(profileId) > 0)
			profileDetailsMap = ProfileService.getProfileDetails(Integer.parseInt(profileId));
		// The full set of 19 selectable tab keys. The available list is this set minus whatever is
		// assigned.
		String[] tabsArray = {"mapSpecOverview","sourceExtractSql","targetUpdateStrategy","testingNotes",		                     
			                  "mapSpecDocs","assignMents","levelOfEffort","changeLog",
			                  "userDefined1","userDefined2","userDefined3","userDefined4","userDefined5","userDefined6","testSpecifications","chat",
			                  "releaseView","specificationArtifacts","wfLogView"
					          };		
		List tabsList = Arrays.asList(tabsArray);
		// without stored details the default tabs are used
		String assignTabArray = profileDetailsMap != null ? (String)profileDetailsMap.get("TABS_TO_DISPLAY") : null;
		// A stored TABS_TO_DISPLAY value is a comma-separated list of tab keys, copied into a
		// modifiable list.
		if (assignTabArray != null)
			assignTabsList = new ArrayList(Arrays.asList(assignTabArray.split(",")));
		else
		{
			// "mappingSpec" and "graphicalDesigner" are not in tabsArray, so they can appear only
			// as assigned and never in the available list.
			assignTabsList.add("mappingSpec");
			assignTabsList.add("graphicalDesigner");
			assignTabsList.add("testSpecifications");
			assignTabsList.add("wfLogView");
		}
		// Example: the defaults assign testSpecifications and wfLogView from the array, which
		// leaves the other 17 keys available. A stored "mapSpecDocs,chat" likewise leaves 17.
		for (int i = 0; i < tabsList.size(); i++)
			if (!assignTabsList.contains((String)tabsList.get(i)))				
				unAssignTabsList.add((String)tabsList.get(i));
		
		request.setAttribute("loginUser", userDetails.getUserId());		
		// Same bracket-stripping as in loadProfileDetails, e.g. "12, 15", for the form's hidden
		// scope value.
		request.setAttribute("scopeObjectIds", canOverrideProjectsIdsList.toString().replace("[", "").replace("]", ""));
		request.setAttribute("allProjects", allProjectsList);
		request.setAttribute("projectToBeSelect", selectedProjectsMap);
		request.setAttribute("assignedTabsList", assignTabsList);
		request.setAttribute("availableTabsList", unAssignTabsList);
		
		return "profilemappingmanagerform";
	}
	
	/**
	 * Saves the mapping-manager form. It first replaces or clears the profile's project scope,
	 * then writes up to three detail values. status is reassigned by each call, so the reply
	 * reflects only the last operation performed. For example, a failed mapping save followed by a
	 * successful tabsToDisplay write still replies "success`<id>".
	 */
	public String saveMappingGridFormData()    
	{
		checkSessionAndUser();
		String profileId = request.getParameter("profileId");
		
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String mapHeaderVisibilityPrefData = request.getParameter("mapHeaderVisibilityPrefData");
		String mapHeaderOrderPrefData = request.getParameter("mapHeaderOrderPrefData");
		// The project scope arrives under the parameter name scopeProjectIds.
		String scopeObjectIds = request.getParameter("scopeProjectIds");
		String tabsToDisplay = request.getParameter("tabsToDisplay");
		
		new ProfileService();
		RequestStatus status = new RequestStatus();
		String profileIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String idName = AMMObjectTypes.MM_PROJECT_ID;
		ProfileObjectMappingService po = new ProfileObjectMappingService();
		
		// A non-empty list is saved as the profile's project mappings. An empty, missing or
		// "undefined" value clears every project mapping of the profile.
		if (scopeObjectIds != null && !scopeObjectIds.equals("") && !scopeObjectIds.equalsIgnoreCase("undefined"))
		{	
			List objectIdsList = Arrays.asList(scopeObjectIds.split(","));		
			status = po.saveMappings(profileId, profileIdName, objectIdsList, idName);
		}
		else
		{
			status = po.clearMappings(profileId, profileIdName, idName);
		}

		// Each detail is written only when its parameter carries a real value; absent ones are not
		// written at all. profileId must be numeric to reach setProfileDetailValue.
		if (mapHeaderVisibilityPrefData != null && !mapHeaderVisibilityPrefData.equals("") && !mapHeaderVisibilityPrefData.equalsIgnoreCase("undefined"))
			status = ProfileService.setProfileDetailValue(Integer.parseInt(profileId), "HEADER_VISIBILITY_PREFERENCE", mapHeaderVisibilityPrefData);
		if (mapHeaderOrderPrefData != null && !mapHeaderOrderPrefData.equals("") && !mapHeaderOrderPrefData.equalsIgnoreCase("undefined"))
			status = ProfileService.setProfileDetailValue(Integer.parseInt(profileId), "HEADER_ORDER_PREFERENCE", mapHeaderOrderPrefData);		
		if (tabsToDisplay != null && !tabsToDisplay.equals("") && !tabsToDisplay.equalsIgnoreCase("undefined"))
			status=ProfileService.setProfileDetailValue(Integer.parseInt(profileId), "TABS_TO_DISPLAY", tabsToDisplay);		
		if (status.isRequestSuccess())
			request.setAttribute("responseText", "success`" + profileId);
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		
		return "responsepage";
	}
	
	/**
	 * Reads two detail values under caller-supplied keys and writes {visibilityKey: value,
	 * orderKey: value} as JSON directly to the response. With no usable profileId both values stay
	 * "". SneakyThrows lets getWriter's IOException escape unchecked. The writer is closed before
	 * "responsepage" is returned.
	 */
	@lombok.SneakyThrows
	public String getProfileGridPreferences()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		
		String profileId = request.getParameter("profileId");
		String visibilityKey = request.getParameter("visibilityPrefKey");
		String visibilityData = "";
		String orderKey = request.getParameter("orderPrefKey");
		String orderData = "";
		
		JSONObject json = new JSONObject();
		if (profileId != null && !profileId.equals("") && !profileId.equalsIgnoreCase("undefined"))
		{
			new ProfileService();
			visibilityData = ProfileService.getProfileDetailValue(Integer.parseInt(profileId), visibilityKey);
			orderData = ProfileService.getProfileDetailValue(Integer.parseInt(profileId), orderKey);			
		}
		
		json.put(visibilityKey, visibilityData);            
		json.put(orderKey, orderData);
		
		PrintWriter out = response.getWriter();
		out.print(json.toString());
		out.close();
		
		return "responsepage";
	}
	
	/**
	 * Saves a visibility and an order preference together in one saveProfileDetails call. If both
	 * keys are the same, the order value replaces the visibility value in the map. A missing
	 * profileId makes parseInt throw.
	 */
	public String setProfileGridPreferences()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		
		String profileId = request.getParameter("profileId");
		Map detailsMap = new HashMap();
		String visibilityKey = request.getParameter("visibilityPrefKey");
		String orderKey = request.getParameter("orderPrefKey");
		String visibilityData = request.getParameter("visibilityPrefData");
		String orderData = request.getParameter("orderPrefData");
		
		detailsMap.put(visibilityKey,visibilityData);
		detailsMap.put(orderKey,orderData);		
		
		new ProfileService();
		RequestStatus status = ProfileService.saveProfileDetails(Integer.parseInt(profileId),detailsMap);
		
		if (status.isRequestSuccess())
			request.setAttribute("responseText", "success`" + profileId);
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		
		return "responsepage";
	}
	
	/**
	 * Deletes one named detail value. Unlike getProfileDetailsValue, an empty or "undefined"
	 * profileId replies with a failure string that includes the id text.
	 */
	public String deleteProfileDetailsValue()    
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		String profileDetailsName = request.getParameter("profileDetailsName");		
		String responseText = "";		
		if (profileId != null && !profileId.equals("") && !profileId.equalsIgnoreCase("undefined"))
		{
			new ProfileService();
			RequestStatus status = ProfileService.deleteProfileDetailValue(Integer.parseInt(profileId), profileDetailsName);
			if (status.isRequestSuccess())
				responseText = "success`" + profileId;
			else
				responseText = "failure`" + status.getStatusMessage();
		}
		else
			responseText = "failure`profile id is = " + profileId;
		request.setAttribute("responseText",responseText);
		return "responsepage";
	}
	
	/**
	 * Deletes several profiles given as a single profileIds string, which is passed unchanged to
	 * both services. Mappings are removed only after the profile deletion succeeds, and the
	 * success reply echoes the string.
	 */
	public String deleteSelectedProfiles()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileIds = request.getParameter("profileIds");
		if (profileIds != null && !profileIds.equals("") && !profileIds.equalsIgnoreCase("undefined"))
		{
			new ProfileService();
			RequestStatus status = ProfileService.deleteProfiles(profileIds);
			if (status.isRequestSuccess())
			{
				String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
				new ProfileObjectMappingService();
				ProfileObjectMappingService.deleteMappingsForIds(profileIds, curObjectIdName);
				request.setAttribute("responseText", "success`" + profileIds);
			}
			else
				request.setAttribute("responseText", "failure`" + status.getStatusMessage());            
		}
		else
			request.setAttribute("responseText", "failure`No Profile Ids");
		return "responsepage";
	}
	
	/**
	 * Writes JSON describing profile-to-user override mappings, built by the mapping service from
	 * the profile and user object types, straight to the response. SneakyThrows covers getWriter's
	 * IOException.
	 */
	@lombok.SneakyThrows
	public String loadProfilesCanUsersOverrideData()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String overrideObjectIdName = AMMObjectTypes.ADS_USER_ID;
		
		new ProfileObjectMappingService();
		JSONObject jsonData = ProfileObjectMappingService.getCanOverrideUsersData(curObjectIdName, overrideObjectIdName);
		
		PrintWriter out = response.getWriter();
		out.print(jsonData.toString());
		out.close();
		return "responsepage";
	}
	
	/**
	 * Marks one profile, given by numeric profileId, as the default through ProfileService and
	 * replies with the usual success or failure string.
	 */
	public String setDefaultProfile()
	{
		HttpSession session = request.getSession(false);
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		new ProfileService();
		RequestStatus status = ProfileService.setDefaultProfile(Integer.parseInt(profileId));
		if (status.isRequestSuccess())
			request.setAttribute("responseText", "success`" + profileId);
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		
		return "responsepage";
	}
	
	/**
	 * Saves scope mappings for a profile. scopeType "PROJECTS" or "USERS" (any case) picks the
	 * target object type. Any other type, or empty ids, saves nothing and leaves responseText
	 * unset. Unlike saveMappingGridFormData, an empty id list does not clear existing mappings
	 * here.
	 */
	public String setScopeObjectData()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		String scopeObjectIds = request.getParameter("scopeObjectIds");
		if (scopeObjectIds != null && !scopeObjectIds.equals("") && !scopeObjectIds.equalsIgnoreCase("undefined"))
		{
			String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
			String scopeType = request.getParameter("scopeType");
			
			if (scopeType != null && !scopeType.equals("") && !scopeType.equalsIgnoreCase("undefined"))
			{
				String scopeObjectType = "";			
				if (scopeType.equalsIgnoreCase("PROJECTS"))
					scopeObjectType = AMMObjectTypes.MM_PROJECT_ID;
				else if (scopeType.equalsIgnoreCase("USERS"))
					scopeObjectType = AMMObjectTypes.ADS_USER_ID;
				
				if (!scopeObjectType.equals(""))
				{
					List objectIdsList = Arrays.asList(scopeObjectIds.split(","));
					new ProfileObjectMappingService();
					RequestStatus status = ProfileObjectMappingService.saveMappings(profileId, curObjectIdName, objectIdsList, scopeObjectType);
					
					if (status.isRequestSuccess())
						request.setAttribute("responseText", "success`" + profileId);
					else
						request.setAttribute("responseText", "failure`" + status.getStatusMessage());
				}				
			}
		}
		
		return "responsepage";
	}
	
	/**
	 * Finds the profiles mapped to a project and returns the named detail value of the first one
	 * in the returned list. When no profile is mapped the reply is "". The first id must be a
	 * numeric String.
	 */
	public String getProfileDetailsValueByScope()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String objectId = request.getParameter("scopeObjectId");		
		String scopeObjectIdName = AMMObjectTypes.MM_PROJECT_ID;		
		String profileDetailsName = request.getParameter("profileDetailsName");
		new ProfileObjectMappingService();
		List profilesList = ProfileObjectMappingService.getProfileIdsByScope(objectId, scopeObjectIdName, curObjectIdName);
		String responseText = "";
		if (profilesList.size() > 0)
		{
			new ProfileService();
			responseText = ProfileService.getProfileDetailValue(Integer.parseInt((String)profilesList.get(0)), profileDetailsName);
		}
		
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}
	
	/**
	 * Resolves which profile applies to the logged-in user on a project and returns its details as
	 * JSON. It prefers the scoped profile keyed by the login user, otherwise the first entry of
	 * the map, and then may replace it with the user's saved preference.
	 * getLastProfileIdforProject applies the same choice but returns only the tab list.
	 */
	@lombok.SneakyThrows
	public String getMappingOrderandVisibilityPref()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		
		checkSessionAndUser();	
		
		String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String objectId = request.getParameter("scopeObjectId");		
		String scopeObjectIdName = AMMObjectTypes.MM_PROJECT_ID;		
		String overrideObjectIdName = AMMObjectTypes.ADS_USER_ID;
		new ProfileService();
		int profileId = 0;
		new ProfileObjectMappingService();
		
		Map profilesList = ProfileService.getProfilesByScope(objectId, scopeObjectIdName, curObjectIdName);
		
		if (profilesList.size() > 0)
		{
			// The map from getProfilesByScope is looked up by the login user id, so an entry under
			// that key wins over any other.
			if (profilesList.containsKey(loginUser))
			{
				ProfileVo p = (ProfileVo)profilesList.get(loginUser);
				profileId = p.getProfileId();
			}
			else
			{
				// Without such an entry, the first entry in the returned map's iteration order is
				// used.
				Iterator iter = profilesList.entrySet().iterator();
				if (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry)iter.next();					
					ProfileVo p = (ProfileVo)entry.getValue();
					profileId = p.getProfileId();
				}
			}
		}
		if (profileId > 0)
		{
			List overrideUsersList = ProfileObjectMappingService.getMappedObjectIds(profileId+"", curObjectIdName, overrideObjectIdName);
			// The user's own choice counts only when the profile lets everyone override ("-1") or
			// lists this user.
			if (overrideUsersList.size() > 0 && (overrideUsersList.contains("-1") || overrideUsersList.contains(loginUser)))
			{
				String colPref = "";
				MappingManager mpmObj = new MappingManager();
				
				// The preference key comes from the loginUserMapPref parameter. A non-empty stored
				// value must be a numeric profile id, or parseInt throws.
				colPref = mpmObj.getColPreference(request.getParameter("loginUserMapPref"));
				
				if (colPref != null && !colPref.equals(""))
				{						
					profileId = Integer.parseInt(colPref);
				}
			}			
		}
		Map profileDetails = null;
		
		if (profileId > 0)
		{
			profileDetails = ProfileService.getProfileDetails(profileId);
		}
		
		PrintWriter out = response.getWriter();
		JSONObject json;
		
		// Example: profile 7 with details {A:x} gives {"A":"x","flag":"true","profileId":7}.
		// Profile 7 without details gives {"flag":"false","profileId":7}. No profile gives
		// {"flag":"false","profileId":""}.
		if (profileDetails != null && profileDetails.size() > 0)
		{			
			json = new JSONObject(profileDetails);
			json.put("flag", "true");
			json.put("profileId", profileId);
		}
		else
		{
			json = new JSONObject();			
			json.put("flag", "false");
			if (profileId != 0)
				json.put("profileId", profileId);
			else
				json.put("profileId", "");
		}
		out.print(json.toString());
		out.close();
		
		return "responsepage";
	}
	
	/**
	 * Writes one named detail value for a numeric profileId. The value is passed as received,
	 * including null when the parameter is absent.
	 */
	public String setProfileDetailsValue()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		String profileId = request.getParameter("profileId");
		String profileDetailsName = request.getParameter("profileDetailsName");
		String profileDetailsValue = request.getParameter("profileDetailsValue");
		new ProfileService();
		RequestStatus status = ProfileService.setProfileDetailValue(Integer.parseInt(profileId), profileDetailsName, profileDetailsValue);
		if (status.isRequestSuccess())
		{
			request.setAttribute("responseText", "success`" + profileId);
		}
		else
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		return "responsepage";
	}
	
	/**
	 * Returns the TABS_TO_DISPLAY value of the profile that applies to the user on a project, or
	 * "" when none applies. The profile is chosen as in getMappingOrderandVisibilityPref.
	 */
	public String getLastProfileIdforProject()
	{
		HttpSession session = request.getSession(false);		
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String projectId = request.getParameter("projectId");
		String tabs = "";
		new ProfileService();
		String scopeObjectIdName = AMMObjectTypes.MM_PROJECT_ID;
		String curObjectIdName = AMMObjectTypes.ADS_PROFILE_ID;
		String loginUser = userDetails.getUserId();
		int profileId = 0;
		
		Map profilesList = ProfileService.getProfilesByScope(projectId, scopeObjectIdName, curObjectIdName);
		
		if (profilesList.size() > 0)
		{
			if (profilesList.containsKey(loginUser))
			{
				ProfileVo p = (ProfileVo)profilesList.get(loginUser);
				profileId = p.getProfileId();
			}
			else
			{
				Iterator iter = profilesList.entrySet().iterator();
				if (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry)iter.next();
					ProfileVo p = (ProfileVo)entry.getValue();
					profileId = p.getProfileId();
				}
			}
		}
		if (profileId > 0)
		{
			new ProfileObjectMappingService();
			// Same override rule: "-1" opens the user preference to everyone; otherwise the login
			// user must be listed.
			List overrideUsersList = ProfileObjectMappingService.getMappedObjectIds(profileId+"", curObjectIdName, AMMObjectTypes.ADS_USER_ID);
			if (overrideUsersList.size() > 0 && (overrideUsersList.contains("-1") || overrideUsersList.contains(loginUser)))
			{
				// the user's own profile choice for this project overrides the scoped profile
				String colPref = MappingManager.getColPreference("MM_PROJECT_USER_PROFILE_PREFERENCE_" + loginUser + "_" + projectId);
				if (colPref != null && !colPref.equals(""))
				{
					profileId = Integer.parseInt(colPref);
				}
			}
		}
		if (profileId > 0)
		{
			// For user u1 on project 12 the preference key is
			// MM_PROJECT_USER_PROFILE_PREFERENCE_u1_12. Its stored value, when present and
			// numeric, selects the profile whose tabs are returned here.
			tabs = ProfileService.getProfileDetailValue(profileId, "TABS_TO_DISPLAY");
		}
		
		request.setAttribute("responseText", tabs);
		return "responsepage";
	}
	
	/**
	 * Replies with the user's default profile id for the preference key given in
	 * profileUserPrefKey, exactly as ProfileService returns it.
	 */
	public String getDefaultGridProfile()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		HttpSession session = request.getSession(false);		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String profileUserPrefKey = request.getParameter("profileUserPrefKey");
		
		new ProfileService();
		request.setAttribute("responseText", ProfileService.getDefaultProfileId(userId, profileUserPrefKey));
		return "responsepage";
	}
	
	/**
	 * Fills the grid profile combo: the user's grid profiles, the default id for
	 * profileUserPrefKey and the loadFlag "PROFILESGRIDCOMBO", all rendered by the comboxml view.
	 */
	public String loadGridProfiles()
	{
		if (!"active".equalsIgnoreCase(checkSessionAndUser()))
			return "login";
		HttpSession session = request.getSession(false);		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String profileUserPrefKey = request.getParameter("profileUserPrefKey");
		
		new ProfileService();
		Map profilesVoList = ProfileService.getGridProfiles(userId);		
		request.setAttribute("profilesVoList", profilesVoList);
		request.setAttribute("defaultProfileId", ProfileService.getDefaultProfileId(userId, profileUserPrefKey));
		request.setAttribute("loadFlag", "PROFILESGRIDCOMBO");
		
		return "comboxml";
	}
	
	
}
