/*
 * Builds the column gap analysis report by running two queries chosen by how far the request
 * narrows the scope, then filling a compiled JasperReports template with both result sets.
 * getJasperPrint reads the filters and the session user and picks one of four scope levels:
 * system, environment, table or column. Within each level it picks one of two parameter bindings,
 * depending on whether the pool's database type is SQL Server. The gap rows feed COL_GAP_RS and
 * the source/target usage rows feed USAGE_SRC_TGT_RS, so both result sets stay open until
 * fillReport returns and are released only afterwards in the finally block. Any failure is printed
 * and the caller gets null.
 */
package com.brivonix.report.modules;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.report.helper.ReportModule;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DBProperties;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

import unnamed.ReportDefinition;
import unnamed.SqlResourceLoader;

/**
 * Report module whose inherited fields, set in the constructor, name the report key, name, title
 * and template files. A shared instance is available through getInstance, while the public
 * constructor still allows further instances.
 */
public class ColumnGapAnalysis extends ReportModule {

    /**
     * Created eagerly when the class loads, so the constructor's field setup has already run
     * before any caller reaches getInstance.
     */
    private static ColumnGapAnalysis instance = new ColumnGapAnalysis();


    public static ColumnGapAnalysis getInstance() {
        return instance;
    }

    /**
     * Of these fields only jasperFileName is read by getJasperPrint, where it locates the
     * precompiled template under /reports/ in the web application, so a changed name must match
     * the deployed .jasper file.
     */
    public ColumnGapAnalysis() {
        reportKey = "REPORTCOLUMNGAPANALYSISMAINREPORT";
        reportName = "Report_Column_Gap_Analysis_Main_Report";
        reportTitle = "Column_Gap_Analysis_Main_Report";
        jrxmlFileName = "ColumnGapAnalysisMainReport.jrxml";
        jasperFileName = "ColumnGapAnalysisMainReport.jasper";
    }

