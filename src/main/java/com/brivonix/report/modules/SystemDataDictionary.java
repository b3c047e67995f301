/*
 * Builds a data dictionary report for one system or for all of them. getOptionsPanel renders a
 * system picker whose change handler reloads the report URL with the chosen systemId.
 * getJasperPrint turns that id into query bindings, runs a summary query and a details query, and
 * passes both result sets and a system selection to the compiled report. The picker value "0"
 * means all systems and becomes a null binding. A shared instance is exposed through getInstance.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DBProperties;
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

import unnamed.ProjectManager;
import unnamed.ReportDefinition;
import unnamed.SqlResourceLoader;
import unnamed.SystemEntry;

public class SystemDataDictionary extends ReportModule
{
    /**
     * Shared instance created at class load; the public constructor still allows others.
     */
    private static SystemDataDictionary instance = new SystemDataDictionary();

    public static SystemDataDictionary getInstance() {
        return instance;
    }

    /**
     * Sets only the report metadata; export flags keep their inherited values.
     */
    public SystemDataDictionary() {
        reportId = "REPORTSYSTEMDATADICTIONARY";
        reportLabelKey = "Report_System_Data_Dictionary";
        reportFileName = "System_Data_Dictionary_Report";
        jrxmlFileName = "PrintSystemCatalogDataDictionary.jrxml";
        jasperFileName = "PrintSystemCatalogDataDictionary.jasper";
    }

    /**
     * Builds an HTML select of systems, where "0" means all systems, plus a script that reloads
     * the report with the chosen systemId. Exceptions are logged and the returned markup is then
     * empty.
     */
    @Override
    public String getOptionsPanel(HttpServletRequest request, String reportName)
    {
        StringBuilder sb = new StringBuilder();
        // getSession() creates a session if none exists. The "objectName" attribute becomes part
        // of the report key in the reload URL.
        final HttpSession session = request.getSession();
        final String projectName = (String) session.getAttribute("objectName");
        String systemId = request.getParameter("systemId");
        
        
        final ProjectManager ds = new ProjectManager();
        // On first load no systemId is sent, so "0" ([All Systems]) is the current choice.
        if (systemId == null) {
            systemId = "0";
        }

        try {
            
           
            sb.append("Select System: "); // TODO: language support
            // replaceAll removes every occurrence of "systemId" from the built URL, and
            // buildParams appends the current value when the selection changes.
            sb.append("<select id='systemId' name='systemId' onChange='javascript:refreshReport(\"" +
                ReportModuleManager.buildReportURL(reportId + "_" + projectName, reportName).replaceAll("systemId", "") +
                "\");'>");
            sb.append("<option value='0'>");
            sb.append("[All Systems]"); // TODO: language support
            sb.append("</option>");

            List systemNameList = ProjectManager.getSystems();
            String selectedAttr;

            final int nSize = systemNameList.size();
            selectedAttr = "selected='true'";
            // Only the entry whose id string equals systemId is marked selected, so "12" selects
            // id 12. "0" matches no entry, so [All Systems] stays the default as the first option.
            for (int i = 0; i < nSize; i++) {
                final SystemEntry se = (SystemEntry) systemNameList.get(i);
                if (systemId.equals(Integer.toString(se.id))) {
                    sb.append("<option value='" + se.id + "' " + selectedAttr + ">");
                } else {
                    sb.append("<option value='" + se.id + "'>");
                }
                // System names are HTML-escaped; ids are integers and are written as they are.
                sb.append(StringEscapeUtils.escapeHtml(se.name));
                sb.append("</option>");
            }
            sb.append("</select>");

            sb.append("<script>");
            sb.append("function refreshReport(location) {");
            sb.append("document.location = location + '&' + buildParams();");
            sb.append("}");
            sb.append("function buildParams() {");
            sb.append("var params = '';");
            sb.append("params = 'systemId=' + document.getElementById(\"systemId\").value;");
            // The random string is generated once when the panel is built, so it is fixed in the
            // emitted script.
            sb.append("params = params + '&random=' + '" + ApplicationUtil.generateRandomString(9) + "';");
            sb.append("return params;");
            sb.append("}");
            sb.append("</script>");
                
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the partly built markup is discarded and an empty panel is returned.
            sb.setLength(0);
        }
        
        String optionsPanel = sb.toString();
        return optionsPanel;
    }

    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection conn) {
    	
    	 
        String systemId =  request.getParameter("systemId");
        
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;

        // "0" from the picker is turned into null, so both queries bind null for all systems.
        if (systemId != null && systemId.equals("0")) {
            systemId = null;
        }
        try {
            File file = new File(context.getRealPath("/reports/" + jasperFileName));

            if (!file.exists()) {
                throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }

            JasperReport jr = (JasperReport) JRLoader.loadObject(file);

            Map paramaters = new HashMap();

            List listSystemId = new ArrayList();
                
            pstmt1 = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.sytemdatadictionary.summery"));
            pstmt2 = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.sytemdatadictionary.details"));
            pstmt1.setString(1, systemId);
            pstmt2.setString(1, systemId);

            // The SQL Server variants take the system id a second time at position 2.
            if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)
                    || ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVERWINDOWS)) {
                pstmt1.setString(2, systemId);
                pstmt2.setString(2, systemId);
            
            }

            // After this step systemId is never null: it is either the chosen id or a SQL text, so
            // SYSTEMID below is always listSystemId, holding one id or none.
            if (systemId != null) {
                listSystemId.add(systemId);
            } else {
                systemId = "SELECT SYSTEM_ID FROM SYSTEM_DEFINITION_DETAILS";
            }
            

            // Both result sets stay open until the fill ends, because the report reads them
            // through the data sources.
            rs1 = pstmt1.executeQuery();
            rs2 = pstmt2.executeQuery();
           	
            paramaters.put("SUBREPORT_DIR", file.getParentFile() + "/");
            paramaters.put("SYSTEMID", systemId != null ? listSystemId : systemId);
            paramaters.put("DATADICTIONARY_SUMMERY_RS", new JRResultSetDataSource(rs1));
            paramaters.put("DATADICTIONARY_DTLS_RS", new JRResultSetDataSource(rs2));
            paramaters.put("LICENSEDTO", Authorizer.getCompanyName());
            paramaters.put("ANALYTIXFOOTER", "© 2018 Sample Corp. All rights reserved");
            paramaters.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + paramaters);
            JasperPrint print = JasperFillManager.fillReport(jr, paramaters, conn);

            return print;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the fill or after a failure, so statements and result sets are released
            // on every path.
            ADSConnectionPool.release(rs1, pstmt1);
            ADSConnectionPool.release(rs2, pstmt2);
        }
        
        return null;
    }

    /**
     * Reports built from a ReportDefinition are not handled and always throw.
     */
    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefn, HttpServletRequest request, ServletContext sc, Connection conn) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
