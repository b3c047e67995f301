/*
 * Builds the system-details report: the options panel renders an HTML drop-down of systems plus a
 * small script that reloads the report URL with the chosen systemId, and getJasperPrint reads that
 * systemId back from the request. A missing id defaults to "0" in the panel, and the fill step
 * turns "0" into null, so one value means "no system chosen" across both methods. getJasperPrint
 * loads the compiled template from the web app's /reports folder and runs three queries keyed on
 * the same systemId. It passes their result sets to the template as data-source parameters and
 * fills it with the connection, releasing statements only afterwards.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.lang.StringEscapeUtils;

import unnamed.ProjectManager;
import unnamed.SystemEntry;
import unnamed.ReportDefinition;
import unnamed.SqlResourceLoader;

public class SystemInfoGroup extends ReportModule{

    /**
     * Eagerly created shared instance returned by getInstance; the constructor is public, so other
     * instances can still be made.
     */
    private static SystemInfoGroup singleton = new SystemInfoGroup();

    public static SystemInfoGroup getInstance() {
        return singleton;
    }
    public SystemInfoGroup() {
        // reportKey is also joined with the session's objectName to build the refresh URL in
        // getOptionsPanel.
        this.reportKey = "REPORTSYSTEMINFOGROUP";
        this.displayName = "Report_System_Details";
        this.title = "System_Details_Report";
        this.jrxmlName = "SystemInformationGroup.jrxml";
        this.jasperName = "SystemInformationGroup.jasper";
        
    }

    @Override
    public String getOptionsPanel(HttpServletRequest request, String baseUrl)  {
        // If the session has no objectName, string concatenation yields a key such as
        // "REPORTSYSTEMINFOGROUP_null".
        String objectName = (String)request.getSession().getAttribute("objectName");
        String systemId = request.getParameter("systemId");
        StringBuilder optionPanelContent = new StringBuilder();
        ProjectManager pm = new ProjectManager();
       
        // A missing systemId becomes "0", which pre-selects only a system whose id is 0;
        // getJasperPrint treats "0" as no system filter.
        if (systemId == null) {
            systemId = "0";
        }
        try {
        	optionPanelContent.append("Select System: ");

            String refreshUrl = ReportModuleManager.buildReportURL(reportKey + "_" + objectName, baseUrl);
            // Strips every occurrence of the literal text "systemId" from the URL, because the
            // script below appends its own systemId=... parameter.
            refreshUrl = refreshUrl.replaceAll("systemId", "");
            
            // The onChange handler calls refreshReport, defined in the script appended below, with
            // the stripped URL.
            optionPanelContent.append("<select id='systemId' name='systemId' onChange='javascript:refreshReport(\"" + refreshUrl + "\");'>");
            
            boolean selected;
            String selectedStr = "selected='true'"; 
            ArrayList systems = ProjectManager.getSystems();
			for(int i = 0; i < systems.size(); i++) 
            {
                SystemEntry se = (SystemEntry) systems.get(i);
                // Compared as strings, so "7" matches id 7 but "07" does not.
                selected = systemId.equals(Integer.toString(se.id));
                if(selected) {
                	optionPanelContent.append("<option value='" + se.id + "' "+selectedStr+">");
                }else{
                	optionPanelContent.append("<option value='" + se.id + "'>");
                }
                // System names are HTML-escaped before insertion; ids are integers and are written
                // as they are.
                optionPanelContent.append(StringEscapeUtils.escapeHtml(se.name));
                optionPanelContent.append("</option>");
            }
            
            
            optionPanelContent.append("</select>");
            
            optionPanelContent.append("<script>");
			
			optionPanelContent.append("function refreshReport(location) {");
			// The new location is the URL, then '&', then the built parameters, so the URL is
			// expected to carry a query string already.
			optionPanelContent.append("document.location = location + '&' + buildParams();");
			optionPanelContent.append("}");
			
			optionPanelContent.append("function buildParams() {");
			optionPanelContent.append("var params = '';");
			optionPanelContent.append("params = 'systemId=' + document.getElementById(\"systemId\").value;");
			
			// The nine-character random string is generated once when the panel is built, so every
			// refresh from the same rendered page sends the same value.
			optionPanelContent.append("params = params + '&random=' + '" + ApplicationUtil.generateRandomString(9) + "'" + ";");
			
			optionPanelContent.append("return params;");
			optionPanelContent.append("}");
			
			optionPanelContent.append("</script>");
			
          
        } catch (Exception e) {
            // On any failure the partly built HTML is discarded and an empty panel is returned.
            e.printStackTrace();
            optionPanelContent.setLength(0);
        }

        return optionPanelContent.toString();
    }

    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request,
            ServletContext ctx, Connection connection) {

        String systemId = request.getParameter("systemId");
        // "0", the panel's default, becomes null and is bound as SQL NULL to all three queries;
        // any other value, including an empty string, is passed through unchanged.
        if (systemId != null && systemId.equals("0")) {
            systemId = null;
        }

        PreparedStatement psSysDetails = null;
        PreparedStatement psEnvDetails = null;
        PreparedStatement psDocDetails = null;
        ResultSet rsSysDetails = null;
        ResultSet rsEnvDetails = null;
        ResultSet rsDocDetails = null;
        
        try {

            JasperReport jasperReport = null;

            File tempFile = new File(ctx.getRealPath("/reports/" + this.jasperName));

            // A missing template raises a JRRuntimeException with a localized message; the catch
            // below turns it into a null return.
            if (!tempFile.exists()) {
                throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file")+this.jasperName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }

            jasperReport = (JasperReport) JRLoader.loadObject(tempFile);

            Map parameters = new HashMap();

            // Each query's SQL is looked up by key and takes the system id as its single
            // parameter.
            psSysDetails = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.systeminfogroup.sysdtls"));
            psSysDetails.setString(1, systemId);
            rsSysDetails = psSysDetails.executeQuery();
            
            psEnvDetails = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.systeminfogroup.envdtls"));
            psEnvDetails.setString(1, systemId);
            rsEnvDetails = psEnvDetails.executeQuery();
            
            psDocDetails = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.systeminfogroup.docdtls"));
            psDocDetails.setString(1, systemId);
            rsDocDetails = psDocDetails.executeQuery();
            
            // Subreports are resolved relative to the main template's folder, with a trailing
            // slash appended.
            parameters.put("SUBREPORT_DIR", tempFile.getParentFile()+"/");
            
            parameters.put("SYSTEMID", systemId);

            // The result sets are only wrapped here; the template reads them during fillReport,
            // which also receives the connection for any queries of its own.
            parameters.put("SYS_DTLS_RS", new JRResultSetDataSource(rsSysDetails));
            
            parameters.put("SYS_ENV_DTLS_RS", new JRResultSetDataSource(rsEnvDetails));
            
            parameters.put("SYS_DOC_DTLS_RS", new JRResultSetDataSource(rsDocDetails));
            
            parameters.put("LICENSEDTO", Authorizer.getCompanyName());

            parameters.put ("ANALYTIXFOOTER", "\u00a9 2018 Example Corp. All rights reserved");
                        
   		 	parameters.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
   		 
   		 	System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara")+parameters);

            // Filling happens before the finally block releases the statements, so the data
            // sources are read while their result sets are still open.
            JasperPrint print = JasperFillManager.fillReport(jasperReport, parameters, connection);

            return print;

        } catch (Exception e) {
            // Any exception is printed and null is returned, so callers must handle a null print.
            e.printStackTrace();

        } finally {
        	ADSConnectionPool.release(rsSysDetails, psSysDetails);
        	ADSConnectionPool.release(rsEnvDetails, psEnvDetails);
        	ADSConnectionPool.release(rsDocDetails, psDocDetails);
        }

        return null;
    }

    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request,
			ServletContext servletContext, Connection connection) {
		// Always throws; this module supports only the request-based getJasperPrint.
		throw new UnsupportedOperationException("Not supported yet.");
	}
   
}
