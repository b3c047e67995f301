/*
 * Produces the metadata template export. Unlike the other modules it filters by names rather than
 * ids: sysName, envName and tableName from the request become SYSTEMNAME, ENVIRONMENTNAME and
 * TABLENAME. fillReport gets the spec METADATA_RS with the admin flag, the user id and the three
 * names, in that order.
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
 * Report module: the scanned tables and columns of an environment (sysName, envName; tableName narrows it to one table) in the columns of the metadata upload template.
 */
public class MetadataDownloadTemplate extends ReportModule {

	/**
	 * ReportModuleManager registers this object.
	 */
	private static MetadataDownloadTemplate instance = new MetadataDownloadTemplate();

	public static MetadataDownloadTemplate getInstance() {
		return instance;
	}

	public MetadataDownloadTemplate() {
		// This code has no REPORT prefix and the file names have no Report suffix. Keep them as
		// written, since lookup and report loading use these exact strings.
		reportCode = "METADATADOWNLOADTEMPLATE";
		reportName = "Report_Metadata_Download_Template";
		reportTitle = "Metadata_Download_Template";
		jrxmlFileName = "MetadataDownloadTemplate.jrxml";
		jasperFileName = "MetadataDownloadTemplate.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// The request parameters are named sysName, envName and tableName, not systemId or
		// environmentId.
		String systemName = optional(request, "sysName");
		String environmentName = optional(request, "envName");
		// tableName is optional like the others; leaving it out passes it on without a value.
		String tableName = optional(request, "tableName");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("SYSTEMNAME", systemName);
		parameters.put("ENVIRONMENTNAME", environmentName);
		parameters.put("TABLENAME", tableName);
		// The order is admin flag, user id, system name, environment name, table name.
		return fillReport(request, context, connection, parameters,
				new Object[] { "METADATA_RS", "com.brivonix.report.modules.metadatadownloadtemplate.columns", isAdmin, userId, systemName, environmentName, tableName });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; only getJasperPrint fills the report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
