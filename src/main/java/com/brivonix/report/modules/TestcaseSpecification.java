/*
 * Builds the test case specification report for one mapping. The constructor fixes the report's
 * code, name, title and template file names. getJasperPrint reads mappingId from the request and
 * passes it as a report parameter and to two query entries, one for the test cases and one for
 * their steps, in a single inherited fillReport call. One shared instance is served by
 * getInstance.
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
 * Report module: the test cases of a mapping (mappingId) and their steps.
 */
public class TestcaseSpecification extends ReportModule {

	/**
	 * Created eagerly at class load; getInstance always returns it, though the public constructor
	 * still allows other instances.
	 */
	private static TestcaseSpecification instance = new TestcaseSpecification();

	public static TestcaseSpecification getInstance() {
		return instance;
	}

	public TestcaseSpecification() {
		reportCode = "REPORTTESTCASESPECIFICATION";
		reportName = "Report_Testcase_Specification";
		reportTitle = "Testcase_Specification_Report";
		jrxmlFileName = "TestcaseSpecificationReport.jrxml";
		jasperFileName = "TestcaseSpecificationReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String mappingId = optional(request, "mappingId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPPINGID", mappingId);
		// Two entries, each holding a name, a query key and mappingId. Unlike the project-level
		// reports, no admin flag or user id is passed here, so only mappingId reaches the queries.
		return fillReport(request, context, connection, parameters,
				new Object[] { "TESTCASES_RS", "com.brivonix.report.modules.testcasespecification.testcases", mappingId },
				new Object[] { "TESTCASE_STEPS_RS", "com.brivonix.report.modules.testcasespecification.steps", mappingId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