    @Override
    public String getOptionsPanel(HttpServletRequest request, String reportId) {
        return "";
    }

    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection con) {
        String mapids = request.getParameter("mapids");
        String PROJECTIDS = request.getParameter("projectNames");
        String systemName = request.getParameter("systemName");
        String envName = request.getParameter("envName");
        String tableName = request.getParameter("tableName");
        String columnName = request.getParameter("columnName");
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        String sql = "";
        String sql1 = "";
        UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        // The admin flag comes from the com.ads.master permission and is bound to the queries as
        // the string 1 or 0, not as a boolean.
        String isAdmin = AppSecurity.isPermitted("com.ads.master", userDetails) ? "1" : "0";
        String userID = userDetails.getUserId();
        try {
            // The query scope narrows from system to environment, table and column as more filters are given
            if (envName == null || envName.equalsIgnoreCase("")) {
                // Within each scope the same SQL key is loaded for both database types, but the
                // placeholder order differs. On SQL Server the system query binds isAdmin, the
                // environment and user type ids and userID first, with mapids and systemName last.
                // Elsewhere isAdmin, userID and mapids come first. The SQL behind each key must
                // keep its placeholders in the order bound for the active type.
                if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapsys");
                    ps = con.prepareStatement(sql);
                    ps.setString(1, isAdmin);
                    ps.setString(2, AMMObjectTypes.SM_ENVIRONMENT_ID);
                    ps.setString(3, AMMObjectTypes.ADS_USER_ID);
                    ps.setString(4, userID);
                    ps.setString(5, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
                    ps.setString(6, userID);
                    ps.setString(7, isAdmin);
                    ps.setString(8, userID);
                    ps.setString(9, mapids);
                    ps.setString(10, systemName);
                    rs = ps.executeQuery();

                    // The usage query gets exactly the same ten values in the same order as the
                    // gap query, so both keys must share one placeholder layout on this database
                    // type.
                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtsys");
                    ps1 = con.prepareStatement(sql1);
                    ps1.setString(1, isAdmin);
                    ps1.setString(2, AMMObjectTypes.SM_ENVIRONMENT_ID);
                    ps1.setString(3, AMMObjectTypes.ADS_USER_ID);
                    ps1.setString(4, userID);
                    ps1.setString(5, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
                    ps1.setString(6, userID);
                    ps1.setString(7, isAdmin);
                    ps1.setString(8, userID);
                    ps1.setString(9, mapids);
                    ps1.setString(10, systemName);
                    rs1 = ps1.executeQuery();
                } else {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapsys");
                    ps = con.prepareStatement(sql);
                    // isAdmin is bound twice here, at positions 1 and 4, and userID three times,
                    // at 2, 7 and 9; changing the SQL means keeping every repeated position.
                    ps.setString(1, isAdmin);
                    ps.setString(2, userID);
                    ps.setString(3, mapids);
                    ps.setString(4, isAdmin);
                    ps.setString(5, AMMObjectTypes.SM_ENVIRONMENT_ID);
                    ps.setString(6, AMMObjectTypes.ADS_USER_ID);
                    ps.setString(7, userID);
                    ps.setString(8, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
                    ps.setString(9, userID);
                    ps.setString(10, systemName);
                    rs = ps.executeQuery();

                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtsys");
                    ps1 = con.prepareStatement(sql1);
                    ps1.setString(1, isAdmin);
                    ps1.setString(2, userID);
                    ps1.setString(3, mapids);
                    ps1.setString(4, isAdmin);
                    ps1.setString(5, AMMObjectTypes.SM_ENVIRONMENT_ID);
                    ps1.setString(6, AMMObjectTypes.ADS_USER_ID);
                    ps1.setString(7, userID);
                    ps1.setString(8, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
                    ps1.setString(9, userID);
                    ps1.setString(10, systemName);
                    rs1 = ps1.executeQuery();
                }
            } else if (tableName == null || tableName.equalsIgnoreCase("")) {
                // Reached only when envName is non-empty; an empty or missing tableName stops at
                // environment scope. For example, envName=DEV with no tableName runs columngapenv
                // and usagesrcortgtenv with five values each.
                if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapenv");
                    ps = con.prepareStatement(sql);
                    ps.setString(1, systemName);
                    ps.setString(2, envName);
                    ps.setString(3, mapids);
                    ps.setString(4, isAdmin);
                    ps.setString(5, userID);
                    rs = ps.executeQuery();
                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtenv");
                    ps1 = con.prepareStatement(sql1);
                    ps1.setString(1, systemName);
                    ps1.setString(2, envName);
                    ps1.setString(3, mapids);
                    ps1.setString(4, isAdmin);
                    ps1.setString(5, userID);
                    rs1 = ps1.executeQuery();
                } else {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapenv");
                    ps = con.prepareStatement(sql);
                    ps.setString(1, isAdmin);
                    ps.setString(2, userID);
                    ps.setString(3, mapids);
                    ps.setString(4, envName);
                    ps.setString(5, systemName);
                    rs = ps.executeQuery();

                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtenv");
                    ps1 = con.prepareStatement(sql1);
                    // In this branch the two queries order their last values differently. The gap
                    // query binds envName then systemName at positions 4 and 5, and the usage
                    // query binds systemName then envName, so each key's SQL keeps its own order.
                    ps1.setString(1, isAdmin);
                    ps1.setString(2, userID);
                    ps1.setString(3, mapids);
                    ps1.setString(4, systemName);
                    ps1.setString(5, envName);
                    rs1 = ps1.executeQuery();
                }
            } else if (columnName == null || columnName.equalsIgnoreCase("")) {
                // Table scope needs both envName and tableName. A missing or empty columnName
                // keeps the query at table level, and tableName is added as the sixth value.
                if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngaptable");
                    ps = con.prepareStatement(sql);
                    ps.setString(1, systemName);
                    ps.setString(2, envName);
                    ps.setString(3, mapids);
                    ps.setString(4, isAdmin);
                    ps.setString(5, userID);
                    ps.setString(6, tableName);
                    rs = ps.executeQuery();
                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgttable");
                    ps1 = con.prepareStatement(sql1);
                    ps1.setString(1, systemName);
                    ps1.setString(2, envName);
                    ps1.setString(3, mapids);
                    ps1.setString(4, isAdmin);
                    ps1.setString(5, userID);
                    ps1.setString(6, tableName);
                    rs1 = ps1.executeQuery();
                } else {
                    sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngaptable");
                    ps = con.prepareStatement(sql);
                    // The two non-SQL Server table queries also differ: tableName comes before
                    // envName in the gap query but after it in the usage query.
                    ps.setString(1, isAdmin);
                    ps.setString(2, userID);
                    ps.setString(3, mapids);
                    ps.setString(4, systemName);
                    ps.setString(5, tableName);
                    ps.setString(6, envName);
                    rs = ps.executeQuery();
                    sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgttable");
                    ps1 = con.prepareStatement(sql1);
                    ps1.setString(1, isAdmin);
                    ps1.setString(2, userID);
                    ps1.setString(3, mapids);
                    ps1.setString(4, systemName);
                    ps1.setString(5, envName);
                    ps1.setString(6, tableName);
                    rs1 = ps1.executeQuery();
                }

            } else if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
                sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapcolumn");
                ps = con.prepareStatement(sql);
                ps.setString(1, systemName);
                ps.setString(2, envName);
                ps.setString(3, mapids);
                ps.setString(4, isAdmin);
                ps.setString(5, userID);
                ps.setString(6, tableName);
                ps.setString(7, columnName);
                rs = ps.executeQuery();
                sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtcolumn");
                ps1 = con.prepareStatement(sql1);
                ps1.setString(1, systemName);
                ps1.setString(2, envName);
                ps1.setString(3, mapids);
                ps1.setString(4, isAdmin);
                ps1.setString(5, userID);
                ps1.setString(6, tableName);
                ps1.setString(7, columnName);
                rs1 = ps1.executeQuery();
            } else {
                sql = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.columngapcolumn");
                ps = con.prepareStatement(sql);
                ps.setString(1, isAdmin);
                ps.setString(2, userID);
                ps.setString(3, mapids);
                ps.setString(4, systemName);
                ps.setString(5, tableName);
                ps.setString(6, envName);
                ps.setString(7, columnName);
                rs = ps.executeQuery();
                sql1 = SqlResourceLoader.loadSql("com.brivonix.report.modules.columngapanalysis.usagesrcortgtcolumn");
                ps1 = con.prepareStatement(sql1);
                ps1.setString(1, isAdmin);
                ps1.setString(2, userID);
                ps1.setString(3, mapids);
                ps1.setString(4, systemName);
                ps1.setString(5, envName);
                ps1.setString(6, tableName);
                ps1.setString(7, columnName);
                rs1 = ps1.executeQuery();
            }

            // The project names fall back to the projectNames request attribute when the parameter
            // is absent or empty. They feed only the PROJECTNAMES display parameter and never the
            // queries.
            if (PROJECTIDS == null || "".equalsIgnoreCase(PROJECTIDS)) {
                PROJECTIDS = (String) request.getAttribute("projectNames");
            }
            JasperReport jasperReport = null;
            Map params = new HashMap();
            // getRealPath maps the web-app path to a file system path. If the file is missing, the
            // localized exception below is caught by this method's own catch, so both queries have
            // already run and the caller gets null.
            File reportFile = new File(context.getRealPath("/reports/"
                    + jasperFileName));

            if (!reportFile.exists()) {
                throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }

            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);
            // Subreports in the template resolve against this directory; the trailing slash lets
            // the template append a subreport file name directly.
            params.put("SUBREPORT_DIR", reportFile.getParentFile() + "/");
            params.put("PROJECTNAMES", PROJECTIDS);
            // Each result set is wrapped as it is, so the template reads rows straight from the
            // open cursor during the fill rather than from a copy.
            params.put("USAGE_SRC_TGT_RS", new JRResultSetDataSource(rs1));
            params.put("COL_GAP_RS", new JRResultSetDataSource(rs));
            params.put("LICENSEDTO", Authorizer.getCompanyName());
            params.put("ANALYTIXFOOTER", "© 2018 Sample Vendor Ltd. All rights reserved");

            // Report Pagination - Start
            params.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
            // Report Pagination - End

            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + params);
            // The same connection the two statements ran on is passed to the fill, for any queries
            // the template declares itself.
            JasperPrint print = JasperFillManager.fillReport(jasperReport,
                    params, con);
            return print;
        } catch (Exception e) {
            // Any exception from loading SQL, querying, loading the template or filling it is only
            // printed, and the caller then receives null from the return below.
            e.printStackTrace();
        } finally {
            // Runs after fillReport has consumed both result sets, whether a print was returned or
            // an exception was caught. If the failure came before a query ran, that pair is still
            // null here.
            ADSConnectionPool.release(rs, ps);
            ADSConnectionPool.release(rs1, ps1);
        }
        return null;
    }

    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition,
             HttpServletRequest request,  ServletContext context,  Connection con) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
