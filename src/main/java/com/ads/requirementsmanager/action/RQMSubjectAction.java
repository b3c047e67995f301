/*
 * Handles web requests that load, create, update and delete subjects and return a subject's
 * hierarchy ids. Each handler first calls checkSessionAndUser and returns its login view name if
 * one is set, then reads userDetails from the session and calls the subject manager. The form
 * loader fills the rqmsubject view. The other handlers put their result in responseText for the
 * responsepage view, mostly as backtick-separated success`message.
 */
package com.ads.requirementsmanager.action;

import com.ads.requirementsmanager.form.RQMSubjectForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import unnamed.RQMSubjectManager;

public class RQMSubjectAction extends ErwinAction<RQMSubjectForm>{
	
	/**
	 * Same check as the artifact action: returns the login view name plus a passwordwrong message
	 * when the session or its userDetails is missing, and null otherwise.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = null;
		if((session = request.getSession(false)) == null ) {
			String limsg = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin");
			request.setAttribute("passwordwrong", limsg);
		    return "login";     
	    }        
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
	    if(user == null) {
	    	 String limsg = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin");
	         request.setAttribute("passwordwrong", limsg); 
		     return "login";            
	    }
	    return null;
	}
	
	
	/**
	 * Prepares the subject form. New mode lists sibling names under the given parent subject. Any
	 * other formMode loads the subject for editing and lists names under parentSubjectId.
	 */
	public String loadNewSubjectForm(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");		
		String formMode = request.getParameter("formMode");
		RQMSubjectManager manager = new RQMSubjectManager(user);
		String parentSubjectId = request.getParameter("subjectId");
		String projectId = request.getParameter("projectId");
		List<RQMSubjectForm> subjectList = null;
		ArrayList<String> allSubjectNames  = new ArrayList<String>();
		
		// The check is case-insensitive, so New or NEW also select new mode. In this mode the
		// subjectId parameter is read as the parent.
		if("new".equalsIgnoreCase(formMode)){
			subjectList = RQMSubjectManager.getSubjects(projectId, parentSubjectId);
			if(subjectList!=null && !subjectList.isEmpty()){
				for(RQMSubjectForm subjectObj : subjectList){
					allSubjectNames.add(subjectObj.getRqmSubjectName());		
				}
			}
			request.setAttribute("formMode", "new");
			request.setAttribute("rqmParentSubjectId", parentSubjectId);
			request.setAttribute("rqmProjectId", projectId);
			request.setAttribute("allSubjectNames", allSubjectNames);
		}
		else{			
			// In edit mode subjectId names the subject being edited and must parse as an integer.
			String subjectId= request.getParameter("subjectId");
			String parent= request.getParameter("parentSubjectId");
			RQMSubjectForm subjectForm =RQMSubjectManager.getSubject(Integer.parseInt(subjectId));		
			subjectList = RQMSubjectManager.getSubjects(projectId, parent);
			if(subjectList!=null && !subjectList.isEmpty()){
				for(RQMSubjectForm subjectObj : subjectList){
					allSubjectNames.add(subjectObj.getRqmSubjectName());		
				}
			}		
			// The edited subject's own name is removed from the list, so its current name can be
			// kept.
			allSubjectNames.remove(subjectForm.getRqmSubjectName());
			request.setAttribute("rqmSubjectForm", subjectForm);
			request.setAttribute("allSubjectNames", allSubjectNames);
			request.setAttribute("formMode", "edit");		
		}		
		return "rqmsubject";
	}

	
	public String insertNewRQMSubject(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");		
		RQMSubjectManager manager = new RQMSubjectManager(user);
		RequestStatus status = manager.insert(this.model);
		// Response is success`message`userObject; a null user object is appended as the text null.
		request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}
	
	
	public String updateRQMSubject(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");	
		RQMSubjectManager manager = new RQMSubjectManager(user);
		RequestStatus status = manager.update(this.model);
		// Update returns only the status message, without the success flag.
		request.setAttribute("responseText", status.getStatusMessage());
		return "responsepage";
	}
	
	
	public String deleteRQMSubject(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		String subjectId = request.getParameter("subjectId");
		RQMSubjectManager manager = new RQMSubjectManager(user);
		// subjectId must be an integer string, or Integer.parseInt throws NumberFormatException
		// before the delete.
		RequestStatus status = manager.delete(Integer.parseInt(subjectId));
		request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage());
		return "responsepage";
	}
	
	
	public String getSubjectHeirarchyIds(){	
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		String subjectId = request.getParameter("subjectId");
		new RQMSubjectManager(user);
		// The hierarchy id string for the subject is passed back unchanged as responseText.
		String result = RQMSubjectManager.getSubjectHierarchyIds(subjectId);
		
		request.setAttribute("responseText", result );
		return "responsepage";	
	}	
}
