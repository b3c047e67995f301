/*
 * Handles requests to add, update, check, delete and validate relationship details, each returning
 * a view name. Each handler first calls checkSessionAndUser and returns its login forward if it
 * gives one. It then reads UserDetails from the session and builds a RelationshipDetailsService
 * for that user. Form data comes from the inherited model field. Results reach the view as a
 * responseText request attribute, either a backtick-separated string that starts with true or
 * false, or SUCCESS/FAILURE for delete, through the responsepage view.
 */
package com.quarazo.businessglossary.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;
import com.brivonix.mappingmanager.servlets.MappingServlet;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import unnamed.AuditLogger;
import unnamed.RelationshipDetailsUpdater;
import unnamed.RelationshipDetailsService;

public class RelationshipDetailsAction extends ErwinAction<RelationshipDetailsForm> {
	private static final Logger logger = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * Returns null only when a session exists and holds userDetails. Otherwise it stores the
	 * localized please-login text as passwordwrong and returns login. getSession(false) avoids
	 * creating a session. Any exception during the check also returns login, but without the
	 * message.
	 */
	@Override
	public String checkSessionAndUser(){
		HttpSession session	= request.getSession(false);
		UserDetails userDetails=null;
		String passwordwrong="";
		try{	
			if(session==null){
				passwordwrong = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin");
				request.setAttribute("passwordwrong",passwordwrong);
				return "login";
			}
			else{
				userDetails = (UserDetails)session.getAttribute("userDetails");
				if(userDetails==null){
					passwordwrong = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin");
					request.setAttribute("passwordwrong",passwordwrong);
					return "login";
				}
			}		
		}
		catch (Exception e){
			return "login";
		}
		return null;
	}
	
	public String addRelationshipDetails(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		// The session is non-null here, because checkSessionAndUser returned null only after
		// finding it and its userDetails.
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rs=null;
		RelationshipDetailsService service=new RelationshipDetailsService(userDetails);
		 // Marks the record as user-defined with "U" before saving; RelationshipMasterAction's
		 // grid lists masters by the same "U" code.
		 model.setDefinedBy("U");
		 rs=service.save(model);
		 if(rs.isRequestSuccess()){
			 // Success text is three backtick-separated parts, for example true`Relationship
			 // successfully saved`42 when the status carries 42 as its user object.
			 request.setAttribute("responseText", "true`Relationship successfully saved`"+rs.getUserObject());
		 }else{
			 request.setAttribute("responseText", "false`Failed to Add new Relationship");
		 }
		return "responsepage";
	}
	
	public String updateRelationshipDetails(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rs=null;
		RelationshipDetailsService service=new RelationshipDetailsService(userDetails);
		new RelationshipDetailsUpdater(service.userDetails);
		rs=RelationshipDetailsUpdater.update(model);
		// The audit entry is written whether or not the update succeeded. It records the form's
		// toString with every literal "null" substring removed, the record id, the
		// relationship-details object type id parsed to int, and the acting user's id.
		AuditLogger.log(DatabaseUtil.AUDIT_UPDATE,model.toString().replaceAll("null", ""),model.getId(),Integer.parseInt(AMMObjectTypes.RELATIONSHIP_DETAILS_ID),service.userDetails.getUserId());
		if(rs.isRequestSuccess()){
			 // The success text ends with the form's own id, not with a value from the status.
			 request.setAttribute("responseText", "true`Updated Successfully`"+model.getId());
		 }else{
			 request.setAttribute("responseText", "false`Updation Failed");
		 }
		return "responsepage";
	}
	
	public String isRelationShipDetailsExists(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rs=null;
		RelationshipDetailsService service=new RelationshipDetailsService(userDetails);
		rs=service.checkExists(model);
		// A null status is reported as false, the same as a failed one.
		if(rs!=null && rs.isRequestSuccess()){
				request.setAttribute("responseText", "true");
		}
		else{
				request.setAttribute("responseText", "false");
			
		}
		return "responsepage";
	}
	
	public String deleteRelationShipDetails(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		String id=request.getParameter("id");
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipDetailsService service=new RelationshipDetailsService(userDetails);
		// The id parameter must be a decimal integer; Integer.parseInt throws on null or
		// non-numeric text.
		RequestStatus rs=RelationshipDetailsService.deleteById(Integer.parseInt(id));
		if(rs!=null && rs.isRequestSuccess()){
			request.setAttribute("responseText","SUCCESS");
		}
		else{
			request.setAttribute("responseText","FAILURE");
		}
	return "responsepage";
	}

	
	public String validateRelationshipDetailsObject(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipDetailsService service=new RelationshipDetailsService(userDetails);
		RequestStatus rs=null;
		// Same precondition: the id parameter must parse as an int.
		int relationshipDetailsId=Integer.parseInt(request.getParameter("id"));
		new RelationshipDetailsUpdater(service.userDetails);
		rs=RelationshipDetailsUpdater.validateById(relationshipDetailsId);
		if(rs!=null && rs.isRequestSuccess()){
			request.setAttribute("responseText", "true");
		}else{
			request.setAttribute("responseText", "false");
		}
	return "responsepage";
	}
}
