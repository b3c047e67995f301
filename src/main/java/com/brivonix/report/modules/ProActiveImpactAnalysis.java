/*
 * Produces the proactive impact report for a project. getJasperPrint reads projectId, stores it as
 * PROJECTID and passes fillReport the single spec PROACTIVE_IMPACT_RS. In that spec the triple of
 * admin flag, user id and projectId appears twice.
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
 * Report module: the specification rows of a project's mappings (projectId; none = every project the user may see) whose source or target column is missing from the scanned metadata or has another datatype or length there.
 */
public class ProActiveImpactAnalysis extends ReportModule {

	/**
	 * Shared instance registered by ReportModuleManager.
	 */
	private static ProActiveImpactAnalysis instance = new ProActiveImpactAnalysis();

	public static ProActiveImpactAnalysis getInstance() {
		return instance;
	}

	public ProActiveImpactAnalysis() {
		// Already upper case, matching the manager's upper-cased lookup.
		reportCode = "REPORTPROACTIVEIMPACTANALYSIS";
		reportName = "Report_ProActive_Impact_Analysis";
		reportTitle = "ProActive_Impact_Analysis_Report";
		jrxmlFileName = "ProActiveImpactAnalysisReport.jrxml";
		jasperFileName = "ProActiveImpactAnalysisReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional, so the project may be absent; the same value is used in both triples below.
		String projectId = optional(request, "projectId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("PROJECTID", projectId);
		// Six values are passed: for admin flag A, user U and project 7, the list is A,U,7,A,U,7.
		// Dropping the second triple would leave the spec with three fewer values than it now
		// gets.
		return fillReport(request, context, connection, parameters,
				new Object[] { "PROACTIVE_IMPACT_RS", "com.brivonix.report.modules.proactiveimpactanalysis.rows", isAdmin, userId, projectId, isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; getJasperPrint is the working entry.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
