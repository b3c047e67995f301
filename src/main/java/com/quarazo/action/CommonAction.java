/*
 * Answers two permission checks for the client. Each answer goes into the responseText request
 * attribute with the responsepage result, or else comes back as invalidaccess flagged for a JSON
 * reply.
 */
package com.quarazo.action;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

import java.util.Arrays;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

import unnamed.UserPathAuthConfig;

public class CommonAction extends ErwinAction<Object> {
	private final static Logger logger=Logger.getLogger(CommonAction.class.getName());
	
    public String isUserPermittedToAction() {
    	UserPathAuthConfig authConfig = ApplicationUtil.getUserPathAuthConfig(request, request.getParameter("actionPath"));
    	// No auth config for the actionPath counts as permitted; only a config marked not
    	// permitted is refused.
    	if (authConfig != null) {
    		if (!authConfig.permitted) {
    			request.setAttribute("webResponseType", ApplicationConstants.ResponseFormat.JSON.name());
    			return "invalidaccess";
    		}
    	}
    	request.setAttribute("responseText", "{\"hasNoAccess\": false}");
		return "responsepage";
    }
    
    public String isUserPermittedToObject() {
    	String objectId = request.getParameter("objectId");
    	String objectTypeId = request.getParameter("objectTypeId");
    	String permissionIdList = request.getParameter("permissionIdList");
        HttpSession session = request.getSession(false);
        if (session == null) {
        	request.setAttribute("webResponseType", ApplicationConstants.ResponseFormat.JSON.name());
        	return "invalidaccess";
        }
        UserDetails userDetailsObj = (UserDetails) session.getAttribute("userDetails");
        // permissionIdList is split on commas, so 3,7 becomes the list [3, 7]; a null or empty
        // value is passed as null, not as an empty list.
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, StringUtils.isEmpty(permissionIdList) ? null : Arrays.asList(permissionIdList.split(",")), userDetailsObj);
    	// The answer is set as a Boolean, not as a JSON string like the other check's answer.
    	request.setAttribute("responseText", permitted);
		return "responsepage";
    }
}
