/*
 * Produces the project mapping integration-status report. getOptionsPanel renders a project
 * drop-down: all projects for users with the com.ads.master permission, otherwise only the user's
 * own projects. The drop-down also has an "All Projects" entry valued -1 and an inline script that
 * reloads the report URL with the chosen projectId. getJasperPrint reads that projectId back,
 * treats -1 or absent as all projects, and makes sure a non-master user is assigned to a single
 * chosen project. It then runs the detail and summary queries and fills the report with both
 * result sets. Both methods require a session holding a UserDetails under "userDetails".
 */
package com.brivonix.report.modules;

import com.ads.users.permissions.AppSecurity;
import com.brivonix.report.helper.ReportModule;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import unnamed.ProjectSummary;
import unnamed.ProjectManager;
import unnamed.ReportDefinition;
import unnamed.SqlResourceLoader;

public class IntegrationStatus extends ReportModule{
    /**
     * Created eagerly when the class loads; getInstance returns this shared instance.
     */
    private static IntegrationStatus integrationStatusInstance = new IntegrationStatus();

    public static IntegrationStatus getInstance() {
        return integrationStatusInstance;
    }

    /**
     * The report files are named ProjectMappingIntegrationStatus rather than after this class.
     */
    public IntegrationStatus() {
        reportCode = "REPORTINTEGRATIONSTATUS";
        reportName = "Report_Integration_Status";
        reportTitle = "Integration_Status_Report";
        jrxmlFileName = "ProjectMappingIntegrationStatus.jrxml";
        jasperFileName = "ProjectMappingIntegrationStatus.jasper";
    }
    
    @Override
    public String getOptionsPanel(HttpServletRequest request, String displayName){
        StringBuilder optionsPanel = new StringBuilder();
        // The session's objectName is appended to reportCode to build the URL the drop-down
        // reloads.
        String objectName = (String) request.getSession().getAttribute("objectName");
        String parameterId = request.getParameter("projectId");
        ProjectManager projectManager = new ProjectManager();
        ArrayList projectList;
        // getSession(false) returns null when there is no session, and both lookups run before the
        // try, so a missing session or userDetails throws to the caller.
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        if(parameterId == null)
        {
            // With no projectId, "0" is used, so no project option is marked selected unless one
            // has id 0.
            parameterId = "0";
        }
        try{
            
            optionsPanel.append("Select Project: ");
            
            // On change, refreshReport navigates to this base URL plus "&projectId=" and the
            // selected value.
            optionsPanel.append("<select style='width: 200px;' id='projectId' name='projectId' onChange='javascript:refreshReport(\"" +
                                ReportModuleManager.buildReportURL(reportCode + "_" + objectName, displayName) + "\");'>");

            // -1 is the sentinel that getJasperPrint maps back to "all projects".
            optionsPanel.append("<option value='-1'>");
            optionsPanel.append("All Projects");
            optionsPanel.append("</option>");
            
            boolean isSelectedProject;
            String selectedStr = "selected='true'";
            // master users see all projects, others only the projects of their user id
            if(AppSecurity.isPermitted("com.ads.master", (UserDetails)session.getAttribute("userDetails")))
            {
                projectList = projectManager.getAllProjects();
            }
            else
            {
                projectList = projectManager.getProjectsForUser(userId);
            }
            
            // build out all the options
            int numProjects = projectList.size();
            for(int projectsIndex = 0; projectsIndex < numProjects; projectsIndex++)
            {
                ProjectSummary project = (ProjectSummary) projectList.get(projectsIndex);
                
                // The parameter is compared as text with the integer id, so projectId=12 selects
                // the project whose id is 12.
                isSelectedProject = parameterId.equals(Integer.toString(project.id));

                if(isSelectedProject)
                {
                    optionsPanel.append("<option value='" + project.id + "' " + selectedStr + ">");
                }
                else
                {
                    optionsPanel.append("<option value='" + project.id + "'>");
                }       

                // The project name is HTML-escaped, while the numeric id is written directly into
                // the value attribute.
                optionsPanel.append(StringEscapeUtils.escapeHtml(project.name));                
                optionsPanel.append("</option>");
            }
            
            optionsPanel.append("</select>");
            
            optionsPanel.append("<script>");
            
            optionsPanel.append("function refreshReport(location) {");
                optionsPanel.append("document.location = location + '&' + buildParams();");
            optionsPanel.append("}");
            
            optionsPanel.append("function buildParams() {");
                optionsPanel.append("var params = '';");
                optionsPanel.append("var key = '';");
                optionsPanel.append("var val = '';");
                
                optionsPanel.append("key = \"projectId\";");
                
                optionsPanel.append("val = document.getElementById(\"projectId\").value;");
                
                optionsPanel.append("params = key + '=' + val;");
                
                optionsPanel.append("return params;");              
            optionsPanel.append("}");
            
                         
            
            optionsPanel.append("</script>");
        }catch(Exception ex){
            
        }
        // Any exception above is ignored, so the markup built up to that point is returned, even
        // if it is incomplete.
        return optionsPanel.toString();
    }    

