package com.brivonix.report.helper;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import com.ads.users.permissions.AppSecurity;
import com.brivonix.report.modules.ReportModuleManager;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import unnamed.ReportDefinition;
import unnamed.SqlResourceLoader;

/**
 * The base of every built-in report module. A module is a singleton that sets, in its
 * constructor, its code (the name it is found by), its label (the friendly name), its title and
 * the .jrxml/.jasper template names; the modules use several names for each of these fields.
 */
public abstract class ReportModule {
	/** the code a module is found by (ReportModuleManager.findReportModuleByName) */
	protected String reportCode, reportKey, reportId;
	/** the friendly name */
	protected String reportName, reportLabelKey, displayName;
	/** the title, also the base of a downloaded file's name */
	protected String reportTitle, reportFileName, title;
	protected String jrxmlFileName, jrxmlName;
	protected String jasperFileName, jasperName;
	protected boolean printExportTable = true;
	protected boolean exportableHTML = true, exportablePDF = true, exportableXLS = true, exportableDOC = true, exportableRTF = true;

	private static String first(String... values) {
		for (String value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public String getReportName() {
		return first(reportCode, reportKey, reportId);
	}

	public String getReportFriendlyName() {
		return first(reportName, reportLabelKey, displayName);
	}

	public boolean isPrintExportTable() {
		return printExportTable;
	}

	public boolean isExportableHTML() {
		return exportableHTML;
	}

	public boolean isExportablePDF() {
		return exportablePDF;
	}

	public boolean isExportableXLS() {
		return exportableXLS;
	}

	public boolean isExportableDOC() {
		return exportableDOC;
	}

	public boolean isExportableRTF() {
		return exportableRTF;
	}

	public void setExportableDOC(boolean exportableDOC) {
		this.exportableDOC = exportableDOC;
	}

	public void setExportableRTF(boolean exportableRTF) {
		this.exportableRTF = exportableRTF;
	}

	/** The HTML of the options above a report viewed as HTML. */
	public abstract String getOptionsPanel(HttpServletRequest request, String reportName);

	public abstract JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection);

	public abstract JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection);

	/** The logged-in user's id ("" without one). */
	protected static String userId(HttpServletRequest request) {
		UserDetails user = (UserDetails) request.getSession().getAttribute("userDetails");
		return user == null || user.getUserId() == null ? "" : user.getUserId();
	}

	/** "1" when the logged-in user sees every project and environment (com.ads.master), else "0". */
	protected static String isAdmin(HttpServletRequest request) {
		UserDetails user = (UserDetails) request.getSession().getAttribute("userDetails");
		return user != null && AppSecurity.isPermitted("com.ads.master", user) ? "1" : "0";
	}

	/** A request parameter, or null when it is blank or names no object ("-1", "0", "undefined"). */
	protected static String optional(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		value = value == null ? "" : value.trim();
		return value.isEmpty() || "-1".equals(value) || "0".equals(value) || "undefined".equalsIgnoreCase(value) ? null : value;
	}

	/** The /reports/ template this module fills. */
	public String getJasperFileName() {
		return first(jasperFileName, jasperName);
	}

	/**
	 * Fills the module's template as the modules do: each data set is {parameter name, SQL key,
	 * values bound in order}; its rows go to the template as a JRResultSetDataSource under that
	 * parameter, next to the given parameters, SUBREPORT_DIR, LICENSEDTO, ANALYTIXFOOTER and
	 * IS_IGNORE_PAGINATION. Any failure is printed and gives null, like the other modules.
	 */
	protected JasperPrint fillReport(HttpServletRequest request, ServletContext context, Connection connection, Map<String, Object> parameters,
			Object[]... dataSets) {
		List<PreparedStatement> statements = new ArrayList<>();
		List<ResultSet> results = new ArrayList<>();
		try {
			File reportFile = new File(context.getRealPath("/reports/" + getJasperFileName()));
			if (!reportFile.exists()) {
				throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + getJasperFileName()
						+ LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
			}
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reportFile);
			Map<String, Object> params = new HashMap<>(parameters);
			for (Object[] dataSet : dataSets) {
				PreparedStatement ps = connection.prepareStatement(SqlResourceLoader.getSql((String) dataSet[1]));
				statements.add(ps);
				for (int i = 2; i < dataSet.length; i++) {
					ps.setObject(i - 1, dataSet[i]);
				}
				ResultSet rs = ps.executeQuery();
				results.add(rs);
				params.put((String) dataSet[0], new JRResultSetDataSource(rs));
			}
			params.put("SUBREPORT_DIR", reportFile.getParentFile() + "/");
			params.put("LICENSEDTO", Authorizer.getCompanyName());
			params.put("ANALYTIXFOOTER", "\u00a9 2018 Example Corp. All rights reserved");
			params.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
			return JasperFillManager.fillReport(jasperReport, params, connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			for (int i = 0; i < statements.size(); i++) {
				ADSConnectionPool.release(i < results.size() ? results.get(i) : null, statements.get(i));
			}
		}
	}
}
