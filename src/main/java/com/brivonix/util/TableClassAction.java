/*
 * Handles listing, form loading, adding, updating and deleting of table classes. Each method
 * builds a new TableClassService, puts data or a message into request attributes, and returns a
 * result name: "list", "load" or "responsepage". Add and update take the user id from the current
 * session's "userDetails" and pass it, with the bound form model, to the service.
 */
package com.brivonix.util;

import com.ads.forms.TableClassForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import unnamed.TableClassService;

public class TableClassAction extends ErwinAction<TableClassForm>{
	static Logger logger = Logger.getLogger(TableClassAction.class);
	@SuppressWarnings({ "rawtypes", "static-access" })
	public String listing() {
		TableClassService tableClassService=new TableClassService();
		List tableClassList=tableClassService.listTableClasses();
		// The list is exposed under "tableclasslist" for the "list" view.
		request.setAttribute("tableclasslist",tableClassList);
		return"list";
	}
	public String create(){
		request.setAttribute("tableClassNamesList", request.getParameter("tableClassNamesList"));
		return "load";
	}
	@SuppressWarnings("static-access")
	public String add() {
		RequestStatus status = null;
		String userId=null;
		// With false no new session is created, so the caller must already have a session holding
		// "userDetails".
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		userId = userDetails.getUserId();
		TableClassService tableClassService=new TableClassService();
		status=tableClassService.addTableClass(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText",LanguageUtil.getLangProperty(session,"com.ads.mm.settgs.sm.alert.tableclass.suceestoaddtable"));
			return "responsepage";
			
		} else {
			
			// A message without "Create failed" is shown as is with its number, e.g. status 7 with
			// "Name exists" gives "7 Name exists"; otherwise the localized add-failure text is
			// used.
			if(status.getStatusMessage().indexOf("Create failed") == -1){
				request.setAttribute("responseText", status.getStatusNumber()+" "+status.getStatusMessage());
			}else{
				request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.tableclass.failtoaddtable"));
			}
			return "responsepage";
		}
}
	@SuppressWarnings("deprecation")
	public String edit(){
		String tableClassName=request.getParameter("tableClassName");
		// Reverses XML escaping so that, for example, "&amp;" shows as "&" in the edit form.
		String tableClassDesc=StringEscapeUtils.unescapeXml(request.getParameter("tableClassDesc"));
		request.setAttribute("tableClassNamesList", request.getParameter("tableClassNamesList"));
		request.setAttribute("tableClassName",tableClassName);
		request.setAttribute("tableClassDesc",tableClassDesc);
		return "load";
	}

	@SuppressWarnings("static-access")
	public String update() {
		RequestStatus status = null;
		String userId=null;
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		userId = userDetails.getUserId();
		// The id comes from the raw request parameter and overwrites whatever the form binding
		// set.
		model.setTableClassId(request.getParameter("tableClassId"));
		TableClassService tableClassService=new TableClassService();
		status=tableClassService.updateTableClass(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.tableclass.suceestoupdatetable"));
			return "responsepage";
		} else {
			// Unlike add, every update failure gets the same localized message.
			request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.tableclass.failtoupdatetable"));
			return "responsepage";
		}
}
@SuppressWarnings({ "unused", "static-access" })
public String delete() {
	RequestStatus status = null;
	String tableClassId = request.getParameter("tableClassId");
	// With no id, nothing is deleted and no responseText is set.
	if(tableClassId != null) {
	TableClassService tableClassService= new TableClassService();
	status = tableClassService.deleteTableClass(tableClassId);
	if(status.isRequestSuccess()) {
		// The literal strings "true" and "false" are the reply body.
		request.setAttribute("responseText", "true");
	} else {
		request.setAttribute("responseText", "false");
	}
	} 
        return "responsepage";
	}
}
