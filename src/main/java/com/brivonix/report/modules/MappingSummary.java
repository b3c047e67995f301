/*
 * Produces the mapping summary for a project. getJasperPrint reads projectId, puts it under
 * PROJECTID and passes fillReport the spec MAPPING_SUMMARY_RS with the admin flag, the user id and
 * projectId. MappingSummaryExtend reuses this same spec name and key, so a change to what the key
 * yields affects both reports.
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
 * Report module: the mappings of a project (projectId; none = every project the user may see) with their state and row counts.
 */
public class MappingSummary extends ReportModule {

	/**
	 * Instance registered by ReportModuleManager.
	 */
	private static MappingSummary instance = new MappingSummary();

	public static MappingSummary getInstance() {
		return instance;
	}

	public MappingSummary() {
		// Looked up by an upper-cased code in ReportModuleManager.
		reportCode = "REPORTMAPPINGSUMMARY";
		reportName = "Report_Mapping_Summary";
		reportTitle = "Mapping_Summary_Report";
		jrxmlFileName = "MappingSummaryReport.jrxml";
		jasperFileName = "MappingSummaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional, so the project may be left out.
		String projectId = optional(request, "projectId");
		// The admin flag and user id are passed to the spec alongside the project.
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("PROJECTID", projectId);
		// The value order is admin flag, user id, projectId; MappingSummaryExtend passes the same
		// three in the same order.
		return fillReport(request, context, connection, parameters,
				new Object[] { "MAPPING_SUMMARY_RS", "com.brivonix.report.modules.mappingsummary.mappings", isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; getJasperPrint is the working entry.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
