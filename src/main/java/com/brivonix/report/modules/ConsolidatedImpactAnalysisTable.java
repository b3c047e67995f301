/*
 * Fills ConsolidatedImpactAnalysisTable.jasper from two queries, IMPACT_AS_SOURCE_RS and
 * IMPACT_AS_TARGET_RS, each bound with the same six values in the same order; systemName,
 * environmentName and tableName also go to the template, while mapids and the user values reach
 * only the queries.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JasperPrint;

import unnamed.ReportDefinition;

/**
 * Report module: the mapping rows that read (as source) or load (as target) a table (systemName, environmentName, tableName; mapids narrows the mappings).
 */
public class ConsolidatedImpactAnalysisTable extends ReportModule {

	private static ConsolidatedImpactAnalysisTable instance = new ConsolidatedImpactAnalysisTable();

	public static ConsolidatedImpactAnalysisTable getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public ConsolidatedImpactAnalysisTable() {
		reportCode = "REPORTCONSOLIDATEDIMPACTANALYSISTABLE";
		reportName = "Report_Consolidated_Impact_Analysis_Table";
		reportTitle = "Consolidated_Impact_Analysis_Table_Report";
		jrxmlFileName = "ConsolidatedImpactAnalysisTable.jrxml";
		jasperFileName = "ConsolidatedImpactAnalysisTable.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String systemName = optional(request, "systemName");
		String environmentName = optional(request, "environmentName");
		String tableName = optional(request, "tableName");
		String mapIds = optional(request, "mapids");
		// isAdmin is "1" when the session user holds com.ads.master and "0" otherwise or when
		// there is no user; userId is "" when there is no user or no id, so both bind as non-null
		// strings.
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("SYSTEMNAME", systemName);
		parameters.put("ENVIRONMENTNAME", environmentName);
		parameters.put("TABLENAME", tableName);
		// Each query receives systemName, environmentName, tableName, mapIds, isAdmin and userId
		// as parameters 1 to 6, so reordering these values changes what each placeholder receives.
		return fillReport(request, context, connection, parameters,
				new Object[] { "IMPACT_AS_SOURCE_RS", "com.brivonix.report.modules.consolidatedimpactanalysistable.assource", systemName, environmentName, tableName, mapIds, isAdmin, userId },
				new Object[] { "IMPACT_AS_TARGET_RS", "com.brivonix.report.modules.consolidatedimpactanalysistable.astarget", systemName, environmentName, tableName, mapIds, isAdmin, userId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
