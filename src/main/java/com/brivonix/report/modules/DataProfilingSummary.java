/*
 * Produces the data-profile report for a system or an environment. It follows the same path as the
 * pattern summary: systemId and environmentId from the request become the SYSTEMID and
 * ENVIRONMENTID parameters. fillReport then gets the single spec DATA_PROFILE_RS, which carries
 * the admin flag, the user id, systemId and environmentId.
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
 * Report module: the data profiles of the columns of an environment (environmentId) or system (systemId).
 */
public class DataProfilingSummary extends ReportModule {

	/**
	 * The registered instance; ReportModuleManager takes it through getInstance when its static
	 * block runs.
	 */
	private static DataProfilingSummary instance = new DataProfilingSummary();

	public static DataProfilingSummary getInstance() {
		return instance;
	}

	public DataProfilingSummary() {
		// The viewer URL that ReportModuleManager.buildReportURL makes ends in this class's simple
		// name, so renaming the class changes that URL.
		reportCode = "REPORTDATAPROFILINGSUMMARY";
		reportName = "Report_Data_Profiling_Summary";
		reportTitle = "Data_Profiling_Summary_Report";
		jrxmlFileName = "DataProfilingSummaryReport.jrxml";
		jasperFileName = "DataProfilingSummaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional means neither id is required by this method; a missing one still reaches
		// fillReport in its place.
		String systemId = optional(request, "systemId");
		String environmentId = optional(request, "environmentId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("SYSTEMID", systemId);
		parameters.put("ENVIRONMENTID", environmentId);
		// Values after the name and key keep a fixed order: admin flag and user id first, then
		// systemId, then environmentId.
		return fillReport(request, context, connection, parameters,
				new Object[] { "DATA_PROFILE_RS", "com.brivonix.report.modules.dataprofilingsummary.profiles", isAdmin, userId, systemId, environmentId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Only getJasperPrint produces output; the ReportDefinition route throws.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
