/*
 * Serves an object's audit history two ways: showHistory puts the list from
 * AuditLogger.findHistory into the request as HISTORYLIST for the listing result, and
 * showHistoryTimeLine writes the AuditLogger.findTimeline list straight to the response as JSON.
 * Both read OBJECTID and OBJECTTYPEID from the request and pass the session user's id to the
 * lookup.
 */
package com.cs.cmm.util.action;

import com.cs.cmm.util.dao.HistoryForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.AuditLogger;
import unnamed.NodeDataManager;

public class HistoryAction extends ErwinAction<HistoryForm> {

	public String showHistory() {
		int objectId=0,objectTypeId=0;
		HttpSession session=request.getSession(false);
		UserDetails user =(UserDetails)session.getAttribute("userDetails");
		try{
			objectId=Integer.parseInt(request.getParameter("OBJECTID"));
		}catch(Exception e){
			throw new IllegalArgumentException("Invalid OBJECTID", e);
		}
		// OBJECTTYPEID is optional here: a missing or non-numeric value is swallowed and the
		// lookup runs with 0, while a bad OBJECTID fails the request.
		try{	
			objectTypeId=Integer.parseInt(request.getParameter("OBJECTTYPEID"));
		}catch(Exception e){}
		ArrayList<HistoryForm> toReturn=new ArrayList<HistoryForm>();
		NodeDataManager nodeManager=new NodeDataManager(user);
		toReturn=AuditLogger.findHistory(objectId, objectTypeId,user.getUserId());
		request.setAttribute("HISTORYLIST", toReturn);
		return "listing";
	}

	@SneakyThrows
	public String showHistoryTimeLine() {
		int objectId=0,objectTypeId=0;
		HttpSession session=request.getSession(false);
		UserDetails user =(UserDetails)session.getAttribute("userDetails");
		try{
			objectId=Integer.parseInt(request.getParameter("OBJECTID"));
			objectTypeId=Integer.parseInt(request.getParameter("OBJECTTYPEID"));
		}catch(Exception e){
			throw new IllegalArgumentException("Invalid OBJECTID or OBJECTTYPEID", e);
		}
		ArrayList toReturn=new ArrayList();
		toReturn=AuditLogger.findTimeline(objectId, objectTypeId,user.getUserId());
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
            ObjectMapper mapper=new ObjectMapper();
            // Lets Jackson serialize private fields directly, so the timeline items need no
            // getters.
            mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			out.print(mapper.writeValueAsString(toReturn));
		}
		// Null means Struts renders no result; the JSON already written is the whole response.
		return null;
	}
}
