/*
 * Handles relationship master requests: loading the add/edit form, add, existence check, delete,
 * the relationships grid, update, preview and object-type validation. Every handler uses the same
 * guard as the details action: checkSessionAndUser first, then userDetails from the session and a
 * RelationshipMasterService for that user. Simple outcomes go out as a responseText attribute
 * through responsepage. Loaders put lists or forms into request attributes and return their own
 * view name. The grid handler alone combines two services, attaching detail rows to their masters
 * in memory.
 */
package com.quarazo.businessglossary.action;

import com.quarazo.action.ErwinAction;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;
import com.quarazo.businessglossary.form.RelationshipMasterForm;
import com.brivonix.mappingmanager.servlets.MappingServlet;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import unnamed.RelationshipMasterListService;
import unnamed.RelationshipDetailsService;
import unnamed.RelationshipMasterService;

public class RelationshipMasterAction extends ErwinAction<RelationshipMasterForm> {
	private static final Logger logger = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * Null means the request may proceed. login means the session or its userDetails is missing,
	 * or the check threw; only the first two cases set the passwordwrong message.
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
	
	public String loadRelationshipMasterForm(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		// Object types are loaded for both add and edit, before the flag is read.
		List objectTypesList = RelationshipMasterService.getObjectTypes();
		request.setAttribute("objectTypesList", objectTypesList);
		// loadFlag is required, because equals is called on it directly. Only EDIT loads an
		// existing master by id; any other value leaves the form without a stored master.
		String loadFlag=request.getParameter("loadFlag");
		if(loadFlag.equals("EDIT")){
			int id=ApplicationUtil.parseInt(request.getParameter("id"));
			RelationshipMasterForm relationshipMasterForm=RelationshipMasterService.loadMaster(id);
			request.setAttribute("relationshipMasterForm", relationshipMasterForm);
		}
		// loadFlag is passed to the view unchanged, whichever branch ran.
		request.setAttribute("loadFlag", loadFlag);
	return "relationshiptypesform";
	}
	
	public String addRelationshipMaster(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		RequestStatus rs=service.save(model);
		if(rs!=null && rs.isRequestSuccess()){
			// On success the text is true, a message and the status's user object,
			// backtick-separated.
			request.setAttribute("responseText", "true`Added Successfully`"+rs.getUserObject());
		}else{
			// Failure sends a bare false with no message, unlike the details add.
			request.setAttribute("responseText", "false");
		}
	return "responsepage";
	}
	
	public String isRelationshipMasterExists(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		RequestStatus rs=RelationshipMasterService.exists(model);
		if(rs!=null && rs.isRequestSuccess()){
			request.setAttribute("responseText", "true");
		}
		else{
			request.setAttribute("responseText", "false");
		}
	return "responsepage";
	}
	
	
	public String deleteRelationShip(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		String id=request.getParameter("id");
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		// The id parameter must be a decimal integer, or Integer.parseInt throws.
		RequestStatus rs=RelationshipMasterService.deleteById(Integer.parseInt(id));
		if(rs!=null && rs.isRequestSuccess()){
			request.setAttribute("responseText","SUCCESS");
		}
		else{
			request.setAttribute("responseText","FAILURE");
		}
	return "responsepage";
	}
	
