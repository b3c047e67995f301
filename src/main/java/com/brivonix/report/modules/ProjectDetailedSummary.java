/*
 * Produces a detailed project summary. getJasperPrint reads projectId, stores it as PROJECTID and
 * passes fillReport two specs. PROJECT_DTLS_RS holds the project details and PROJECT_USERS_RS
 * holds the project's users. Both get the same values in the same order: the admin flag, the user
 * id and projectId.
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
 * Report module: a project (projectId; none = every project the user may see) with its counts of subjects and mappings, and its users with their roles.
 */
public class ProjectDetailedSummary extends ReportModule {

	/**
	 * ReportModuleManager's static block registers this object.
	 */
	private static ProjectDetailedSummary instance = new ProjectDetailedSummary();

	public static ProjectDetailedSummary getInstance() {
		return instance;
	}

	public ProjectDetailedSummary() {
		// Looked up in ReportModuleManager by an upper-cased code.
		reportCode = "REPORTPROJECTDETAILEDSUMMARY";
		reportName = "Report_Project_Detailed_Summary";
		reportTitle = "Project_Detailed_Summary_Report";
		jrxmlFileName = "ProjectDetailedSummaryReport.jrxml";
		jasperFileName = "ProjectDetailedSummaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional, so the project may be absent; both specs then receive the same missing value.
		String projectId = optional(request, "projectId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("PROJECTID", projectId);
		// The specs are given in order: project details first, then users.
		return fillReport(request, context, connection, parameters,
				new Object[] { "PROJECT_DTLS_RS", "com.brivonix.report.modules.projectdetailedsummary.projects", isAdmin, userId, projectId },
				new Object[] { "PROJECT_USERS_RS", "com.brivonix.report.modules.projectdetailedsummary.users", isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; only getJasperPrint produces output.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
