/*
 * Produces the table gap analysis report from request parameters alone, with no options panel.
 * getJasperPrint chooses one of three query pairs by which filters are filled in: both envName and
 * tableName select the table level, envName alone selects the environment level, and anything else
 * selects the system level. In every branch both a gap query and a usage query run. The bind order
 * and count differ between SQL Server and other databases, so the SQL behind each key must declare
 * its placeholders in the matching order. A master-permission flag and the session user's id scope
 * the queries. Both result sets go to the template as data sources, and the template is filled
 * before the statements are released.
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

public class TableGapAnalysis extends ReportModule {

	/**
	 * Eagerly created shared instance returned by getInstance.
	 */
	private static TableGapAnalysis singleton = new TableGapAnalysis();

	public static TableGapAnalysis getInstance() {
		return singleton;
	}

	public TableGapAnalysis() {
		this.reportKey = "REPORTTABLEGAPANALYSISMAINREPORT";
		this.displayName = "Report_Table_Gap_Analysis_Main_Report";
		this.title = "Table_Gap_Analysis_Main_Report";
		this.jrxmlName = "TableGapAnalysisMainReport.jrxml";
		this.jasperName = "TableGapAnalysisMainReport.jasper";

	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String baseUrl) {

		// No options are offered; all filters come straight from request parameters in
		// getJasperPrint.
		return "";

	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request,
			ServletContext ctx, Connection connection) {
		
		// mapids is bound as a single string parameter, so any list format must be one the SQL
		// itself understands; it may be null.
		String mapIds = request.getParameter("mapids");
		String systemId = request.getParameter("systemId");
		String projectNames = request.getParameter("projectNames");

		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");

		boolean master = false;

		PreparedStatement psTblGapTbl = null;
		PreparedStatement psTblUsageSttTbl = null;

		ResultSet rsTblGapTbl = null;
		ResultSet rsTblUsageSttTbl = null;
		
		// Requires an existing session holding userDetails; otherwise this line or the userId
		// lookup below throws outside the try block, so the exception reaches the caller instead
		// of returning null.
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");

		if (AppSecurity.isPermitted("com.ads.master", userDetails)) {
			master = true;
		}
		
		// The permission is passed to the SQL as the string "1" or "0".
		String master_str = master ? "1" : "0";
		String userId = userDetails.getUserId();

		try {

			// Branch choice example: envName "DEV" with tableName "" takes the environment branch,
			// while envName "" with tableName "T1" takes the system branch and ignores tableName.
			if ((envName != null
					&& !envName
							.equalsIgnoreCase(""))
					&& (tableName != null && !tableName
							.equalsIgnoreCase(""))) {
				
				
				// On SQL Server the table-level gap query binds mapIds first, systemName twice and
				// systemId; the other path starts with the flag and user id and binds no systemId.
				if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
					
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegaptbl"));
					
					psTblGapTbl.setString(1, mapIds);
					psTblGapTbl.setString(2, master_str);
					psTblGapTbl.setString(3, userId);
					psTblGapTbl.setString(4, systemName);
					psTblGapTbl.setString(5, systemName);
					psTblGapTbl.setString(6, systemId);
					psTblGapTbl.setString(7, envName);
					psTblGapTbl.setString(8, tableName);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagesttbl"));
					
					// The SQL Server usage query puts the name filters before mapIds and the user
					// scoping, the reverse of the gap query above.
					psTblUsageSttTbl.setString(1, systemName);
					psTblUsageSttTbl.setString(2, envName);
					psTblUsageSttTbl.setString(3, tableName);
					psTblUsageSttTbl.setString(4, mapIds);
					psTblUsageSttTbl.setString(5, master_str);
					psTblUsageSttTbl.setString(6, userId);

					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
					
				} else {
					
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegaptbl"));
					
					psTblGapTbl.setString(1, master_str);
					psTblGapTbl.setString(2, userId);
					psTblGapTbl.setString(3, mapIds);
					psTblGapTbl.setString(4, systemName);
					psTblGapTbl.setString(5, envName);
					psTblGapTbl.setString(6, tableName);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagesttbl"));
					
					psTblUsageSttTbl.setString(1, master_str);
					psTblUsageSttTbl.setString(2, userId);
					psTblUsageSttTbl.setString(3, mapIds);
					psTblUsageSttTbl.setString(4, systemName);
					psTblUsageSttTbl.setString(5, envName);
					psTblUsageSttTbl.setString(6, tableName);

					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
				}
				

			} else if (envName != null
					&& !envName.equalsIgnoreCase("")) {
				
				if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
					
					// The SQL Server environment-level gap query includes systemId; the non-SQL
					// Server version below does not.
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegapenv"));
					
					psTblGapTbl.setString(1, mapIds);
					psTblGapTbl.setString(2, master_str);
					psTblGapTbl.setString(3, userId);
					psTblGapTbl.setString(4, systemName);
					psTblGapTbl.setString(5, systemId);
					psTblGapTbl.setString(6, envName);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagestenv"));
					
					psTblUsageSttTbl.setString(1, systemName);
					psTblUsageSttTbl.setString(2, envName);
					psTblUsageSttTbl.setString(3, mapIds);
					psTblUsageSttTbl.setString(4, master_str);
					psTblUsageSttTbl.setString(5, userId);
					
					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
					
				} else {
					
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegapenv"));
					
					psTblGapTbl.setString(1, master_str);
					psTblGapTbl.setString(2, userId);
					psTblGapTbl.setString(3, mapIds);
					// This gap query binds envName before systemName, while the matching usage
					// query below binds systemName first.
					psTblGapTbl.setString(4, envName);
					psTblGapTbl.setString(5, systemName);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagestenv"));
					
					psTblUsageSttTbl.setString(1, master_str); 
					psTblUsageSttTbl.setString(2, userId); 
					psTblUsageSttTbl.setString(3, mapIds);
					psTblUsageSttTbl.setString(4, systemName);
					psTblUsageSttTbl.setString(5, envName);
					
					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
				}
				

			} else {

				if (ADSConnectionPool.getDatabaseType().equals(DBProperties.DatabaseType.SQLSERVER)) {
					
					// The system level adds a user-scoping group: the master flag, the environment
					// object type, the user object type with the user id, and the security-role
					// object type with the user id.
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegapsys"));
					
					psTblGapTbl.setString(1, master_str);
					psTblGapTbl.setString(2, userId);
					psTblGapTbl.setString(3, mapIds);
					psTblGapTbl.setString(4, systemName);
					psTblGapTbl.setString(5, systemName);
					psTblGapTbl.setString(6, master_str);
					// The AMMObjectTypes constants are bound as strings alongside the user id.
					psTblGapTbl.setString(7, AMMObjectTypes.SM_ENVIRONMENT_ID);
					psTblGapTbl.setString(8, AMMObjectTypes.ADS_USER_ID);
					psTblGapTbl.setString(9, userId);
					psTblGapTbl.setString(10, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
					psTblGapTbl.setString(11, userId);
					// Only the SQL Server system-level gap query binds systemId, and only as its
					// last parameter.
					psTblGapTbl.setString(12, systemId);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagestsys"));
					
					psTblUsageSttTbl.setString(1, master_str);
					psTblUsageSttTbl.setString(2, AMMObjectTypes.SM_ENVIRONMENT_ID);
					psTblUsageSttTbl.setString(3, AMMObjectTypes.ADS_USER_ID);
					psTblUsageSttTbl.setString(4, userId);
					psTblUsageSttTbl.setString(5, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
					psTblUsageSttTbl.setString(6, userId);
					psTblUsageSttTbl.setString(7, master_str);
					psTblUsageSttTbl.setString(8, userId);
					psTblUsageSttTbl.setString(9, mapIds);
					psTblUsageSttTbl.setString(10, systemName);

					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
					
				} else {
					
					// For other databases the system-level gap and usage queries take identical
					// ten-value bind lists.
					psTblGapTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tablegapsys"));
					
					psTblGapTbl.setString(1, master_str);
					psTblGapTbl.setString(2, userId);
					psTblGapTbl.setString(3, mapIds);
					psTblGapTbl.setString(4, master_str);
					psTblGapTbl.setString(5, AMMObjectTypes.SM_ENVIRONMENT_ID);
					psTblGapTbl.setString(6, AMMObjectTypes.ADS_USER_ID);
					psTblGapTbl.setString(7, userId);
					psTblGapTbl.setString(8, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
					psTblGapTbl.setString(9, userId);
					psTblGapTbl.setString(10, systemName);

					rsTblGapTbl = psTblGapTbl.executeQuery();
					
					psTblUsageSttTbl = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.report.modules.tablegapanalysis.tableusagestsys"));
					
					psTblUsageSttTbl.setString(1, master_str);
					psTblUsageSttTbl.setString(2, userId);
					psTblUsageSttTbl.setString(3, mapIds);
					psTblUsageSttTbl.setString(4, master_str);
					psTblUsageSttTbl.setString(5, AMMObjectTypes.SM_ENVIRONMENT_ID);
					psTblUsageSttTbl.setString(6, AMMObjectTypes.ADS_USER_ID);
					psTblUsageSttTbl.setString(7, userId);
					psTblUsageSttTbl.setString(8, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
					psTblUsageSttTbl.setString(9, userId);
					psTblUsageSttTbl.setString(10, systemName);

					rsTblUsageSttTbl = psTblUsageSttTbl.executeQuery();
				}
				

			}
			
			// Falls back to a request attribute when the parameter is absent or empty;
			// projectNames can still end up null.
			if (projectNames == null || "".equalsIgnoreCase(projectNames)) {
				  projectNames = (String) request.getAttribute("projectNames");
			}

			JasperReport jasperReport = null;

			File tempFile = new File(ctx.getRealPath("/reports/" + this.jasperName));

			// A missing template raises a localized JRRuntimeException, which the catch below
			// turns into a null return.
			if (!tempFile.exists()) {
				throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file")+this.jasperName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
			}

			jasperReport = (JasperReport) JRLoader.loadObject(tempFile);

			Map parameters = new HashMap();
			
			// Subreports are resolved relative to the main template's folder.
			parameters.put("SUBREPORT_DIR", tempFile.getParentFile()+"/");
			
			parameters.put("SYSTEMID", systemId);
			parameters.put("SYSTEMNAME", systemName);
			parameters.put("PROJECTNAMES", projectNames);
			

			// Both result sets are set here because every branch runs both queries before this
			// point.
			parameters.put("USAGE_SRC_TGT_RS", new JRResultSetDataSource(rsTblUsageSttTbl));
			parameters.put("TBL_GAP_RS", new JRResultSetDataSource(rsTblGapTbl));

			parameters.put("LICENSEDTO", Authorizer.getCompanyName());
			
            parameters.put ("ANALYTIXFOOTER", "\u00a9 2018 Example Corp. All rights reserved");
            
   		 	parameters.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
   		 
   		 	System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara")+parameters);

			// Filling happens before the finally block releases the statements, so the data
			// sources are read while still open.
			JasperPrint print = JasperFillManager.fillReport(jasperReport, parameters, connection);
			
			return print;
				
		} catch (Exception e) {
			// Any exception after the session checks is printed and null is returned.
			e.printStackTrace();

		} finally {
			// Releases each result set with its statement; the pool helper is given nulls when a
			// query never ran.
			ADSConnectionPool.release(rsTblGapTbl, psTblGapTbl);
			ADSConnectionPool.release(rsTblUsageSttTbl, psTblUsageSttTbl);
		}

		return null;
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request,
			ServletContext servletContext, Connection connection) {
		// Always throws; only the request-based getJasperPrint is supported.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
