/*
 * Builds the resource-activity report as a JasperPrint. The constructor fixes the report's code,
 * name, title and template file names. getJasperPrint then reads the caller's admin flag, user id
 * and optional resource id from the request and hands them, as one query entry, to the inherited
 * fillReport. One instance is created eagerly and shared through getInstance.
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
 * Report module: the recorded activity (history) of the users, newest first; resourceId narrows it to one user, and users without com.ads.master see only their own.
 */
public class ResourceActivity extends ReportModule {

	/**
	 * Created when the class loads, so every getInstance call returns this same object; the
	 * constructor stays public, so separate instances can still be made.
	 */
	private static ResourceActivity instance = new ResourceActivity();

	public static ResourceActivity getInstance() {
		return instance;
	}

	public ResourceActivity() {
		// These five fields are inherited from ReportModule and are set on every construction; the
		// .jrxml and .jasper names are the source and compiled forms of one JasperReports
		// template.
		reportCode = "REPORTRESOURCEACTIVITY";
		reportName = "Report_Resource_Activity";
		reportTitle = "Resource_Activity_Report";
		jrxmlFileName = "ResourceActivityReport.jrxml";
		jasperFileName = "ResourceActivityReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String resourceId = optional(request, "resourceId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		// resourceId is handed over twice: as the RESOURCEID report parameter and as the last
		// value of the query entry. In that entry it follows isAdmin and userId, and that order is
		// what the entry carries.
		parameters.put("RESOURCEID", resourceId);
		return fillReport(request, context, connection, parameters,
				new Object[] { "RESOURCE_ACTIVITY_RS", "com.brivonix.report.modules.resourceactivity.history", isAdmin, userId, resourceId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
