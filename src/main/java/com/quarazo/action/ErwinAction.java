/*
 * Base Struts action that the other actions extend. Struts injects the servlet request and
 * response through the Aware setters, takes a fresh model object from getModel before the action
 * method runs, and delivers uploaded files through the upload setters. Checks return result names:
 * checkSessionAndUser gives login or active. The validRequestByUser overloads narrow down to the
 * list form, which runs that session check first, then calls ApplicationUtil.isRoleOrUserPermitted
 * and returns invalidaccess when refused.
 */
package com.quarazo.action;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

import unnamed.PermissionKeyBuilder;

public class ErwinAction<T> extends ActionSupport
        implements ModelDriven<T>, ServletRequestAware, ServletResponseAware {

	public enum ResponseComponent {
		FORM, GRID, JSON, TEXT
	}

	private static final Logger logger = Logger.getLogger(ErwinAction.class);

	//-- Fields for the uploaded file
	public File file;
	public String contentType;
	public String fileName = "";

	public HttpServletRequest request;
	public HttpServletResponse response;

	public T model;
	

	public String checkSessionAndUser() {
	    String toReturn="active";
	    HttpSession session=request.getSession(false);
	    try{
	    	// A missing session and a session without userDetails both go to login, with the
	    	// localized login-again message in passwordwrong.
	    	if(session==null) {
	    		request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
	            return "login";
	    	} else {
	    		UserDetails userDetailsObj = (UserDetails) session.getAttribute("userDetails");
	    			if(userDetailsObj == null){
	    				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
	                    return "login";
	    			}
	    	}
	    }
	    catch (Exception ex) {
	          ex.printStackTrace();
	          logger.log(Priority.ERROR, ex);
	          return "login";
	    }
	    return toReturn;
	}

	public String validRequestByUser(String objectId, String objectTypeId, PermissionServiceUtil.OBJECT_ACTION objectAction, APIConstants.Module module, ApplicationConstants.WebResponseType webResponseType, String encodeResponseType) {
		// With no separate parent type, the object's own type id is used to build the permission
		// key.
		return this.validRequestByUser(objectId, objectTypeId, objectTypeId, objectAction, module, webResponseType, encodeResponseType);
	}

	public String validRequestByUser(String objectId, String objectTypeId, String objectTypeIdParent, PermissionServiceUtil.OBJECT_ACTION objectAction, APIConstants.Module module, ApplicationConstants.WebResponseType webResponseType, String encodeResponseType) {
		// The permission key is built from the parent type id parsed to an int, the action and the
		// module.
		return this.validRequestByUser(objectId, objectTypeId, PermissionKeyBuilder.build(ApplicationUtil.parseInt(objectTypeIdParent), objectAction, module), webResponseType, encodeResponseType);
	}

	public String validRequestByUser(String objectId, String objectTypeId, String permissionId, ApplicationConstants.WebResponseType webResponseType, String encodeResponseType) {
		// An empty or null permissionId becomes an empty list, not a list holding an empty string.
		return this.validRequestByUser(objectId, objectTypeId, StringUtils.isEmpty(permissionId) ? Arrays.<String>asList() : Arrays.<String>asList(permissionId), webResponseType, encodeResponseType);
	}

	public String validRequestByUser(String objectId, String objectTypeId, List<String> permissionIdList, ApplicationConstants.WebResponseType webResponseType, String encodeResponseType) {
		// The session and user are checked first, so the session read below has already been seen
		// to exist with userDetails.
		String toReturn=checkSessionAndUser();
		if(!"active".equalsIgnoreCase(toReturn)){
			return toReturn;
		}
	    try{
	    	HttpSession session = request.getSession(false);
            UserDetails userDetailsObj = (UserDetails) session.getAttribute("userDetails");
        	boolean permitted = ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionIdList, userDetailsObj);
        	if (!permitted) {
    			// On refusal the page learns which response format and encoding to answer in; a
    			// null encodeResponseType becomes empty.
    			request.setAttribute("webResponseType", webResponseType.name());
    			request.setAttribute("encodeResponseType", StringUtils.trimToEmpty(encodeResponseType));
        		return "invalidaccess";
        	}
	    }catch (Exception ex) {
	          ex.printStackTrace();
	          logger.log(Priority.ERROR, ex);
	          return "login";
	    }
	    return toReturn;
	}
	
	public void setServletRequest(HttpServletRequest httpServletRequest) {
		this.request = httpServletRequest;
	}

	public void setServletResponse(HttpServletResponse httpServletResponse) {
		this.response = httpServletResponse;
	}

	public T getModel() {
		try {
			// Reads T from the class's generic superclass, so it works only for a class that
			// directly extends ErwinAction with a concrete type; HistoryAction, for example, gets
			// a new HistoryForm, and every call replaces model with a new instance.
			Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			model = clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			// If instantiation fails, the error is logged and the previous model, possibly null,
			// is returned.
			logger.log(Priority.ERROR, "Unable to instantiate model object", e);
		}

		return model;
	}

	public void setUpload(File file) {
		this.file = file;
	}

	public void setUploadContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setUploadFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUploadFileName() {
		return fileName;
	}

}
