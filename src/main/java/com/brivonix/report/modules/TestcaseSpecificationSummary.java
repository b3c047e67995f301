/*
 * Builds the test case specification summary report. The constructor fixes the report's code,
 * name, title and template file names. getJasperPrint takes an optional project id plus the
 * caller's admin flag and user id from the request. It puts the project id in the PROJECTID report
 * parameter and passes all three values, with a query key, to the inherited fillReport, whose
 * JasperPrint it returns. getInstance serves one eagerly built instance.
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
 * Report module: the mappings of a project (projectId; none = every project the user may see) with their counts of test cases and steps.
 */
public class TestcaseSpecificationSummary extends ReportModule {

	/**
	 * The shared instance, built when the class loads; the constructor is public, so it is not the
	 * only one possible.
	 */
	private static TestcaseSpecificationSummary instance = new TestcaseSpecificationSummary();

	public static TestcaseSpecificationSummary getInstance() {
		return instance;
	}

	public TestcaseSpecificationSummary() {
		reportCode = "REPORTTESTCASESPECIFICATIONSUMMARY";
		reportName = "Report_Testcase_Specification_Summary";
		reportTitle = "Testcase_Specification_Summary_Report";
		jrxmlFileName = "TestcaseSpecificationSummaryReport.jrxml";
		jasperFileName = "TestcaseSpecificationSummaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String projectId = optional(request, "projectId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		// projectId may be absent, and it is still put under PROJECTID. The query entry then
		// carries isAdmin, userId and projectId in that order after its name and key, so these
		// three must stay in step with the query under that key.
		parameters.put("PROJECTID", projectId);
		return fillReport(request, context, connection, parameters,
				new Object[] { "TESTCASE_SUMMARY_RS", "com.brivonix.report.modules.testcasespecificationsummary.mappings", isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
