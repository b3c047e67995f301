/*
 * Builds a filled Jasper report on sensitive data, for one environment or for all of them, and for
 * all environments it can be narrowed to one system. getJasperPrint loads the compiled report and
 * runs three queries: a dashboard chart, statistics and a column summary. The SQL and its bound
 * parameters depend on whether AppSecurity grants "com.ads.master" and on the database type. Each
 * result set is wrapped as a report data source, and all three stay open while JasperFillManager
 * fills the report on the same connection. A shared instance is exposed through getInstance.
 */
package com.brivonix.report.modules;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.report.helper.ReportModule;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemManagerSearchRequest;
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

import unnamed.ReportDefinition;
import unnamed.SearchCriteria;
import unnamed.SqlResourceLoader;

public class SensitiveData extends ReportModule
{
	/**
	 * Shared instance created at class load; the constructor is still public, so other instances
	 * can be made.
	 */
	private static SensitiveData instance=new SensitiveData();

	public static SensitiveData getInstance()
	{
		return instance;
	}


	/**
	 * Sets the inherited report metadata and turns off DOC and RTF export for this report.
	 */
	public SensitiveData() {
		reportId  = "REPORTSENSITIVEDATA";
		reportLabelKey = "Report_Sensitive_Data";
		reportFileName = "Sensitive_Data_Report";
		jrxmlFileName = "SensitiveDataReport.jrxml";
		jasperFileName = "SensitiveDataReport.jasper";
		setExportableDOC(false);
		setExportableRTF(false);

	}

