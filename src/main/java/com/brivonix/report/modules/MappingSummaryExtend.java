/*
 * Extends the mapping summary with specification rows. getJasperPrint reads projectId, stores it
 * as PROJECTID and passes fillReport two specs. The first, MAPPING_SUMMARY_RS, has the same name,
 * key and values as MappingSummary's. The second is MAPPING_SPEC_RS, which adds the specification
 * rows. Both receive the admin flag, the user id and projectId in that order.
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
 * Report module: the mapping summary of a project (projectId) followed by every specification row of its mappings.
 */
public class MappingSummaryExtend extends ReportModule {

	/**
	 * Shared instance that ReportModuleManager's static block registers.
	 */
	private static MappingSummaryExtend instance = new MappingSummaryExtend();

	public static MappingSummaryExtend getInstance() {
		return instance;
	}

	public MappingSummaryExtend() {
		// Different code from MappingSummary, so the two are registered as separate entries.
		reportCode = "REPORTMAPPINGSUMMARYEXTEND";
		reportName = "Report_Mapping_Summary_Extend";
		reportTitle = "Mapping_Summary_Extend_Report";
		jrxmlFileName = "MappingSummaryExtendReport.jrxml";
		jasperFileName = "MappingSummaryExtendReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// Optional project filter that both specs receive.
		String projectId = optional(request, "projectId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("PROJECTID", projectId);
		// The first array matches MappingSummary exactly. Changing its key here would make this
		// summary part differ from that report.
		return fillReport(request, context, connection, parameters,
				new Object[] { "MAPPING_SUMMARY_RS", "com.brivonix.report.modules.mappingsummary.mappings", isAdmin, userId, projectId },
				new Object[] { "MAPPING_SPEC_RS", "com.brivonix.report.modules.mappingsummaryextend.specrows", isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; only getJasperPrint fills the report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
