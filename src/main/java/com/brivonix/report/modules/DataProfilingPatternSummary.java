/*
 * Produces the data-profiling pattern report. getJasperPrint reads systemId and environmentId from
 * the request and copies them into the report parameters SYSTEMID and ENVIRONMENTID. It then
 * passes fillReport one result-set spec, DATA_PROFILE_PATTERN_RS, which carries the admin flag,
 * the user id and both ids. ReportModuleManager registers the shared instance.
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
 * Report module: the value patterns found by data profiling in the columns of an environment (environmentId) or system (systemId).
 */
public class DataProfilingPatternSummary extends ReportModule {

	/**
	 * Created when the class loads; ReportModuleManager's static block takes this object, so the
	 * fields set in the constructor are the ones the registry sees.
	 */
	private static DataProfilingPatternSummary instance = new DataProfilingPatternSummary();

	public static DataProfilingPatternSummary getInstance() {
		return instance;
	}

	public DataProfilingPatternSummary() {
		// reportCode is all upper case, and ReportModuleManager upper-cases a requested code
		// before its lookup.
		reportCode = "REPORTDATAPROFILINGPATTERNSUMMARY";
		reportName = "Report_Data_Profiling_Pattern_Summary";
		reportTitle = "Data_Profiling_Pattern_Summary_Report";
		jrxmlFileName = "DataProfilingPatternSummaryReport.jrxml";
		jasperFileName = "DataProfilingPatternSummaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		// No option inputs: the only filters are the request parameters read in getJasperPrint.
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// Both ids are read with optional, so either may be absent; each value goes into both the
		// parameter map and the spec below.
		String systemId = optional(request, "systemId");
		String environmentId = optional(request, "environmentId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("SYSTEMID", systemId);
		parameters.put("ENVIRONMENTID", environmentId);
		// The array is positional (name, key, admin flag, user id, systemId, environmentId);
		// swapping the last two would hand each id over in the other's place.
		return fillReport(request, context, connection, parameters,
				new Object[] { "DATA_PROFILE_PATTERN_RS", "com.brivonix.report.modules.dataprofilingpatternsummary.patterns", isAdmin, userId, systemId, environmentId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
