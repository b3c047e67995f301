/*
 * Web action that lists, loads, creates, updates and deletes column classes. Each call makes a new
 * ColumnClassService2, puts its results into request attributes and returns a view name: "list",
 * "load" or "responsepage". add and update send the bound form object model and the session user's
 * id to the service, and turn the returned RequestStatus into the text stored under
 * "responseText".
 */
package com.brivonix.util;

import com.ads.forms.ColumnClassForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import unnamed.ColumnClassService2;

public class ColumnClassAction extends ErwinAction<ColumnClassForm> {
	private static final Logger log = Logger.getLogger(ColumnClassAction.class);
	
	
	public String listing(){			    		    	
    	
		ColumnClassService2 ccService = new ColumnClassService2();
    	List columnClassList = ccService.getColumnClassList();
    	request.setAttribute("columnClassList", columnClassList);
    	    	
		return "list";
    	
	}

	public String create(){
		
		request.setAttribute("columnClassNamesList", request.getParameter("columnClassNamesList"));
    	return "load";
    	
	}
	
	public String add(){
		String responsePage = "responsepage";
		
		// add needs an existing session that holds "userDetails". getSession(false) gives null
		// when there is no session, and the next line then throws NullPointerException.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String userId = userDetails.getUserId();
		String responseText = null;
		
		ColumnClassService2 ccService = new ColumnClassService2();
		 		
		RequestStatus response = ccService.createColumnClass(model, userId);
		
		if(response.isRequestSuccess()){
			responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.columnclass.suceestoaddcolumn");
		}else{
			
			// A failure message without "Create failed" is shown as it is, prefixed by its status
			// number, as "<number> <message>". A message containing it is replaced by the
			// localized generic failure text.
			if (response.getStatusMessage().indexOf("Create failed")== -1) {
        		responseText =  response.getStatusNumber() + " " + response.getStatusMessage();
			}else{
				responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.columnclass.failtoaddcolumn");
			}
		}
		request.setAttribute("responseText", responseText);
		return responsePage;
	}
	
	public String edit(){			
		
		String columnClassId = request.getParameter("columnClassName");
    	// The description arrives XML-escaped and is unescaped before the form shows it, so
    	// "&amp;" becomes "&".
    	String columnClassDesc = StringEscapeUtils.unescapeXml(request.getParameter("columnClassDesc"));
  
    	request.setAttribute("columnClassNamesList", request.getParameter("columnClassNamesList"));
    	request.setAttribute("columnClassName", columnClassId);
    	request.setAttribute("columnClassDesc", columnClassDesc);
    	
		return "load";
	}
	
	public String update(){
		String responsePage = "responsepage";
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String userId = userDetails.getUserId();
		String responseText = null;
		
		model.setColumnClassId(request.getParameter("columnClassId"));
				
		ColumnClassService2 ccService = new ColumnClassService2();
		
		RequestStatus response = ccService.updateColumnClass(model, userId);
		
		if(response.isRequestSuccess()){
			responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.columnclass.suceestoupdatecolumn");			
		}else{
		
			// Unlike add, every update failure shows the same localized text, and the service's
			// status message is never displayed.
			responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.columnclass.failtoupdatecolumn");			
		}
		request.setAttribute("responseText", responseText);
		return responsePage;		
	}
	
	public String delete() {			
		String responsePage = "responsepage";
		String columnClassId =  request.getParameter("columnClassId");
		
		// With no columnClassId parameter, nothing is deleted and no responseText is set, but the
		// response page still renders. Otherwise responseText is the literal "true" or "false".
		if (columnClassId != null) {
			ColumnClassService2 ccService = new ColumnClassService2();
			RequestStatus response = ccService.deleteColumnClass(columnClassId);
			if(response.isRequestSuccess()) {
				request.setAttribute("responseText", "true");
			}else{
				request.setAttribute("responseText", "false");
			}
		}		
		return responsePage;
	}
    	
	
}