    /**
     * Returns null when a non-master user asks for a project not assigned to them, or when any
     * step throws.
     */
    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection){
        
        JasperReport jasperReport = null;
        JasperPrint jasperPrint = null;
        String parameterId = request.getParameter("projectId");
        // Prepared statements which need to be released in the finally block
        PreparedStatement pstatIntegrationStatusDtal = null;
        PreparedStatement pstatIntegrationStatusSummery = null;
        PreparedStatement pstatdat = null;
        ResultSet rsIntegrationStatusDtal = null;
        ResultSet rsIntegrationStatusSummery = null;
        ResultSet rsdat = null;
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        List ProjectIdsList = new ArrayList();
        // "-1" from the "All Projects" option becomes null, which selects the all-projects branch
        // below.
        if(parameterId != null && parameterId.equals("-1")){
            parameterId = null;
        }
        
        try{
            File reportFile = new File(context.getRealPath("/reports/" + jasperFileName));
                      
            if (!reportFile.exists())
            {
                    throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }
            
            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);
            String prjid ;
            ArrayList param_proj = new ArrayList();

            // Single-project path: for non-master users, every assigned project id is scanned, and
            // the report is refused unless one of them equals the requested id.
            if(parameterId != null){
                if(!AppSecurity.isPermitted("com.ads.master", (UserDetails)session.getAttribute("userDetails"))){
                    String queryForProjectList = SqlResourceLoader.loadSql("com.brivonix.report.modules.integrationstatus.getAllProjIdsWithUserId");
                    pstatdat = connection.prepareStatement(queryForProjectList);
                    pstatdat.setString(1, userId);
                    rsdat = pstatdat.executeQuery();
                    boolean isAssignedProject = false;
                    while(rsdat.next()){
                        if(parameterId.equals(rsdat.getString("PROJ_ID"))){
                            isAssignedProject = true;
                        }
                    }
                    if(!isAssignedProject){
                        // The finally block still runs on this return, so the lookup statement and
                        // its result set are released.
                        return null;
                    }
                }
                // param_proj holds only the one requested id, and it becomes the PROJECTID report
                // parameter.
                param_proj.add(parameterId);
            }
            else{
                // All-projects path: master users get every PROJ_ID in PROJECT, other users only
                // their assigned ids.
                if(AppSecurity.isPermitted("com.ads.master", (UserDetails)session.getAttribute("userDetails"))){
                    pstatdat = connection.prepareStatement("SELECT PROJ_ID FROM PROJECT");
                }
                else{
                    String queryForProjectList = SqlResourceLoader.loadSql("com.brivonix.report.modules.integrationstatus.getAllProjIdsWithUserId");
                    pstatdat = connection.prepareStatement(queryForProjectList);
                    pstatdat.setString(1, userId);
                }
                rsdat = pstatdat.executeQuery();
                while(rsdat.next()){
                    ProjectIdsList.add(rsdat.getString("PROJ_ID"));
                }
                // Assigned ids 3, 5 and 9 give "3,5,9"; with no rows, StringUtils.join returns an
                // empty string rather than null.
                prjid = StringUtils.join(ProjectIdsList.iterator(), ",");
                parameterId = prjid;
            }
            
            String integrationStatusDtal = SqlResourceLoader.loadSql("com.brivonix.report.modules.integrationstatus.projmapintstatusdtls");
            pstatIntegrationStatusDtal = connection.prepareStatement(integrationStatusDtal);
            // The single id or the joined list is bound as one string value, both here and in the
            // summary query.
            pstatIntegrationStatusDtal.setString(1, parameterId);
            rsIntegrationStatusDtal = pstatIntegrationStatusDtal.executeQuery();

            String integrationStatusSummery = SqlResourceLoader.loadSql("com.brivonix.report.modules.integrationstatus.projmapintstatussummery");
            pstatIntegrationStatusSummery = connection.prepareStatement(integrationStatusSummery);
            pstatIntegrationStatusSummery.setString(1, parameterId);            
            rsIntegrationStatusSummery = pstatIntegrationStatusSummery.executeQuery();
            
            Map parameterMap = new HashMap(); 
            // Pass parameters to the report
            parameterMap.put("SUBREPORT_DIR", reportFile.getParentFile() +  "/");
            // parameterId is non-null at this point in both branches, so PROJECTID is always
            // param_proj: the one id, or an empty list when all projects were requested.
            parameterMap.put("PROJECTID", (parameterId != null)? param_proj : parameterId);
            parameterMap.put("INT_STATUS_DTLS_RS",new JRResultSetDataSource(rsIntegrationStatusDtal));
            parameterMap.put("INT_STATUS_SUMMERY_RS",new JRResultSetDataSource(rsIntegrationStatusSummery));
            parameterMap.put("LICENSEDTO", Authorizer.getCompanyName());
            parameterMap.put("ANALYTIXFOOTER", "© 2018 Example Corp. All rights reserved");
            parameterMap.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
            
            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + parameterMap);

            jasperPrint = JasperFillManager.fillReport(jasperReport, parameterMap, connection);
    
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        finally{
            // Result sets and statements are released in pairs; the pairs for statements that were
            // never prepared are still null.
            ADSConnectionPool.release(rsdat, pstatdat);
            ADSConnectionPool.release(rsIntegrationStatusDtal, pstatIntegrationStatusDtal);
            ADSConnectionPool.release(rsIntegrationStatusSummery, pstatIntegrationStatusSummery);
        }
        return jasperPrint;
    }
    
    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context, Connection connection) {
		// This module always throws here; it can only be filled through getJasperPrint.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
