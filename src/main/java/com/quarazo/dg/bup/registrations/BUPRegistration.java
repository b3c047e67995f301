/*
 * Serves the requests that manage BUP registrations: listing, creating, reading, updating and
 * deleting them, checking and testing their URLs, and reading or saving per-object visibility
 * settings. Most handlers build a fresh BupRegistrationService, give it the session's userDetails,
 * and call it or the validator. They hand the outcome to the "responsepage" view through the
 * responseText request attribute, often as a success flag and message joined by a backtick. When
 * validation passes on create, update or delete, an audit entry is logged and its status becomes
 * the reply. The last two handlers write JSON straight to the response instead.
 */
package com.quarazo.dg.bup.registrations;

import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.quarazo.dg.bup.registrations.vo.BUPRegistrationForm;
import com.quarazo.dg.bup.registrations.vo.ObjectVisibility;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

import unnamed.AuditLogger;
import unnamed.BupRegistrationService;
import unnamed.BupRegistrationValidator;
import unnamed.PassiveArchiveLookup;

public class BUPRegistration extends ErwinAction<BUPRegistrationForm >
{	private static final Logger logger = Logger.getLogger (BUPRegistration.class);
    
    /**
     * Needs an existing session, because getSession(false) returns null when there is none and the
     * userDetails lookup then throws. The list from findAll goes to the grid view as
     * registeredBupList.
     */
    public String getAllRegistered()
    {
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails");
    	request.setAttribute("registeredBupList",service.findAll());
    	return "loadregistrationsgrid";
    }
    
    public String registerNewBUP()
    {
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails");
    	BUPRegistrationForm form=this.model;
    	
    	RequestStatus statusObj=new BupRegistrationValidator().validateNew(form);
    	
    	if(statusObj.isRequestSuccess())
    	{
    		 // The audited record id is parsed from the validator's status id, so a non-numeric id
    		 // throws NumberFormatException. Every "null" substring is stripped from the form
    		 // text, turning "url":"null" into "url":"". The audit status then replaces the
    		 // validation status in the reply.
    		 statusObj=AuditLogger.log(DatabaseUtil.AUDIT_INSERT,form.toString().replaceAll("null",""),Integer.parseInt(statusObj.getId()),Integer.parseInt(AMMObjectTypes.BUP_DETAILS_ID),service.userDetails.getUserId());
    	}

    	// The reply is the flag, a backtick, then the message, so the client splits on the
    	// backtick.
    	request.setAttribute("responseText",statusObj.isRequestSuccess()+"`"+statusObj.getStatusMessage());
	   	return "responsepage";	
    }
    
    public String getBupUrl()
    {
    	BupRegistrationService service=new BupRegistrationService();
    	
    	request.setAttribute("responseText",service.findBupUrl());
	   	return "responsepage";	
    }

    public String updateRegisteredBUP()
    {
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails");
    	BUPRegistrationForm form=this.model;
    
    	RequestStatus statusObj=new BupRegistrationValidator().validateUpdate(form);
    	
    	if(statusObj.isRequestSuccess())
    	{

    		 // Unlike creation, the audited id here comes from the submitted form itself.
    		 statusObj=AuditLogger.log(DatabaseUtil.AUDIT_UPDATE,form.toString().replaceAll("null",""), form.getId(),Integer.parseInt(AMMObjectTypes.BUP_DETAILS_ID),service.userDetails.getUserId());
      	
    	}
		request.setAttribute("responseText",statusObj.isRequestSuccess()+"`"+statusObj.getStatusMessage());
		return "responsepage";

    }
    
    /**
     * A missing or non-numeric id parameter makes parseInt throw before any lookup. An unknown id
     * yields an empty JSON object; otherwise the reply is an object with id, url, name and
     * description.
     */
    public String getRegisteredBUP()
    {	
    	String id= request.getParameter("id");
    	
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails");
    	
    	BUPRegistrationForm form = service.findById(Integer.parseInt(id));
    	if (form == null)
    	{
    		request.setAttribute("responseText",new JSONObject());
    		return "responsepage";
    	}
  
    	JSONObject jInner= new JSONObject();
    	jInner.put("id",form.getId());
    	jInner.put("url",form.getUrl());
    	jInner.put("name",form.getName());
    	jInner.put("description",form.getDescription());
    	
    	request.setAttribute("responseText",jInner);
     	return "responsepage";
    }

