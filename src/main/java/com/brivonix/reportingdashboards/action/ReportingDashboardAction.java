/*
 * Dashboard request handlers that each build a DashboardData, ask it for one dataset and hand the
 * result back in one of two ways. Chart and counter handlers print a JSON array or object straight
 * into the response and return null, while grid handlers store a list or map as request attributes
 * and return a view name. Most summary grids share the "reportingdashboardsummarygrid" view and
 * set reportDashboardFlag so that view knows which attribute to render. Layout and accordion
 * setters take the user id from the session's "userDetails", whereas the matching getters take it
 * from a loginUser request parameter and print JavaScript-encoded text.
 */
package com.brivonix.reportingdashboards.action;

import com.ads.mm.console.Console;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.DashboardData;

/**
 * The request and response fields used by every handler come from the ErwinAction base class,
 * since none are declared here; every handler builds its own DashboardData, so no state is kept
 * between calls.
 */
@SuppressWarnings({ "unused" })
public class ReportingDashboardAction extends ErwinAction<Console> {

	// SneakyThrows lets the checked IOException from getWriter leave the method without a throws
	// clause; JSON handlers that call getWriter carry it, while most grid handlers have no such
	// call and lack it.
	@lombok.SneakyThrows
	public String projectUtilisationData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getProjectUtilisationData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		// Null is returned in place of a view name because the body has already been written and
		// flushed; the other JSON chart handlers down to loadSystemSensitiveData follow the same
		// steps with a different DashboardData getter.
		return null;
	}
	@lombok.SneakyThrows
	public String projectBreakupSummaryData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getProjectBreakupSummaryData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();		
		return null;
	}
	@lombok.SneakyThrows
	public String mappingClassificationData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getMappingClassificationData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();		
		return null;
	}
	@lombok.SneakyThrows
	public String mappingAssignmentData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getMappingAssignmentData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	@lombok.SneakyThrows
	public String mappingStateData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getMappingStateData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	@lombok.SneakyThrows
	public String proActiveImpactAnalysisData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getProActiveImpactAnalysisData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();	 
		return null;
	}
	@lombok.SneakyThrows
	public String projectOrphanSourcesTargetsData(){
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getProjectOrphanSourcesTargetsData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	
	@lombok.SneakyThrows
	public String mmTestCasesStatusChartData(){
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getMmTestCasesStatusChartData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	
	@lombok.SneakyThrows
	public String projectTestCasesChartData(){
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getProjectTestCasesChartData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	
	@lombok.SneakyThrows
	public String mmUserTestCasesChartData(){
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getMmUserTestCasesChartData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	
	@lombok.SneakyThrows
	public String loadSystemOverviewData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getLoadSystemOverviewData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	@lombok.SneakyThrows
	public String loadSystemDetailsData() {
		// getSession(false) never creates a session, so this handler relies on a login having
		// already stored "userDetails"; with no session the next line dereferences null and the
		// request fails.
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		// Only this chart handler passes the session's UserDetails to the DashboardData
		// constructor, so its result can depend on who is logged in.
		DashboardData dbd = new DashboardData(userDetails);
		JSONArray dataArray=dbd.getLoadSystemDetailsData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;	
	}
	@lombok.SneakyThrows
	public String loadSystemUsageInMappingsData() {
		 DashboardData dbd = new DashboardData();
		    JSONArray dataArray=dbd.getLoadSystemUsageInMappingsData();
		    response.setContentType("application/json");
		    PrintWriter out= null;
		    out= response.getWriter();
		    out.print(dataArray);
		    out.flush();
		    return null;
	}
	@lombok.SneakyThrows
	public String loadSystemSensitiveData() {
		DashboardData dbd = new DashboardData();
		JSONArray dataArray=dbd.getLoadSystemSensitiveData();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;	
    }
	public String loadSystemOverviewById() {
		// The raw systemId parameter is passed on unchecked; it is null when the parameter is
		// absent, and what happens then is up to DashboardData.
		String systemId=request.getParameter("systemId");
		DashboardData dbd=new DashboardData();
		List systemOverviewList=dbd.getSystemOverviewById(systemId);
		request.setAttribute("systemOverviewList",systemOverviewList);
		// The returned string names a view, which reads the list stored under "systemOverviewList"
		// just above.
		return "loadsystemoverviewdashboardgrid";	
	}
	public String loadSystemEnvironmentsById() {
		String systemId=request.getParameter("systemId");
		DashboardData dbd=new DashboardData();
		List systemEnvironments=dbd.getSystemEnvironmentsById(systemId);
		request.setAttribute("systemEnvironments",systemEnvironments);
		return "loadsystemdashboardenvironmentsdetails";	
	}
	public String loadSystemTablesById() {
		String systemId=request.getParameter("systemId");
		DashboardData dbd=new DashboardData();
		List systemTablesList=dbd.getSystemTablesById(systemId);
		request.setAttribute("systemTablesList",systemTablesList);
		return "loadsystemdashboardtablesdetails";
	}
	@lombok.SneakyThrows
	public String mappingManagerStatistics() {
    	DashboardData dbd=new DashboardData();
		// Despite the variable name this is a single JSONObject, printed in its JSON text form.
		JSONObject dataArray=dbd.getMappingManagerStatistics();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataArray);
		out.flush();
		return null;
	}
	
	public String loadIntegrationProjSummary(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList integrationProjSummaryList=dbd.getIntegrationProjSummary(projId);
		request.setAttribute("integrationProjSummaryList", integrationProjSummaryList);
		// The flag value matches the method name and tells the shared summary grid view which of
		// the list attributes to draw; the next seven handlers repeat this with their own
		// attribute and flag.
		request.setAttribute("reportDashboardFlag", "loadIntegrationProjSummary");
		return "reportingdashboardsummarygrid"; 
	}
	
	public String loadMappingSummarybyState(){
		String stateId=request.getParameter("stateId");
		DashboardData dbd=new DashboardData();
		ArrayList mappingSummarybyStateList=dbd.getMappingSummaryByState(stateId);
		request.setAttribute("mappingSummarybyStateList", mappingSummarybyStateList);
		request.setAttribute("reportDashboardFlag", "loadMappingSummarybyState");
		return "reportingdashboardsummarygrid";
	}
	public String loadMappingStatusDtls(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList mappingStatusDtlsList=dbd.getMappingStatusDtls(projId);
		request.setAttribute("mappingStatusDtlsList", mappingStatusDtlsList);
		request.setAttribute("reportDashboardFlag", "loadMappingStatusDtls");
		return "reportingdashboardsummarygrid";
	}
	public String loadProjectSummaryforMappings(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList  projectMappingsList = dbd.getProjectSummaryForMappings(projId);
		request.setAttribute("projectMappingsList", projectMappingsList);
		request.setAttribute("reportDashboardFlag", "loadProjectSummaryforMappings");
		return "reportingdashboardsummarygrid";
	}
	public String loadProjectSummaryforSubjects(){  
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList  projectSubjectList = dbd.getProjectSummaryForSubjects(projId);
		request.setAttribute("projectSubjectList", projectSubjectList);
		request.setAttribute("reportDashboardFlag", "loadProjectSummaryforSubjects");
		return "reportingdashboardsummarygrid";
	}
	public String loadProjectSummaryforAssignedUsers(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList  projectAssignedUsersList = dbd.getProjectSummaryForAssignedUsers(projId);
		request.setAttribute("projectAssignedUsersList",projectAssignedUsersList);
		request.setAttribute("reportDashboardFlag", "loadProjectSummaryforAssignedUsers");
		return "reportingdashboardsummarygrid";
	}
	public String loadMappingAssignments(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList  mappingAssignmentsList = dbd.getMappingAssignments(projId);
		request.setAttribute("mappingAssignmentsList",mappingAssignmentsList);
		request.setAttribute("reportDashboardFlag", "loadMappingAssignments");
		return "reportingdashboardsummarygrid";
	}
	public String loadProactiveImpactAnalysis(){
		String projId=request.getParameter("projId");
		DashboardData dbd=new DashboardData();
		ArrayList  proactiveImpactAnalysisList = dbd.getProactiveImpactAnalysis(projId);
		request.setAttribute("proactiveImpactAnalysisList",proactiveImpactAnalysisList);
		request.setAttribute("reportDashboardFlag", "loadProactiveImpactAnalysis");
		return "reportingdashboardsummarygrid";
	}
	
	public String loadProjectOrphanSourcesTargetsDetailsSummaryGrid(){
		String projId=request.getParameter("projId");
		String detailsType=request.getParameter("detailsType");
		// The grid header string is sent to DashboardData together with projId and detailsType,
		// and is also echoed back as an attribute so the view can rebuild the same columns.
		String mapOrphanGridHeaderString=request.getParameter("mapOrphanGridHeaderString");
		DashboardData dbd=new DashboardData();
		// Unlike the other summary grids this one receives a Map, not a list.
		Map orphanMapSpecList=dbd.getProjectOrphanSourcesTargetsDetails(projId,mapOrphanGridHeaderString,detailsType);
		request.setAttribute("mapOrphanGridHeaderString", mapOrphanGridHeaderString);
		request.setAttribute("orphanMapSpecList",orphanMapSpecList);
		request.setAttribute("reportDashboardFlag","loadprojectorphansourcestargetssummary");
		return "reportingdashboardsummarygrid";
	}
	
	public String loadMMTCSummarybyStatus(){
		String statusId=request.getParameter("statusId");
		DashboardData dbd=new DashboardData();
		List  tcSummaryList = dbd.getMMTCSummaryByStatus(statusId);
		request.setAttribute("tcSummaryList",tcSummaryList);
		// The status, project and user variants all store their rows under "tcSummaryList" with
		// the same "loadtcsummary" flag, so the view renders them identically and only the filter
		// differs.
		request.setAttribute("reportDashboardFlag", "loadtcsummary");
		return "reportingdashboardsummarygrid";
	}
	
	public String loadTCSummarybyProject(){
		String projectId=request.getParameter("projectId");
		DashboardData dbd=new DashboardData();
		List  tcSummaryList = dbd.getTCSummaryByProject(projectId);
		request.setAttribute("tcSummaryList",tcSummaryList);
		request.setAttribute("reportDashboardFlag", "loadtcsummary");
		return "reportingdashboardsummarygrid";
	}
	
	public String loadMMTCSummarybyUser(){
		String userId=request.getParameter("userId");
		DashboardData dbd=new DashboardData();
		List  tcSummaryList = dbd.getMMTCSummaryByUser(userId);
		request.setAttribute("tcSummaryList",tcSummaryList);
		request.setAttribute("reportDashboardFlag", "loadtcsummary");
		return "reportingdashboardsummarygrid";
	}
	
	public String systemUtilizationData() {
		String systemId=request.getParameter("systemId");
		DashboardData dbd=new DashboardData();
		List sysDetailsList=dbd.getSystemUtilization(systemId);
		request.setAttribute("sysDetailsList",sysDetailsList);
		// Utilization and mapping usage grids use their own views rather than the shared summary
		// grid.
		return "systemutilizationgrid";
	} 
	public String systemUsageMappingsData() {
		String systemId=request.getParameter("systemId");
		DashboardData dbd=new DashboardData();
		List mappingUsageDetailsList=dbd.getSystemUsageMappings(systemId);
		request.setAttribute("mappingUsageDetailsList",mappingUsageDetailsList);
		return "systemmappingusagegrid";
	}
	@lombok.SneakyThrows
	public String loadSystemManagerDashBoardCntrs(){
		DashboardData dbd = new DashboardData();
		// Counters come back as one JSONObject and are written as JSON text with a null return,
		// like the chart handlers.
		JSONObject dataObj=dbd.getSystemManagerDashBoardCounters();
		response.setContentType("application/json");
		PrintWriter out= null;
		out= response.getWriter();
		out.print(dataObj);
		out.flush();
		return null;
	}
	public String saveMMDashBoardPortalLytPattern(){
		
		String lytPatternObj=request.getParameter("lytPatternObj");
		// The owner of the saved pattern is the logged-in user's id from the session, not a
		// request parameter; this needs an existing session holding "userDetails".
		String loginUser=((UserDetails)request.getSession(false).getAttribute("userDetails")).getUserId();
		DashboardData dbd = new DashboardData();
		// Nothing is written to the response and null is returned, so the client gets an empty
		// body whether or not the save did anything.
		dbd.saveMMDashBoardPortalLayoutPattern(lytPatternObj,loginUser);
		return null;
	}
	
	@lombok.SneakyThrows
	public String getMMDashBoardPortalLytPattern(){
		
		// The getter reads the user id from the loginUser request parameter, so the caller chooses
		// whose saved pattern is returned.
		String loginUser=request.getParameter("loginUser");
		DashboardData dbd = new DashboardData();
		String layoutPattern=dbd.getMMDashBoardPortalLayoutPattern(loginUser);
		
		PrintWriter out= null; 
		out= response.getWriter();
		// encodeForJavaScript escapes the stored text so it can be placed inside a JavaScript
		// string; no content type is set and the writer is not flushed here.
		out.print(ESAPI.encoder().encodeForJavaScript(layoutPattern));
		return null;
	}
	
	public String saveSMDashBoardPortalLytPattern(){
		
		String lytPatternObj=request.getParameter("lytPatternObj");
		// Same as the MM save but for the SM layout, again keyed by the session's user id.
		String loginUser=((UserDetails)request.getSession(false).getAttribute("userDetails")).getUserId();
		DashboardData dbd = new DashboardData();
		dbd.saveSMDashBoardPortalLayoutPattern(lytPatternObj,loginUser);
		return null;
	}
	
	@lombok.SneakyThrows
	public String getSMDashBoardPortalLytPattern(){
		
		String loginUser=request.getParameter("loginUser");
		DashboardData dbd = new DashboardData();
		String layoutPattern=dbd.getSMDashBoardPortalLayoutPattern(loginUser);
		
		PrintWriter out= null; 
		out= response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(layoutPattern));
		return null;
	}
	
	
	public String setMMProjectAccrdionOpenCell(){
		
		String activeCell=request.getParameter("activeCell");
		// The open accordion cell is saved per session user, and getMMProjectAccrdionOpenCell
		// reads it back by the loginUser parameter.
		String loginUser=((UserDetails)request.getSession(false).getAttribute("userDetails")).getUserId();
		DashboardData dbd = new DashboardData();
		dbd.setMMProjectAccordionOpenCell(activeCell,loginUser);
		return null;
	}
	
	@lombok.SneakyThrows
	public String getMMProjectAccrdionOpenCell(){
		
		String loginUser=request.getParameter("loginUser");
		DashboardData dbd = new DashboardData();
		String layoutPattern=dbd.getMMProjectAccordionOpenCell(loginUser);
		PrintWriter out= null;
		out= response.getWriter();
		// The value is printed JavaScript-encoded exactly like the layout patterns, though the
		// variable keeps the layoutPattern name.
		out.print(ESAPI.encoder().encodeForJavaScript(layoutPattern));
		return null;
	}
	
	public String setSMProjectAccrdionOpenCell(){
		
		String activeCell=request.getParameter("activeCell");
		String loginUser=((UserDetails)request.getSession(false).getAttribute("userDetails")).getUserId();
		DashboardData dbd = new DashboardData();
		dbd.setSMProjectAccordionOpenCell(activeCell,loginUser);
		return null;
	}
	
	@lombok.SneakyThrows
	public String getSMProjectAccrdionOpenCell(){
		
		String loginUser=request.getParameter("loginUser");
		DashboardData dbd = new DashboardData();
		String layoutPattern=dbd.getSMProjectAccordionOpenCell(loginUser);
		PrintWriter out= null;
		out= response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(layoutPattern));
		return null;
	}
	
	public String loadTargetTableDetails(){
		String   posStart;
	       String totalCount=request.getParameter("totalCount");
	  // With no posStart parameter the window starts at "0", so the first call shows the first
	  // page.
	  if(request.getParameter("posStart")!=null)
	      posStart=request.getParameter("posStart");
	  else
	      posStart="0";
	 int   posEnd;
	 // page of 100 rows; fall back to the total count when posStart is not numeric
	 try{
	     // The window is 100 rows past the start, for example posStart "200" gives posEnd 300; a
	     // non-numeric posStart throws NumberFormatException and the catch uses totalCount
	     // instead, and if totalCount is also missing or non-numeric that second parse throws out
	     // of the method.
	     posEnd= Integer.parseInt(posStart)+100;
	 }catch(Exception e){
	     posEnd=Integer.parseInt(totalCount);
	 }
	 
	DashboardData dbd=new DashboardData();
	 // posStart goes on as the original string while posEnd is turned back into a string by
	 // concatenation, so "200" and 300 arrive as "200" and "300".
	 List mappings=dbd.getTargetTables(posStart, posEnd+"");
	 request.setAttribute("tableList", mappings);
	 // totalCount and posStart are echoed back unchanged so the view can build its paging controls
	 // for the next request.
	 request.setAttribute("totalCount", totalCount);
	 request.setAttribute("posStart", posStart);
	 return "statisticstabledetails";
	}
	
    public String loadSourceTableDetails(){
        
    String   posStart;
    // Same paging as loadTargetTableDetails, but for source tables.
    String totalCount=request.getParameter("totalCount");
if(request.getParameter("posStart")!=null)
   posStart=request.getParameter("posStart");
else
   posStart="0";
 int   posEnd;
 // page of 100 rows; fall back to the total count when posStart is not numeric
 try{
     posEnd= Integer.parseInt(posStart)+100;
 }catch(Exception e){
     posEnd=Integer.parseInt(totalCount);
 }

DashboardData dbd=new DashboardData();
    // Rows go under the same "tableList" attribute and view as the target tables, so the view
    // cannot tell the two apart from the attribute alone.
    List mappings=dbd.getSourceTables(posStart, posEnd+"");
    request.setAttribute("tableList", mappings);
    request.setAttribute("totalCount", totalCount);
    request.setAttribute("posStart", posStart);
    return "statisticstabledetails";
    	  
      }
    
    public String loadUserDetails(){
        DashboardData dbd=new DashboardData();
        List userDetailsList=dbd.getUserDetailsList();
        request.setAttribute("userDetailsList", userDetailsList);
        return "statisticsuserdetails";
            	  
    }
    public String loadSubjectDetails(){
        DashboardData dbd=new DashboardData();
        List subjectDetailsList=dbd.getSubjectDetailsList();
        // The attribute key "subjectDetails" differs from the local variable name, and the view
        // must read that key.
        request.setAttribute("subjectDetails", subjectDetailsList);
        return "statisticssubjectdetails";
    }
    
    public String loadPosibleTuncationDetails(){
        DashboardData dbd=new DashboardData();
        // The list is stored under the same spelling as its key, "posibleTruncationDetails", which
        // the view has to match exactly.
        List posibleTruncationDetails=dbd.getPossibleTruncationDetails();
        request.setAttribute("posibleTruncationDetails", posibleTruncationDetails);
        return "statisticsposibletruncationdetails";
    }
    public String loadMappingDetails(){
        DashboardData dbd=new DashboardData();
        List mappingDetailsList=dbd.getMappingDetailsList();
         // Mapping rows are stored under "mappingDetails" for the statistics mapping view.
         request.setAttribute("mappingDetails", mappingDetailsList);
         return "statisticsmappingdetails";
    }
    
}
