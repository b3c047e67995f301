/*
 * Produces the release plan. getJasperPrint reads releaseId, stores it as RELEASEID and passes
 * fillReport two specs: RELEASE_RS for the releases and RELEASE_OBJECTS_RS for their objects. Each
 * spec has releaseId as its only value, and no admin flag or user id is passed.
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
 * Report module: a release of the release manager (releaseId; none = every release) and the objects it migrates.
 */
public class ReleasePlan extends ReportModule {

	/**
	 * Shared instance registered through getInstance.
	 */
	private static ReleasePlan instance = new ReleasePlan();

	public static ReleasePlan getInstance() {
		return instance;
	}

	public ReleasePlan() {
		// Kept upper case, matching ReportModuleManager's lookup.
		reportCode = "REPORTRELEASEPLAN";
		reportName = "Report_Release_Plan";
		reportTitle = "Release_Plan_Report";
		jrxmlFileName = "ReleasePlanReport.jrxml";
		jasperFileName = "ReleasePlanReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional, so the release may be left out.
		String releaseId = optional(request, "releaseId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("RELEASEID", releaseId);
		// The specs are given in order, releases then objects, and both use the same releaseId.
		return fillReport(request, context, connection, parameters,
				new Object[] { "RELEASE_RS", "com.brivonix.report.modules.releaseplan.releases", releaseId },
				new Object[] { "RELEASE_OBJECTS_RS", "com.brivonix.report.modules.releaseplan.objects", releaseId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; getJasperPrint is the working entry.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
