/*
 * Produces a mapping's publish history. getJasperPrint reads mappingId, stores it as MAPPINGID and
 * passes fillReport two specs with that id as their only value: PUBLISH_HISTORY_RS for the
 * versions and CHANGE_LOG_RS for the change log. No admin flag or user id is passed, so neither
 * spec receives the caller's identity.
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
 * Report module: the versions of a mapping (mappingId) with their labels and publish flags, and its change log.
 */
public class MappingPublishHistory extends ReportModule {

	/**
	 * Instance that ReportModuleManager registers through getInstance.
	 */
	private static MappingPublishHistory instance = new MappingPublishHistory();

	public static MappingPublishHistory getInstance() {
		return instance;
	}

	public MappingPublishHistory() {
		// ReportModuleManager upper-cases a requested code before its lookup, and this code is
		// already upper case.
		reportCode = "REPORTMAPPINGPUBLISHHISTORY";
		reportName = "Report_Mapping_Publish_History";
		reportTitle = "Mapping_Publish_History_Report";
		jrxmlFileName = "MappingPublishHistoryReport.jrxml";
		jasperFileName = "MappingPublishHistoryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// Read with optional, so it may be absent; it is passed on unchanged.
		String mappingId = optional(request, "mappingId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPPINGID", mappingId);
		// The specs are given in this order, PUBLISH_HISTORY_RS then CHANGE_LOG_RS, each with the
		// same mappingId.
		return fillReport(request, context, connection, parameters,
				new Object[] { "PUBLISH_HISTORY_RS", "com.brivonix.report.modules.mappingpublishhistory.versions", mappingId },
				new Object[] { "CHANGE_LOG_RS", "com.brivonix.report.modules.mappingpublishhistory.changelog", mappingId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