	/**
	 * Picks one of three levels by requestType. Null or ALL builds every user-defined master with
	 * its details attached (loadLevlFlag ALL). ROOT lists only the masters (MASTERS). Any other
	 * value loads one master by id with its details (DETAILS). All three render the
	 * relationshipsgrid view.
	 */
	public String loadRelationsShipsGrid()
	{
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String requestType=request.getParameter("requestType");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		if(requestType==null || "ALL".equals(requestType)){
			 new RelationshipMasterListService();
			 List<RelationshipMasterForm> masters = RelationshipMasterListService.getMastersByDefinedBy("U");
			 RelationshipDetailsService detailsService = new RelationshipDetailsService(service.userDetails);
			 // -1 is passed as the master id, and the loop below groups the result by each row's
			 // rmId, so the list is treated as spanning several masters.
			 List<RelationshipDetailsForm> details=detailsService.getDetailsByMasterId(-1);
			 // With no details, the masters are sent as returned and nothing is attached.
			 if(!details.isEmpty()){
				 // Indexes the masters by id so each detail finds its master in one lookup; if two
				 // masters share an id, the later one wins.
				 Map<Integer, RelationshipMasterForm> mastersMap = new HashMap<Integer, RelationshipMasterForm>();
				 for (RelationshipMasterForm master : masters) {
					 mastersMap.put(master.getId(), master);
				 }
				 for (RelationshipDetailsForm relationshipDetails : details) {
					 // Each detail's rmId is expected to match one of the user-defined masters
					 // loaded above.
					 RelationshipMasterForm master=mastersMap.get(relationshipDetails.getRmId());
					 List<RelationshipDetailsForm> dtls=master.getRelationshipDetails();
					 // A master with no list yet gets a new LinkedList. For example, three details
					 // with rmId 5 end up in one list on master 5, in fetch order.
					 if(dtls==null)dtls=new LinkedList<RelationshipDetailsForm>();
					 dtls.add(relationshipDetails);
					 master.setRelationshipDetails(dtls);
				}
			 }
			 request.setAttribute("relationshipMasters", masters);
			 request.setAttribute("loadLevlFlag","ALL");
		}
		else{
			if(requestType!=null && "ROOT".equals(requestType)){
				List<RelationshipMasterForm> objectTypeslist=RelationshipMasterService.getMastersByDefinedBy("U");
				request.setAttribute("relationshipMasters", objectTypeslist);
				request.setAttribute("loadLevlFlag","MASTERS");
			}else{
				// Any requestType other than ALL or ROOT takes this path and needs an id
				// parameter.
				int id=ApplicationUtil.parseInt(request.getParameter("id"));
				RelationshipMasterForm relationshipMasterForm=RelationshipMasterService.findMaster(id);
				request.setAttribute("relationshipMaster", relationshipMasterForm);
				request.setAttribute("relationshipDetails", relationshipMasterForm.getRelationshipDetails());
				request.setAttribute("loadLevlFlag","DETAILS");
			}
		}
		return "relationshipsgrid"; 
	}
	
	public String updateRelationshipMaster(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		// associationsExist goes to the service as the raw parameter string, which may be null.
		String associationsExist=request.getParameter("associationsExist");
		RequestStatus rs=service.update(model,associationsExist);
		// Both success and failure texts are plain messages with no true/false prefix.
		if(rs.isRequestSuccess()){
			request.setAttribute("responseText", "Association Updated successfully");
		}else{
			request.setAttribute("responseText", "Failed");
		}
		return "responsepage";
	}
	
	public String previewRelationships(){
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		int id=ApplicationUtil.parseInt(request.getParameter("id"));
		// Same lookup as the DETAILS grid level, but rendered by the previewrelationships view.
		RelationshipMasterForm relationshipMasterForm=RelationshipMasterService.findMaster(id);
		request.setAttribute("relationshipMaster", relationshipMasterForm);
		request.setAttribute("relationshipDetails", relationshipMasterForm.getRelationshipDetails());
		return "previewrelationships";
	}
	
	public String validateRelationshipObjectTypes()
	{
		String loginForward=checkSessionAndUser();
		if(loginForward!=null){
			return loginForward;
		}
		UserDetails userDetails = null;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		RelationshipMasterService service=new RelationshipMasterService(userDetails);
		String id=request.getParameter("id");
		// The id is passed as the raw string; this method does no parsing of its own.
		RequestStatus requestStatus=RelationshipMasterService.validateObjectTypes(id);
		if(requestStatus!=null && requestStatus.isRequestSuccess()){
			request.setAttribute("responseText", "true");
		}
		else{
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}
	
}
