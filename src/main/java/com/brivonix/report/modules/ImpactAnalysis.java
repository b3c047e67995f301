/*
 * Builds the impact-analysis Jasper report for a system, environment, table and optional column.
 * getJasperPrint loads the compiled report and picks one of two sets of six SQL texts:
 * column-level when a column name is given, table-level otherwise. In each SQL text it replaces
 * the MAPIDS token with either a subquery of active mapping ids or a quoted list of the ids passed
 * in, then binds wildcard patterns. It runs all six queries and passes each result set to the
 * report as a data-source parameter, along with the request's sub-report flags. toSqlLiteralList
 * builds the quoted id list in a form that replaceAll inserts literally, and the statements are
 * released only after the report has been filled.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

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

public class ImpactAnalysis extends ReportModule
{

    // make this class a singleton
    private static ImpactAnalysis impactAnalysisInstance = new ImpactAnalysis();
    public static ImpactAnalysis getInstance() { return impactAnalysisInstance; }
    
    /**
     * Sets the inherited report identifiers; jasperFileName is the compiled file that
     * getJasperPrint looks up under /reports.
     */
    public ImpactAnalysis() 
    {
        reportCode = "REPORTIMPACTANALYSIS";
        reportName = "Report_Impact_Analysis";
        reportTitle = "Impact_Analysis";
        jrxmlFileName = "ImpactAnalysis.jrxml";
        jasperFileName = "ImpactAnalysis.jasper";
        
    }
    
    @Override
    public String getOptionsPanel(HttpServletRequest request, String displayName)
    {
        // An empty string means this report adds no option controls to the page.
        return "";
    }
    
    /**
     * Returns the filled print, or null after printing the stack trace if any step throws,
     * including a missing report file or a failing query.
     */
    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection)
    {
    	
        JasperReport jasperReport = null;
        JasperPrint jasperPrint = null;
        
        // Get the report parameters passed from the caller
        String systemName = request.getParameter("systemName");
        String environmentName = request.getParameter("environmentName");
        String tableName = request.getParameter("tableName");
        String columnName = request.getParameter("columnName");
        // A comma-separated list of mapping ids; when absent, the queries are limited to active
        // mappings instead.
        String mappingIds = request.getParameter("mappingIds");
        
        // Use system parameters MAPPING_STATUS and MAPIDS
        ArrayList selectedmapidslist = null;
        String mappingStatus = request.getParameter("mappingStatus");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // misspelled flag turns that sub-report off.
        Boolean includeBRReport = Boolean.parseBoolean(request.getParameter("subRepBR"));
        Boolean includeLookupReport = Boolean.parseBoolean(request.getParameter("subRepLookup"));
        Boolean includeMappingDetailsReport = Boolean.parseBoolean(request.getParameter("subRepMappingDetails"));
        Boolean includeSourceReport = Boolean.parseBoolean(request.getParameter("subRepSource"));
        Boolean includeSQLExtractReport = Boolean.parseBoolean(request.getParameter("subRepSqlExtract"));
        Boolean includeTargetReport = Boolean.parseBoolean(request.getParameter("subRepTarget"));

        
 		PreparedStatement pstatSample = null;
        PreparedStatement pstatsource = null;
        PreparedStatement pstattarget = null;
        PreparedStatement pstatlookup = null;
        PreparedStatement pstattarget1 = null;
        PreparedStatement pstattarget2 = null;

         try
        {

            // getRealPath resolves against the deployed web application, and the compiled .jasper
            // file is loaded rather than the .jrxml source.
            File reportFile = new File(context.getRealPath("/reports/" + jasperFileName));
            
            if (!reportFile.exists())
            {
                    // The exception carries a localized "file ... not found" message and is caught
                    // below, so the caller receives null.
                    throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }
                    
            
            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);
                
			String ImpactAnalasis_ImpactaMdtls_Uniqval;
			String ImpactAnalasis_Impactasrc_Uniqval;
			String ImpactAnalasis_ImpacatTgt_Uniqval;
			String ImpactAnalasis_ImpactInLookup_Uniqval;
			String ImpactAnalasis_ImpactInBrule_Uniqval;
			String ImpactAnalasis_ImpactSqlExtQuery_Uniqval;
			
				
			// Substituted for MAPIDS when no ids are passed, so the queries are limited to
			// mappings whose status is Active.
			String impactmapdetails_active_condition = "select map_id from mapping_details where status = 'Active'";
		
				
            Map parameterMap = new HashMap();
		
            // Only a missing parameter takes this branch; an empty string goes to the else branch,
            // where "".split(",") yields one empty piece and MAPIDS becomes ''.
            if(mappingIds == null)
            {
                // A non-empty column selects the column-level SQL, which has extra placeholders
                // bound below; otherwise the "...tables" variants are used, so the binding code
                // must follow the same test.
                if(columnName != null && !columnName.equalsIgnoreCase("")){
					ImpactAnalasis_ImpactaMdtls_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactmapdtls");
					// replaceAll reads its first argument as a regex and replaces every
					// occurrence; the subquery text has no $ or backslash, so it is inserted
					// unchanged.
					ImpactAnalasis_ImpactaMdtls_Uniqval = ImpactAnalasis_ImpactaMdtls_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_Impactasrc_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactassource");
					ImpactAnalasis_Impactasrc_Uniqval = ImpactAnalasis_Impactasrc_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpacatTgt_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactastarget");
					ImpactAnalasis_ImpacatTgt_Uniqval = ImpactAnalasis_ImpacatTgt_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactInLookup_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinlookup");
					ImpactAnalasis_ImpactInLookup_Uniqval = ImpactAnalasis_ImpactInLookup_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactInBrule_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinbrule");
					ImpactAnalasis_ImpactInBrule_Uniqval = ImpactAnalasis_ImpactInBrule_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactSqlExtQuery_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactsqlextquery");
					ImpactAnalasis_ImpactSqlExtQuery_Uniqval = ImpactAnalasis_ImpactSqlExtQuery_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					}
				else{
					ImpactAnalasis_ImpactaMdtls_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactmapdtlstables");
					ImpactAnalasis_ImpactaMdtls_Uniqval = ImpactAnalasis_ImpactaMdtls_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_Impactasrc_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactassourcetables");
					ImpactAnalasis_Impactasrc_Uniqval = ImpactAnalasis_Impactasrc_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpacatTgt_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactastargettables");
					ImpactAnalasis_ImpacatTgt_Uniqval = ImpactAnalasis_ImpacatTgt_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactInLookup_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinlookuptables");
					ImpactAnalasis_ImpactInLookup_Uniqval = ImpactAnalasis_ImpactInLookup_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactInBrule_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinbruletables");
					ImpactAnalasis_ImpactInBrule_Uniqval = ImpactAnalasis_ImpactInBrule_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					ImpactAnalasis_ImpactSqlExtQuery_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactsqlextquerytables");
					ImpactAnalasis_ImpactSqlExtQuery_Uniqval = ImpactAnalasis_ImpactSqlExtQuery_Uniqval.replaceAll("MAPIDS", impactmapdetails_active_condition);
					}
				}
			else
			{   
				
				// Keeps the raw, untrimmed split pieces for the MAPIDS report parameter, while the
				// SQL gets the trimmed, quoted form built on the next line.
				selectedmapidslist = new ArrayList(Arrays.asList(mappingIds.split(",")));
				// For example, " 12, 7" becomes '12','7'.
				String mappingIdList = toSqlLiteralList(mappingIds);
				
				if(columnName != null && !columnName.equalsIgnoreCase("")){
						ImpactAnalasis_ImpactaMdtls_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactmapdtls");
						ImpactAnalasis_ImpactaMdtls_Uniqval = ImpactAnalasis_ImpactaMdtls_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_Impactasrc_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactassource");
						ImpactAnalasis_Impactasrc_Uniqval = ImpactAnalasis_Impactasrc_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpacatTgt_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactastarget");
						ImpactAnalasis_ImpacatTgt_Uniqval = ImpactAnalasis_ImpacatTgt_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactInLookup_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinlookup");
						ImpactAnalasis_ImpactInLookup_Uniqval = ImpactAnalasis_ImpactInLookup_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactInBrule_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinbrule");
						ImpactAnalasis_ImpactInBrule_Uniqval = ImpactAnalasis_ImpactInBrule_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactSqlExtQuery_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactsqlextquery");
						ImpactAnalasis_ImpactSqlExtQuery_Uniqval = ImpactAnalasis_ImpactSqlExtQuery_Uniqval.replaceAll("MAPIDS", mappingIdList);
					}
				else{
						ImpactAnalasis_ImpactaMdtls_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactmapdtlstables");
						ImpactAnalasis_ImpactaMdtls_Uniqval = ImpactAnalasis_ImpactaMdtls_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_Impactasrc_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactassourcetables");
						ImpactAnalasis_Impactasrc_Uniqval = ImpactAnalasis_Impactasrc_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpacatTgt_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactastargettables");
						ImpactAnalasis_ImpacatTgt_Uniqval = ImpactAnalasis_ImpacatTgt_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactInLookup_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinlookuptables");
						ImpactAnalasis_ImpactInLookup_Uniqval = ImpactAnalasis_ImpactInLookup_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactInBrule_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactinbruletables");
						ImpactAnalasis_ImpactInBrule_Uniqval = ImpactAnalasis_ImpactInBrule_Uniqval.replaceAll("MAPIDS", mappingIdList);
						ImpactAnalasis_ImpactSqlExtQuery_Uniqval = SqlResourceLoader.loadSql("com.brivonix.report.modules.impactanalysis.impactsqlextquerytables");
						ImpactAnalasis_ImpactSqlExtQuery_Uniqval = ImpactAnalasis_ImpactSqlExtQuery_Uniqval.replaceAll("MAPIDS", mappingIdList);
					}
            }	
				

            // The statements are prepared only after substitution; the ? count differs between the
            // column and table variants, so the indexes bound below must match the loaded SQL.
            pstatsource = connection.prepareStatement(ImpactAnalasis_Impactasrc_Uniqval);
            pstatSample = connection.prepareStatement(ImpactAnalasis_ImpactaMdtls_Uniqval);
            pstattarget = connection.prepareStatement(ImpactAnalasis_ImpacatTgt_Uniqval);
            pstatlookup = connection.prepareStatement(ImpactAnalasis_ImpactInLookup_Uniqval);
            pstattarget1 = connection.prepareStatement(ImpactAnalasis_ImpactSqlExtQuery_Uniqval);
            pstattarget2 = connection.prepareStatement(ImpactAnalasis_ImpactInBrule_Uniqval);
            // The source and map-details statements take system, environment and table patterns in
            // that order, with the column pattern as the fourth value only in column mode.
            pstatsource.setString(1, "%" + systemName + "%");
            pstatsource.setString(2, "%" + environmentName + "%");
            pstatsource.setString(3, "%" + tableName + "%");
            if(columnName != null && !columnName.equalsIgnoreCase(""))
            {
            	pstatsource.setString(4, "%" + columnName + "%");
            }
            
            pstatSample.setString(1, "%" + systemName + "%");
            pstatSample.setString(2, "%" + environmentName + "%");
            pstatSample.setString(3, "%" + tableName + "%");
            if(columnName != null && !columnName.equalsIgnoreCase(""))
            {
            	pstatSample.setString(4, "%" + columnName + "%");
            }
            
            
            // The target and lookup statements take the table pattern twice and, in column mode,
            // the column pattern twice.
            pstattarget.setString(1, "%" + tableName + "%");
            pstattarget.setString(2, "%" + tableName + "%");
            if(columnName != null && !columnName.equalsIgnoreCase(""))
            {
            	pstattarget.setString(3, "%" + columnName + "%");
            	pstattarget.setString(4, "%" + columnName + "%");
            }
            pstatlookup.setString(1, "%" + tableName + "%");
            pstatlookup.setString(2, "%" + tableName + "%");
             if(columnName != null && !columnName.equalsIgnoreCase(""))
            {	
            	pstatlookup.setString(3, "%" + columnName + "%");
            	pstatlookup.setString(4, "%" + columnName + "%");
             }
            // The business-rule statement takes the table pattern and, in column mode, the column
            // pattern; the SQL-extract statement is executed with no bound values.
            pstattarget2.setString(1, "%" + tableName + "%");
            if(columnName != null && !columnName.equalsIgnoreCase(""))
            {
            	pstattarget2.setString(2, "%" + columnName + "%");
            }
            
          
            
            // Pass parameters to the report
			parameterMap.put("SUBREPORT_DIR", reportFile.getParentFile() +  "/");
            // This is null when no mapping ids were passed.
            parameterMap.put("MAPIDS", selectedmapidslist);
            parameterMap.put("SYSTEMNAME", systemName);
            parameterMap.put("ENVIRONMENTNAME", environmentName);
            parameterMap.put("TABLENAME", tableName);
            parameterMap.put("COLUMNNAME", columnName);
            parameterMap.put("MAPPING_STATUS", mappingStatus);
            parameterMap.put("INCLUDE_BR_REPORT", includeBRReport);
            parameterMap.put("INCLUDE_LOOKUP_REPORT", includeLookupReport);
            parameterMap.put("INCLUDE_SOURCE_REPORT", includeSourceReport);
            parameterMap.put("INCLUDE_TARGET_REPORT", includeTargetReport);
            parameterMap.put("INCLUDE_MAPPING_DETAILS_REPORT", includeMappingDetailsReport);
            parameterMap.put("INCLUDE_SQLEXTRACT_REPORT", includeSQLExtractReport);
            // Each query runs here while the map is built, so a failing query skips the fill and
            // returns null; the six result sets stay open until fillReport has read them.
            parameterMap.put("IMPACT_MAPDTLS_RS",new JRResultSetDataSource(pstatSample.executeQuery()));
            parameterMap.put("IMPACT_ASSRC_RS",new JRResultSetDataSource(pstatsource.executeQuery()));
            parameterMap.put("IMPACT_ASTGT_RS",new JRResultSetDataSource(pstattarget.executeQuery()));
            parameterMap.put("IMPACT_LOOKUP_RS",new JRResultSetDataSource(pstatlookup.executeQuery()));
            parameterMap.put("IMPACT_BRULE_RS",new JRResultSetDataSource(pstattarget2.executeQuery()));
            parameterMap.put("IMPACT_EXTQUERY_RS",new JRResultSetDataSource(pstattarget1.executeQuery()));
            // The licence holder's name comes from Authorizer.
            parameterMap.put("LICENSEDTO", Authorizer.getCompanyName());
            parameterMap.put("ANALYTIXFOOTER", "© 2018 Example Corp. All rights reserved");
            // Whether pagination is ignored is decided from the request by ReportModuleManager.
            parameterMap.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));

            
            
            // Logs the whole parameter map to standard output behind a localized prefix.
            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + parameterMap);

           
            // Passing the connection also lets the report and its sub-reports run their own
            // queries on it, in addition to the data sources placed in the map.
            jasperPrint = JasperFillManager.fillReport(jasperReport, parameterMap, connection);
            
            

            return jasperPrint;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            // This runs after the fill has finished, which is required because closing a statement
            // earlier would close the result set the report still reads; only statements are
            // passed, with null for the result set.
            ADSConnectionPool.release(null, pstatsource);
            ADSConnectionPool.release(null, pstatSample);
            ADSConnectionPool.release(null, pstattarget);
            ADSConnectionPool.release(null, pstatlookup);
            ADSConnectionPool.release(null, pstattarget1);
            ADSConnectionPool.release(null, pstattarget2);
        }
    }
        
	/**
	 * This module always throws here; it can only be filled through getJasperPrint.
	 */
	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context, Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    /**
     * Each comma-separated piece is trimmed, backslashes and single quotes are doubled, and the
     * result is wrapped in single quotes and joined with commas; for example, "a, o'b" becomes
     * 'a','o''b'.
     */
    private static String toSqlLiteralList(String ids)
    {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(","))
        {
            if (list.length() > 0)
            {
                list.append(",");
            }
            list.append("'").append(id.trim().replace("\\", "\\\\").replace("'", "''")).append("'");
        }
        // Without quoteReplacement, replaceAll would read a $ in an id as a group reference and a
        // backslash as an escape character.
        return Matcher.quoteReplacement(list.toString());
    }

}