	/**
	 * This report offers no options, so the panel markup is empty.
	 */
	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName)
	{ 

	return "";
	}


	/**
	 * A value of "-1" in systemId or environmentId means all systems or all environments. Any
	 * exception is printed and the method returns null. The dashboard, statistics and summary statements
	 * are released in the finally block.
	 */
	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context,Connection conn)
	{		
		// Both ids stay raw strings for the "-1" checks and the SQL bindings below, and are also
		// parsed into the bean that feeds the grid search criteria.
		String systemId=request.getParameter("systemId");
		String environmentId=request.getParameter("environmentId");
		SystemManagerSearchRequest  bean = new SystemManagerSearchRequest ();
		bean.setSystemId(ApplicationUtil.parseLong(systemId));
		bean.setEnvironmentId(ApplicationUtil.parseLong(environmentId));
		
		String expjasperfilename = "SensitiveDataReport.jasper";
		String expjrxmlfilename = "SensitiveDataReport.jrxml";
		PreparedStatement pstmt1 = null;
        ResultSet rs1 = null;
        PreparedStatement pstmt2 = null;
        ResultSet rs2 = null;
		PreparedStatement ps = null;
		ResultSet resultset1 = null;
		// With no session userDetails is null, yet userDetails.getUserId() is read on every path
		// that reaches the column query, so a session holding "userDetails" is a precondition.
		final HttpSession session = request.getSession(false);
		final UserDetails userDetails = session == null ? null : (UserDetails) session.getAttribute("userDetails");

		try {


			// The report is looked up under /reports in the web app, and its parent folder is
			// later passed as SUBREPORT_DIR.
			File file = new File(context.getRealPath("/reports/"+expjasperfilename));
			if(!file.exists()) {
				throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file")+expjrxmlfilename+LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
			}
			
			// The precompiled .jasper file is loaded as is; nothing here compiles the jrxml.
			JasperReport jr = (JasperReport)JRLoader.loadObject(file);
			
			
			// Dashboard query: for all environments the SQL text has a %SYSTEM_ID% placeholder
			// that is either dropped or replaced by a system filter, while for one environment the
			// id is bound as a parameter.
			if("-1".equals(environmentId)){
				String scripSQL=null;
				
					
				// Master users get the unrestricted SQL; others get the "byusr" variant, which
				// needs the five access-check values bound below.
				if(AppSecurity.isPermitted("com.ads.master", userDetails)){
					scripSQL=SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatachartbyallenvs");
				}else{
					scripSQL=SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatachartbyallenvsbyusr");					
				}
				
				// the system id is parsed as a number before it goes into the SQL text
				if("-1".equals(systemId))
				   ps = conn.prepareStatement(scripSQL.replace("%SYSTEM_ID%", ""));
				else			  	
				  ps = conn.prepareStatement(scripSQL.replace("%SYSTEM_ID%", "and STM.SYSTEM_ID =  "+Long.parseLong(systemId)));

			}
			else{
				if(AppSecurity.isPermitted("com.ads.master", userDetails)){
					ps = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatachart"));
					ps.setString(1, environmentId);
				}else{
					ps = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatachartbyusr"));
					// In the non-master single-environment SQL the environment id is the sixth
					// placeholder, after the five access-check values.
					ps.setString(6, environmentId);					
				}
			}
			// The access-check values are bound after either branch has prepared its statement, so
			// both non-master variants share them at positions 1 to 5.
			if(!AppSecurity.isPermitted("com.ads.master", userDetails)){
				ps.setString(1, AMMObjectTypes.SM_ENVIRONMENT_ID);
				ps.setString(2, AMMObjectTypes.ADS_USER_ID);
				ps.setString(3, userDetails.getUserId());
				ps.setString(4, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
				ps.setString(5, userDetails.getUserId());
				
		     }
			// Each result set stays open until the fill ends, because the report reads it through
			// a data source.
			resultset1 = ps.executeQuery();
			
			
			// Statistics query, picked by the same environment, system and permission rules as the
			// dashboard.
			if("-1".equals(environmentId)){
				String  innersql;
				if(AppSecurity.isPermitted("com.ads.master", userDetails)){
					  innersql=SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatastatsbyallenvs");
	           	}
	        	else{
	        		innersql=SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatastatsbyallenvsbyusr");					
	        	}
				if("-1".equals(systemId)){
					
					pstmt1 = conn.prepareStatement(innersql.replace("%SYSTEM_ID%", ""));
					
				}		
			else{
				pstmt1 = conn.prepareStatement(innersql.replace("%SYSTEM_ID%", "and SDD.SYSTEM_ID = "+Long.parseLong(systemId)));
				
			  }
				if(!AppSecurity.isPermitted("com.ads.master", userDetails)){
					pstmt1.setString(1, AMMObjectTypes.SM_ENVIRONMENT_ID);
					pstmt1.setString(2, AMMObjectTypes.ADS_USER_ID);
					pstmt1.setString(3, userDetails.getUserId());
					pstmt1.setString(4, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
					// For non-master users, positions 1 to 4 are bound on every database, and
					// Oracle adds a fifth. Oracle's SQL repeats the five-value group (environment
					// type, user type, user id, role type, user id) four times, at 1-5, 6-10,
					// 11-15 and 16-20.
					if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE){
			        	
						pstmt1.setString(5, userDetails.getUserId());						
						pstmt1.setString(6, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(7, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(8, userDetails.getUserId());
						pstmt1.setString(9, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(10, userDetails.getUserId());
						
						pstmt1.setString(11, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(12, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(13, userDetails.getUserId());
						pstmt1.setString(14, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(15, userDetails.getUserId());
						
						pstmt1.setString(16, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(17, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(18, userDetails.getUserId());
						pstmt1.setString(19, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(20, userDetails.getUserId());
			      }

				}
			}	
			else{
				if(AppSecurity.isPermitted("com.ads.master", userDetails)){

					pstmt1 = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatastatsbyenv"));
					// Oracle's single-environment SQL takes the environment id four times; other
					// databases take it once.
					if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE){
						 pstmt1.setString(1, environmentId);
						 pstmt1.setString(2, environmentId);
						 pstmt1.setString(3, environmentId);
						 pstmt1.setString(4, environmentId);
					 }else{
					        pstmt1.setString(1, environmentId);
					    }
				}
				else{
					
					pstmt1 = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemenvironmentdao.getsensitivedatastatsbyenvbyusr"));
					// On Oracle, each of four blocks is the five access-check values followed by
					// environmentId, so the id sits at 6, 12, 18 and 24. The other SQL puts
					// environmentId first, then four access-check values at 2 to 5.
					if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE){
						pstmt1.setString(1, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(2, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(3, userDetails.getUserId());
						pstmt1.setString(4, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(5, userDetails.getUserId());
						pstmt1.setString(6, environmentId);
						
						pstmt1.setString(7, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(8, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(9, userDetails.getUserId());
						pstmt1.setString(10, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(11, userDetails.getUserId());
						pstmt1.setString(12, environmentId);
						
						pstmt1.setString(13, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(14, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(15, userDetails.getUserId());
						pstmt1.setString(16, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(17, userDetails.getUserId());
						pstmt1.setString(18, environmentId);
						
						pstmt1.setString(19, AMMObjectTypes.SM_ENVIRONMENT_ID);
						pstmt1.setString(20, AMMObjectTypes.ADS_USER_ID);
						pstmt1.setString(21, userDetails.getUserId());
						pstmt1.setString(22, AMMObjectTypes.ADS_SECURITY_ROLE_ID);
						pstmt1.setString(23, userDetails.getUserId());
						pstmt1.setString(24, environmentId);
					 }else {
							pstmt1.setString(1, environmentId);
							pstmt1.setString(2, AMMObjectTypes.SM_ENVIRONMENT_ID);
							pstmt1.setString(3, AMMObjectTypes.ADS_USER_ID);
							pstmt1.setString(4, userDetails.getUserId());
							pstmt1.setString(5, AMMObjectTypes.ADS_SECURITY_ROLE_ID);			
					 }
				}
				
			}
			rs2 = pstmt1.executeQuery();
		
			// Column summary query: %SEARCHCRITERIA% is replaced by the clause built below, and
			// the values in params are bound in list order.
			String scripSQL = SqlResourceLoader.getSql("com.brivonix.systemmanager.dao.systemdetailsdao.getsensitivedatacolumnsexports");
			String sqldescription = "";

			// The first value is a flag: 0 for a non-master user with details, 1 otherwise. The
			// five access-check values follow, and this order must match the placeholders in the
			// SQL.
			List params = new ArrayList();
			if (userDetails != null && !AppSecurity.isPermitted("com.ads.master", userDetails))
				params.add(0);
			else
				params.add(1);
			params.add(AMMObjectTypes.SM_ENVIRONMENT_ID);
			params.add(AMMObjectTypes.ADS_USER_ID);
			params.add(userDetails.getUserId());
			params.add(AMMObjectTypes.ADS_SECURITY_ROLE_ID);
			params.add(userDetails.getUserId());	
			
			// Keeps only columns whose sdi_flag is "Y", with the flag bound as a parameter.
			sqldescription +=" AND STCM.sdi_flag = ? "; 
			params.add("Y");
			
			if(bean != null ){
				// The criteria built from the system and environment ids add their where clause
				// after the flag filter, and their parameters follow "Y" in the same order.
				final SearchCriteria criteria = ApplicationUtil.getSensitiveDataGridSearchCriteria(bean);
				if (criteria != null) {
				
					sqldescription += criteria.whereClause;
					params.addAll(criteria.parameters);
				}
			}
			
			// index is incremented before each bind, which gives JDBC's 1-based positions; with no
			// criteria the flag, the five access values and "Y" land at 1 to 7.
			int index = 0;
            pstmt2 = conn.prepareStatement(scripSQL.replace("%SEARCHCRITERIA%", sqldescription));
            if (!params.isEmpty()) {
                for (java.lang.Object obj : params) {
                    ++index;
                    pstmt2.setObject(index, obj);
                }
            }
            rs1 = pstmt2.executeQuery();
			
            // The map keys must match the parameter names in the report, which reads the three
            // result sets as data sources.
            Map paramaters = new HashMap();
			paramaters.put("SUBREPORT_DIR", file.getParentFile()+"/");	
			paramaters.put("SDD_COLUMNS_SUMMARY_RS", new JRResultSetDataSource(rs1));
			paramaters.put("SDD_STATISTICS_RS", new JRResultSetDataSource(rs2));
			paramaters.put("SDD_DASHBOARD_RS", new JRResultSetDataSource(resultset1));
			paramaters.put("LICENSEDTO", Authorizer.getCompanyName());
			paramaters.put("ANALYTIXFOOTER", "© 2018 Sample Corp. All rights reserved");
			paramaters.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
			// The whole parameter map is written to standard output after a localized label.
			System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara")+paramaters);
			
			// The connection is also passed in, so the report's own queries run on it.
			JasperPrint print = JasperFillManager.fillReport(jr, paramaters, conn);
						
			return print;

		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			ADSConnectionPool.release(rs1, pstmt2);
			ADSConnectionPool.release(rs2, pstmt1);
			ADSConnectionPool.release(resultset1, ps);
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