    /**
     * Loads the stored record before validating, so the audit log records the stored text of what
     * is deleted.
     */
    public String deleteRegisteredBUP()
    {
    	String id= request.getParameter("id");
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails"); 
    	int idInt=Integer.parseInt(id);
    	RequestStatus statusObj= new RequestStatus();
    	BupRegistrationValidator validator = new BupRegistrationValidator();
    	BUPRegistrationForm obj = service.findById(idInt);
		
		if (obj != null) 
		{
			statusObj = validator.validateDelete(idInt);
			if(statusObj.isRequestSuccess())
			{	
				statusObj=AuditLogger.log(DatabaseUtil.AUDIT_DELETE,obj.toString().replaceAll("null","") , idInt, Integer.parseInt(AMMObjectTypes.BUP_DETAILS_ID),service.userDetails.getUserId());
			}
		}
		else
		{
			// The flag here comes from a fresh RequestStatus, with only the message set.
			statusObj.setStatusMessage("Invalid Id");
			
		}
		
		
		request.setAttribute("responseText",statusObj.isRequestSuccess()+"`"+statusObj.getStatusMessage());
		return "responsepage";
    
    }

    /**
     * Replies with the bare flag, true or false, and no message.
     */
    public String isURLExists()
    {
    			
    		BupRegistrationService service=new BupRegistrationService();
    		
    		String url= request.getParameter("url");
    		RequestStatus statusObj=service.urlExists(url);
    		
    		request.setAttribute("responseText",statusObj.isRequestSuccess()+"");
     		return "responsepage";
    	 	   	
    }
    
    /**
     * The id is parsed only so that a non-numeric id fails before the connection test. The test
     * itself uses just the url.
     */
    public String testBUPConnection()
    {
    	String id= request.getParameter("id");
    	String url=request.getParameter("url");
    	BupRegistrationService service=new BupRegistrationService();
    	HttpSession session= request.getSession(false);
    	service.userDetails=(UserDetails) session.getAttribute("userDetails"); 
    	int idInt=Integer.parseInt(id);
    	RequestStatus statusObj=service.testConnection(url);
		
		// Four backtick-separated parts: the flag, the id as sent, the status user object (or an
		// empty string when it is null), and the message.
		request.setAttribute("responseText",statusObj.isRequestSuccess()+"`"+id+"`"+(statusObj.getUserObject() == null? "":statusObj.getUserObject())+"`"+statusObj.getStatusMessage());
		return "responsepage";
    }
    
    /**
     * SneakyThrows lets the checked exceptions from Jackson parsing leave the method without a
     * throws clause. A null or blank parameter replies false without touching the service.
     */
    @SneakyThrows
    public String saveObjectVisibility()
    {
    	String objectVisibilityJSON = request.getParameter("objectVisibilityJSON");
    	
    	if(!Objects.isNull(objectVisibilityJSON) && !objectVisibilityJSON.trim().isEmpty())
    	{
    		ObjectMapper objectMapper = new ObjectMapper();
    		// The JSON must be an array of objects whose keys match ObjectVisibility's properties,
    		// and unknown keys make readValue throw.
    		List<ObjectVisibility> objectVisibilities = objectMapper.readValue(objectVisibilityJSON, new TypeReference<List<ObjectVisibility>>() {});
    		
    		BupRegistrationService  bupService = new BupRegistrationService();
    		RequestStatus<List<ObjectVisibility>> requestStatus = bupService.validateVisibilities(objectVisibilities);
    		
        	// the visibilities are only saved when validation passes
        	if(requestStatus.isRequestSuccess())
        	{
        		requestStatus = bupService.saveVisibilities(objectVisibilities);
        	}
        	request.setAttribute("responseText",requestStatus.isRequestSuccess());
    	}
    	else
    	{
        	request.setAttribute("responseText",false);
    	}
    	
    	return "responsepage";
    }
    
    /**
     * Writes the visibility list for the objectTypeId parameter as JSON straight to the response,
     * passing the id on as an unparsed string. The try block closes the writer, and the method
     * returns null instead of a view name.
     */
    @SneakyThrows
    public String getObjectVisibilities()
    {
    	String objectTypeId = request.getParameter("objectTypeId");    	
    	
    	try (PrintWriter out = response.getWriter())
    	{
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();


			BupRegistrationService bupService = new BupRegistrationService();
			List<ObjectVisibility> visibilities = bupService.findVisibilities(objectTypeId);

			String json = objectMapper.writeValueAsString(visibilities);
			
			out.print(json);
    	}
    	
    	return null;
    }
    
    /**
     * Follows the same pattern as getObjectVisibilities, serializing whatever
     * PassiveArchiveLookup.findAll returns.
     */
    @SneakyThrows
    public String getAllSystems()
    {
    	try (PrintWriter out = response.getWriter())
		{
    		response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			
			PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();

			List<?> files = passiveArchiveLookup.findAll();

			String json = objectMapper.writeValueAsString(files);
			
			out.print(json);
		}
    	
    	return null;
    }
       
}//end of class
