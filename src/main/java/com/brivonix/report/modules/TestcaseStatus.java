/*
 * Builds the test case status report for the mappings of a project. The constructor sets the
 * inherited code, name, title and template file names. getJasperPrint gathers the optional
 * projectId and the caller's admin flag and user id. It passes projectId as the PROJECTID report
 * parameter and all three as the values of one query entry to fillReport. An eager singleton is
 * exposed by getInstance.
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
 * Report module: the test cases of the mappings of a project (projectId; none = every project the user may see) counted by status.
 */
public class TestcaseStatus extends ReportModule {

	/**
	 * Built once at class load and returned by every getInstance call; the public constructor
	 * leaves room for other instances.
	 */
	private static TestcaseStatus instance = new TestcaseStatus();

	public static TestcaseStatus getInstance() {
		return instance;
	}

	public TestcaseStatus() {
		reportCode = "REPORTTESTCASESTATUS";
		reportName = "Report_Testcase_Status";
		reportTitle = "Testcase_Status_Report";
		jrxmlFileName = "TestcaseStatusReport.jrxml";
		jasperFileName = "TestcaseStatusReport.jasper";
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
		parameters.put("PROJECTID", projectId);
		// The entry lists its name, its query key, then isAdmin, userId and projectId; that order
		// matches the other project-level reports.
		return fillReport(request, context, connection, parameters,
				new Object[] { "TESTCASE_STATUS_RS", "com.brivonix.report.modules.testcasestatus.status", isAdmin, userId, projectId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
