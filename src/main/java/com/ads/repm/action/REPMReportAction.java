/*
 * Handles report-management requests for saved SQL reports, their charts, colour palettes and
 * import/export packages. Each public method reads request parameters, a JSON parameter or the
 * bound form model, calls a fresh ReportRepository, and then either sets request attributes and
 * returns a view name such as "responsepage", or writes straight to the response and returns null.
 * Create, update and delete replies put "success`" or "failure`" before an id or message. Excel
 * and PDF exports run the query through getQueryMetadata and getQueryData, then stream the file or
 * write it under APP_PATH as an email attachment. The session attributes "userDetails" and
 * "completePath" carry the acting user and an uploaded import file between requests.
 */
package com.ads.repm.action;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.email.EmailAttachment;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.keyvalue.KeyValueDao;
import com.ads.repm.form.REPMReportForm;
import com.ads.repm.vo.REPMReport;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AuditLogger;
import unnamed.ContentDecipher;
import unnamed.FolderZipper;
import unnamed.ReportKeyValueSaver;
import unnamed.ReportPropertyLoader;
import unnamed.ReportRepository;

/**
 * Action bound to REPMReportForm through ErwinAction, which supplies the request, response and
 * model fields used by every method; no method keeps state between calls in instance fields.
 */
public class REPMReportAction extends ErwinAction<REPMReportForm> {
	/**
	 * Class-level log4j logger, written to by generatePdf, exportReport and importXMLReport on
	 * failure.
	 */
	private static final Logger logger = Logger
			.getLogger(REPMReportAction.class);
	StringBuffer sb;

	
	
	/**
	 * Inserts a new report built from the form model. On success responseText is "success`"
	 * followed by the repository's user object; otherwise it is "failure`" followed by the status
	 * message. It reads "userDetails" from an existing session, because getSession(false) does not
	 * create one.
	 */
	public String addReport() {
		HttpSession session = request.getSession(false);
		checkSessionAndUser();
		// The submitted query arrives encoded, so it is deciphered and HTML-unescaped before
		// saving; a null query becomes the empty string, which lets the trim below run.
		String reportQuery = model.getReportQuery();
		reportQuery = (reportQuery != null) ? ApplicationUtil
				.replaceHTMLEscapeCharacters(ContentDecipher
						.decipher(reportQuery)) : "";
		REPMReport reportVo = new REPMReport();
		// Name and description are trimmed without a null check, so both must be present in the
		// form.
		reportVo.setReportName(model.getReportName().trim());
		reportVo.setReportQuery(reportQuery.trim());
		reportVo.setDescription(model.getDescription().trim());
		reportVo.setCategoryId(model.getCategoryId());
		reportVo.setCategoryName(model.getCategoryName());
		reportVo.setColumnsWidth(model.getColumnsWidth());
		reportVo.setChartType(model.getChartType());
		reportVo.setChartColors(model.getChartColors());
		reportVo.setChartProperties(model.getChartProperties());
		reportVo.setEnable(model.isEnable());
		reportVo.setReportEnable(model.isReportEnable());
		reportVo.setChartEnable(model.isChartEnable());
		String rowsLimit = model.getRowsLimit();
		// A null rowsLimit or "ALL" in any letter case is saved as "0"; any other text is kept as
		// given, so "50" stays "50" and "all" becomes "0".
		reportVo.setRowsLimit(rowsLimit!=null && !rowsLimit.equalsIgnoreCase("ALL") ? rowsLimit : "0");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		ReportRepository ctrl = new ReportRepository();
		// The repository receives the acting user along with the report, and its status decides
		// which reply prefix is used below.
		RequestStatus requestStatus = ctrl.addReport(reportVo, userDetails);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+ requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());
		}
		return "responsepage";

	}
	
	/**
	 * Saves changes to an existing report identified by the form's reportId, using the same field
	 * mapping as addReport. The query is stored exactly as submitted, with no deciphering or
	 * unescaping. The columns width field is not copied here.
	 */
	public String updateReport() {
		HttpSession session = request.getSession(false);
		checkSessionAndUser();
		//Get Request Parameters
		String reportQuery = model.getReportQuery();
		// Unlike addReport, the report id is copied onto the value object so the repository knows
		// which row to change.
		REPMReport reportVo = new REPMReport();
		reportVo.setReportName(model.getReportName().trim());
		reportVo.setReportQuery(reportQuery);
		reportVo.setDescription(model.getDescription().trim());
		reportVo.setCategoryId(model.getCategoryId());
		reportVo.setReportId(model.getReportId());
		reportVo.setCategoryName(model.getCategoryName());
		reportVo.setChartType(model.getChartType());
		reportVo.setChartColors(model.getChartColors());
		reportVo.setChartProperties(model.getChartProperties());
		reportVo.setEnable(model.isEnable());
		reportVo.setReportEnable(model.isReportEnable());
		reportVo.setChartEnable(model.isChartEnable());
		String rowsLimit = model.getRowsLimit();
		reportVo.setRowsLimit(rowsLimit!=null && !rowsLimit.equalsIgnoreCase("ALL") ? rowsLimit : "0");
		//User Details Object
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		//Controller class to Update Report
		ReportRepository ctrl = new ReportRepository();
		RequestStatus requestStatus = ctrl.updateReport(reportVo, userDetails);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + requestStatus.getUserObject());
		} else if(!requestStatus.isRequestSuccess() && "Please enter a valid SQL statement. Only single SELECT statements are supported.".equals(requestStatus.getStatusMessage())) { 
			request.setAttribute("responseText", "invalidsql`" + requestStatus.getStatusMessage());  
		}
		else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Deletes the reports named in "reportIdsData", passing the raw parameter to the repository in
	 * whatever format the client sent. On success that same string is echoed back after
	 * "success`".
	 */
	public String deleteReports() {
		checkSessionAndUser();
		String reportIds = request.getParameter("reportIdsData");
		ReportRepository ctrl = new ReportRepository();
		RequestStatus requestStatus = ctrl
				.deleteReports(reportIds);
		if (requestStatus.isRequestSuccess()) {
			// The ids are echoed rather than taken from the status, so the client can drop the
			// same rows it asked to delete.
			request.setAttribute("responseText", "success`" + reportIds);
		} else {
			request.setAttribute("responseText", "failure`"+ requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Prepares the edit form for one report: the names already used in its category, the report
	 * itself and the chart types as JSON text, all set as request attributes for the
	 * "loadreportform" view.
	 */
	public String loadReportDetailsForm() {
		checkSessionAndUser();
		String categoryId = request.getParameter("categoryId");
		String reportId = request.getParameter("reportId");
		String categoryName = request.getParameter("categoryName");
		String flag = request.getParameter("flag");
		ReportRepository ctrl = new ReportRepository();
		// Both categoryId and reportId must be numeric; a missing or non-numeric value throws
		// NumberFormatException from parseInt.
		List reportNames = ctrl.getReportNames(Integer.parseInt(categoryId));
		REPMReport reportVo = ctrl.getReport(Integer.parseInt(reportId));
		// The report's own name is removed from the name list, so the form's list of taken names
		// does not include the name the report already has.
		reportNames.remove(reportVo.getReportName());
		LinkedHashMap repmChartTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.CHART_TYPES, "ID");
		// Wrapping the chart-type map in a JSONObject and reading it back with toString turns the
		// map into JSON text the view can embed.
		JSONObject rb = new JSONObject();
		rb.put("repmChartTypes", repmChartTypes);
		String chartTypes = rb.get("repmChartTypes").toString();
		request.setAttribute("chartTypes", chartTypes);
		request.setAttribute("reportVo", reportVo);
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("reportNames", reportNames);
		request.setAttribute("categoryName", categoryName);
		request.setAttribute("flag", flag);
		return "loadreportform";
	}
	
	/**
	 * Prepares the empty form for a new report in a category; it sets the same name list and chart
	 * types as the edit form, plus the defaults below.
	 */
	public String loadNewReportForm() {
		checkSessionAndUser();
		String categoryId = request.getParameter("categoryId");
		String categoryName = request.getParameter("categoryName");
		ReportRepository ctrl = new ReportRepository();
		List reportNames = ctrl.getReportNames(Integer.parseInt(categoryId));
		LinkedHashMap repmChartTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.CHART_TYPES, "ID");
		JSONObject rb = new JSONObject();
		rb.put("repmChartTypes", repmChartTypes);
		String chartTypes = rb.get("repmChartTypes").toString();
		request.setAttribute("chartTypes", chartTypes);
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("reportNames", reportNames);
		request.setAttribute("categoryName", categoryName);
		// The "new" flag tells the shared form view it is creating rather than editing, and
		// rowsLimit starts at "50".
		request.setAttribute("flag", "new");
		request.setAttribute("rowsLimit", "50");
		return "loadreportform";
	}
	
	/**
	 * Loads the reports in a numeric category, with the chart-type map, for the grid view; a
	 * missing categoryId throws NumberFormatException.
	 */
	public String loadReportsList() {
		checkSessionAndUser();
		int categoryId = Integer.parseInt(request.getParameter("categoryId"));
		ReportRepository ctrl = new ReportRepository();
		List reportsList = ctrl.getReportsUsedList(categoryId);
		LinkedHashMap repmChartTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.CHART_TYPES, "ID");
		request.setAttribute("repmChartTypes", repmChartTypes);
		request.setAttribute("reportsList", reportsList);
		request.setAttribute("categoryId", categoryId);
		return "loadreportslisttogrid";
	}
	
	/**
	 * Returns the repository's table list as responseText. The empty list created first is
	 * replaced by the call's result.
	 */
	public String loadReportTables() {
		checkSessionAndUser();
		String reportId = request.getParameter("reportId");
		ReportRepository ctrl = new ReportRepository();
		ArrayList reportTables = new ArrayList();
		reportTables = ctrl.getReportTables();
		request.setAttribute("responseText", reportTables);
		return "responsepage";
	}

		/**
		 * Runs a query preview and stores the result map as "DB_SCAN_OUTPUT" in both the request
		 * and the session for the "loadpreviewdata" view. SneakyThrows lets the checked decoding
		 * exception pass up without being declared.
		 */
		@SneakyThrows
		public String loadReportPreviewData() {
			HttpSession session = request.getSession(false);
			checkSessionAndUser();
			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			// The client sends the query URL-encoded and then Base64-encoded, so it is
			// Base64-decoded and then URL-decoded as UTF-8; a missing parameter stays null.
			String query = request.getParameter("query") == null ? request.getParameter("query") : URLDecoder.decode(
					Base64.decode(request.getParameter("query")), "UTF-8");
			String reportId = request.getParameter("reportId");
			String rowsLimitStr = request.getParameter("rowsLimit");
			// rowsLimit follows the same rule as saving: null or "ALL" gives 0, otherwise the text
			// must parse as an integer, so "100" gives 100.
			int rowsLimit = Integer.parseInt((rowsLimitStr!=null && !rowsLimitStr.equalsIgnoreCase("ALL")) ? rowsLimitStr : "0");
			// A query that fails the SELECT-only check clears "DB_SCAN_OUTPUT" in both scopes and
			// returns the view early. The repository is never called in that case.
			if (!ApplicationUtil.validateForSelectQuery(query)) {
				request.setAttribute("DB_SCAN_OUTPUT", null);
				session.setAttribute("DB_SCAN_OUTPUT", null);
				return "loadpreviewdata";
			}
			ReportRepository ctrl = new ReportRepository();
			String saveHistoryFlagOnRun = request.getParameter("saveHistoryFlagOnRun");
			// A history entry is written only when saveHistoryFlagOnRun is "true" in any letter
			// case and reportId is present, non-empty and not the literal "undefined" a JavaScript
			// client sends for an unset value. reportName and categoryId must then be present too.
			if(saveHistoryFlagOnRun!=null && saveHistoryFlagOnRun.equalsIgnoreCase("true") && reportId!=null && !reportId.equals("") && !reportId.equalsIgnoreCase("undefined")) {
				REPMReport reportVo = new REPMReport();
				reportVo.setReportId(Integer.parseInt(reportId));
				reportVo.setReportName(request.getParameter("reportName").trim());
				reportVo.setReportQuery(query.trim());
				reportVo.setCategoryId(Integer.parseInt(request.getParameter("categoryId")));
				reportVo.setCategoryName(request.getParameter("categoryName"));
				ctrl.saveReportHistory(DatabaseUtil.AUDIT_UPDATE, reportVo,userDetails.getUserId());
			}
			
			HashMap DB_SCAN_OUTPUT = new HashMap();
			// Metadata comes first; when it is null the data query is skipped and an empty map is
			// stored, so the view sees an output with no keys.
			HashMap dbScanMetaData = ctrl.getQueryMetadata(query, reportId);
			// The output map gathers the data rows, header list, per-column type, width and
			// alignment, the header count, the user id and the report id under fixed key names the
			// view reads.
			if (dbScanMetaData != null) {
				DB_SCAN_OUTPUT.put("DB_SCAN_DATA", ctrl.getQueryData(query, rowsLimit));
				DB_SCAN_OUTPUT.put("DB_SCAN_HEADER",dbScanMetaData.get("DB_SCAN_HEADER"));
				DB_SCAN_OUTPUT.put("DB_SCAN_COL_TYPE",dbScanMetaData.get("DB_SCAN_COL_TYPE"));
				DB_SCAN_OUTPUT.put("DB_SCAN_COL_WIDTH", dbScanMetaData.get("DB_SCAN_COL_WIDTH"));
				DB_SCAN_OUTPUT.put("DB_SCAN_COL_ALIGN", dbScanMetaData.get("DB_SCAN_COL_ALIGN"));
				DB_SCAN_OUTPUT.put("DB_SCAN_COL_VALIGN", dbScanMetaData.get("DB_SCAN_COL_VALIGN"));
				DB_SCAN_OUTPUT.put("LOGIN_USER", userDetails.getUserId());
				DB_SCAN_OUTPUT.put("reportId", reportId);
				DB_SCAN_OUTPUT.put("DB_SCAN_HEADER_LENGTH",dbScanMetaData.get("DB_SCAN_HEADER_LENGTH"));
			}

			// Stored in the session as well as the request, so later requests in the same session
			// can read the last preview.
			session.setAttribute("DB_SCAN_OUTPUT", DB_SCAN_OUTPUT);
			request.setAttribute("DB_SCAN_OUTPUT", DB_SCAN_OUTPUT);
			return "loadpreviewdata";
		}

	/**
	 * Checks a Base64-encoded query through the repository and sends the repository's reply back
	 * Base64-encoded as responseText. Unlike the preview, the query is HTML-unescaped after
	 * decoding instead of URL-decoded.
	 */
	public String validateQuery() {
		// The query is decoded before checkSessionAndUser runs, and a missing parameter stays
		// null.
		String query = request.getParameter("query") == null ? request
				.getParameter("query") : ApplicationUtil
				.replaceHTMLEscapeCharacters(Base64.decode(request
						.getParameter("query")));
		checkSessionAndUser();
		ReportRepository ctrl = new ReportRepository();
		String responseData = ctrl.checkQuery(query);
		// The reply is encoded so the client receives it in the same encoding it used to send the
		// query.
		responseData = Base64.encode(responseData);
		request.setAttribute("responseText", responseData);
		return "responsepage";
	}

	/**
	 * Streams the query result as an .xlsx download. A chart image in canvasData is passed to
	 * buildExcelWorkbook, and on any failure a localized error message is written instead.
	 */
	@SneakyThrows
	public String exportQueryResult() {
		checkSessionAndUser();
		String query = request.getParameter("query");
		String categoryName = request.getParameter("categoryName");
		String reportName = request.getParameter("reportName");
		int reportId = Integer.parseInt(request.getParameter("reportId"));
		String rowsLimitStr = request.getParameter("rowsLimit");
		// reportId must be numeric or parseInt throws before any output is written. rowsLimit
		// follows the null/"ALL" to 0 rule.
		int rowsLimit = Integer.parseInt((rowsLimitStr!=null && !rowsLimitStr.equalsIgnoreCase("ALL")) ? rowsLimitStr : "0");
		// A missing canvasData becomes the empty string so the workbook builder always receives a
		// non-null value.
		String canvasData = request.getParameter("canvasData") == null ? "" : request.getParameter("canvasData");
		REPMReport model = new REPMReport();
		// Copies the form's properties into a local REPMReport. This local, named model, hides the
		// inherited field of the same name for the rest of the method.
		BeanUtils.copyProperties(model, this.model);
		response.setContentType("application/download");
		// The writer wraps the same servlet output stream that sendExcelAttachment writes the
		// workbook to, and is used only for the error message.
		ServletOutputStream stream = response.getOutputStream();
		OutputStreamWriter fw = new OutputStreamWriter(stream, "UTF8");
		PrintWriter writer = new PrintWriter(fw);
		XSSFWorkbook workbook = new XSSFWorkbook();
		List<String> headers = new ArrayList<String>();
		try {
			ReportRepository ctrl = new ReportRepository();
			HashMap dbScanMetaData = ctrl.getQueryMetadata(query, null);
			String metadata = (String) dbScanMetaData.get("DB_SCAN_HEADER");
			ArrayList data = ctrl.getQueryData(query, rowsLimit);
			// Column names come from splitting DB_SCAN_HEADER on commas, so "ID,NAME,OWNER" gives
			// three headers in that order.
			headers.addAll(Arrays.asList(metadata.split(",")));
			workbook = ctrl.buildExcelWorkbook(canvasData, headers,
					reportId, data, workbook);
			// The download name is category, report and the current milliseconds joined by
			// underscores, such as Sales_Totals_1700000000000, before ".xlsx" is added.
			String fileName = categoryName + "_" + reportName + "_"
					+ System.currentTimeMillis();
			sendExcelAttachment(workbook, response, fileName);
		} catch (Exception e) {
			// The localized alert is encoded for JavaScript because the client reads it as script
			// text.
			writer.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(),
					"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
			return null;
		} finally {
			// The writer and its underlying stream are closed on every path. The catch block has
			// already closed the writer, and a second close is harmless.
			writer.close();
			fw.close();
		}
		return null;
	}

	/**
	 * Writes the workbook to a temporary file, streams that file into the response in 1024-byte
	 * chunks with an attachment header, and deletes the file in finally. IOException is rethrown
	 * as UncheckedIOException. Errors while closing the streams are ignored so the delete still
	 * runs.
	 */
	private static void sendExcelAttachment(Workbook workbook,
			HttpServletResponse response, String outputFileName) {
		// The timestamp and random UUID keep temporary names distinct when several exports run at
		// once.
		String xlFileName = ApplicationUtil.APP_PATH
				+ System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
		FileOutputStream xlFileStream = null;
		FileInputStream inputStream = null;
		try {
			xlFileStream = new FileOutputStream(xlFileName);
			workbook.write(xlFileStream);
			xlFileStream.flush();
			xlFileStream.close();
			inputStream = new FileInputStream(xlFileName);
			// The write stream is closed before the file is reopened for reading, so the read sees
			// the complete workbook.
			byte[] buffer = new byte[1024];
			DataInputStream dis = new DataInputStream(inputStream);
			// The attachment header is set before the first byte is written, because headers
			// cannot change once the response is committed.
			response.setHeader("Content-Disposition",
					"attachment;filename=\""
							+ ESAPI.encoder().encodeForHTML(outputFileName)
							+ ".xlsx" + "\"");
			int readBytes = 0;
			// read returns -1 at end of file; each pass writes only the readBytes actually filled,
			// so a final partial chunk of, for example, 300 bytes is written as 300.
			while ((readBytes = dis.read(buffer)) != -1)
				response.getOutputStream().write(buffer, 0, readBytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				if (xlFileStream != null)
					xlFileStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
			// The temporary file is removed whether streaming succeeded or not.
			new File(xlFileName).delete();
		}
	}

	/**
	 * Streams the query result as a PDF download, with a report metadata table, the data grid, any
	 * key/value table and an optional chart image. On any exception it returns null after only the
	 * flush and close in finally, with no body written.
	 */
	@SneakyThrows
	public String exportQueryResultToPDF() {
		checkSessionAndUser();
		ServletOutputStream pdfOutput = null;
		String query = request.getParameter("query");
		String categoryName = request.getParameter("categoryName");
		String reportName = request.getParameter("reportName");
		int reportId = Integer.parseInt(request.getParameter("reportId"));
		String rowsLimitStr = request.getParameter("rowsLimit");
		int rowsLimit = Integer.parseInt((rowsLimitStr!=null && !rowsLimitStr.equalsIgnoreCase("ALL")) ? rowsLimitStr : "0");
		String canvasData = request.getParameter("canvasData") == null ? ""
				: request.getParameter("canvasData");
		List<String> headers = new ArrayList<String>();
		REPMReport reportVO = new REPMReport();
		try {
			// The output stream is taken inside try, so the finally block flushes and closes it on
			// both paths.
			pdfOutput = response.getOutputStream();
			ReportRepository ctrl = new ReportRepository();
			HashMap dbScanMetaData = new HashMap<>();
			dbScanMetaData = ctrl.getQueryMetadata(query, null);
			String metadata = (String) dbScanMetaData.get("DB_SCAN_HEADER");
			ArrayList data = ctrl.getQueryData(query, rowsLimit);
			headers.addAll(Arrays.asList(metadata.split(",")));

			//get Report VO
			reportVO = ctrl.getReport(reportId);
			// The seven metadata labels, in this order, become the column order of the PDF's first
			// table.
			String metadataKeys = "Report Name,SQL Query,Description,Created By,Created Date,Modified By,Modified Date";
			ArrayList<String> metadataKeyList = new ArrayList<String>(Arrays.asList(metadataKeys.split(",")));
			HashMap  propertiesMap = new HashMap<>();
			propertiesMap.put("Report Name",  reportVO.getReportName());
			propertiesMap.put("SQL Query",  reportVO.getReportQuery());
			propertiesMap.put("Description",  reportVO.getDescription());
			propertiesMap.put("Created By",  reportVO.getAuditHistory().getCreatedBy());
			propertiesMap.put("Created Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getCreatedDate(), "MM/dd/YYYY HH:mm:ss"));
			propertiesMap.put("Modified By",  reportVO.getAuditHistory().getLastModifiedBy());
			propertiesMap.put("Modified Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getLastModifiedDate(), "MM/dd/YYYY HH:mm:ss"));
		
			// If generatePdf returns null, the writeTo call below throws, and the catch returns
			// without sending a body.
			ByteArrayOutputStream baPdfStream = generatePdf(headers, data, metadataKeyList, reportVO,
					canvasData);
			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition",
					"attachment; filename=\""
							+ ESAPI.encoder().encodeForHTML(
									categoryName + "_" + reportName) + ".pdf"
							+ "\"");
			// The whole PDF is built in memory first, so headers are set before any byte reaches
			// the client.
			baPdfStream.writeTo(pdfOutput);
			baPdfStream.close();
		} catch (Exception e) {
			return null;
		} finally {
			pdfOutput.flush();
			pdfOutput.close();
		}
		return null;
	}

	/**
	 * Builds the PDF in memory. The first table has one column per metadata key, with a row of key
	 * names and then a row of values from reportVO. The second table is the data grid, and the
	 * third, two-column table holds key/values when there are any. A data-URL chart in canvasData
	 * ends the document on a page of its own. Returns null, after logging, on DocumentException or
	 * IOException.
	 */
	public ByteArrayOutputStream generatePdf(List<String> headers2,
			ArrayList<String> data2, List<String> metadataKeyList, REPMReport reportVO, String canvasData) {
		ByteArrayOutputStream bPdfStream = new ByteArrayOutputStream();
		try {
			BaseColor backgroundColor  = new BaseColor(199, 217, 249);
			// Starts as landscape A4; the chart path below replaces this size before opening.
			Document pdfDocument = new Document(PageSize.A4_LANDSCAPE.rotate());
			PdfPTable gridConfigTable = null;


			// Each metadata key becomes one column, so seven keys give a seven-column table filled
			// row by row.
			int headercolums = metadataKeyList.size();
			PdfPTable headerTable = ReportRepository.createPdfTable(headercolums,pdfDocument);
			Font font = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, new BaseColor(0, 0, 255)); 
			PdfPCell cell = new PdfPCell(new Phrase("", font));
			cell.setBackgroundColor(new BaseColor(39,170, 225 ));
			cell.setBorderColor(backgroundColor);	
			// The key names fill the first row and the values loop below fills the second, in the
			// same order.
			metadataKeyList.forEach(headerName->headerTable.addCell(headerName)); //add headers
			HashMap  propertiesMap = new HashMap<>();
			propertiesMap.put("Report Name",  reportVO.getReportName());
			propertiesMap.put("SQL Query",  reportVO.getReportQuery());
			propertiesMap.put("Description",  reportVO.getDescription());
			propertiesMap.put("Created By",  reportVO.getAuditHistory().getCreatedBy());
			propertiesMap.put("Created Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getCreatedDate(), "MM/dd/YYYY HH:mm:ss"));
			propertiesMap.put("Modified By",  reportVO.getAuditHistory().getLastModifiedBy());
			propertiesMap.put("Modified Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getLastModifiedDate(), "MM/dd/YYYY HH:mm:ss"));
			// Values are looked up by the same labels, so a label added to the key list also needs
			// an entry in propertiesMap or its cell receives null.
			for(int i=0;i<metadataKeyList.size();i++) {
				headerTable.addCell((String) propertiesMap.get(metadataKeyList.get(i)));
			}
	

			
			// The grid is capped at 100 columns; with 150 headers the table has 100 columns and
			// cells keep filling row by row.
			int numColumns = headers2.size()>100?100:headers2.size();
			PdfPTable dataTable = ReportRepository.createPdfTable(numColumns, pdfDocument);
			// Page width for the chart path is 120 points per column; 8 columns give a 960 by 1000
			// point page.
			int size = numColumns*120; 
			cell = new PdfPCell(new Phrase("", font));
			cell.setBackgroundColor(new BaseColor(39,170, 225 ));
			cell.setBorderColor(backgroundColor);

			// Header cells fill the grid's first row, then each data string is split on "~" into
			// cells, so "1~Alice~Admin" adds three cells.
			for (String headerName : headers2) {
				dataTable.addCell(headerName);
			}
			for (String string : data2) {
				String[] split = string.split("~");
				for (int i = 0; i < split.length; i++) {
					dataTable.addCell(split[i]);
				}

			}
			//Add Key-Value
			ReportKeyValueSaver.saveKeyValues(reportVO.getReportId(), reportVO);
			List keyValuesList = reportVO.getKeyValuesList();
			// The key/value table is built only when the list has entries; otherwise
			// gridConfigTable stays null and is never added.
			if(!keyValuesList.isEmpty()) {
				gridConfigTable = ReportRepository.createPdfTable(2,pdfDocument);
				ReportRepository.addKeyValues(gridConfigTable, keyValuesList);
			}
			// The writer must be attached before open so the document's content is written into
			// bPdfStream.
			PdfWriter.getInstance(pdfDocument, bPdfStream);
			// canvasData is expected to be a data URL, "prefix,base64data"; the part after the
			// first comma is decoded into image bytes.
			if(!canvasData.equals("")) {
				String[] canvasParts = canvasData.split(",");
				String imageCode = canvasParts[1];
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(imageCode.getBytes()));
				byte[] imageBytes = IOUtils.toByteArray(byteArrayInputStream);
				Image subImage=Image.getInstance(imageBytes);
				// Width is 0 only when there are no headers, and the default page size is kept
				// then.
				if(size>0) {
					pdfDocument.setPageSize(new Rectangle(0.0f,0.0f,size,1000.0f));
				}
				// Page size and margins are set before open, so the first page uses them.
				pdfDocument.setMargins(10.0f,10f,10.0f,10.0f);
				pdfDocument.open();
				pdfDocument.add(headerTable);
				pdfDocument.add(new Phrase("\n"));
				pdfDocument.add(new Phrase("\n"));
				pdfDocument.add(dataTable);
				if(!keyValuesList.isEmpty()) {
					pdfDocument.add(new Phrase("\n"));
					pdfDocument.add(new Phrase("\n"));
					pdfDocument.add(gridConfigTable);
				}
				pdfDocument.add(Chunk.NEWLINE);	    
				// In iText a new page size applies when the next page starts, so the chart image
				// goes on a page sized to the image.
				pdfDocument.setPageSize(subImage);
				pdfDocument.add(subImage);
				pdfDocument.close();
			}else {
				// Without a chart the tables go on landscape A4 pages with default margins.
				pdfDocument.open();
				pdfDocument.add(headerTable);
				pdfDocument.add(new Phrase("\n"));
				pdfDocument.add(new Phrase("\n"));
				pdfDocument.add(dataTable);
				if(!keyValuesList.isEmpty()) {
					pdfDocument.add(new Phrase("\n"));
					pdfDocument.add(new Phrase("\n"));
					pdfDocument.add(gridConfigTable);
				}
				pdfDocument.close();
			}

			

		} catch (DocumentException | IOException e) {
			logger.log(Priority.ERROR, "Exception in method createPdf ", e);
			// A null return makes callers that call writeTo on the result fail inside their own
			// catch blocks.
			return null;
		}
		return bPdfStream;
	}

	//mailpart
	@SneakyThrows
	public String sendExcelReportQueryResultsToMail() {
		// Builds the Excel export and emails it. Recipients, the query, names, reportId and
		// canvasData come from the "jsonObjOfEmailData" JSON parameter, while rowsLimit comes from
		// a plain request parameter. responseText becomes "success" or "fail". On an exception the
		// trace is printed and responseText is left unset.
		RequestStatus requestStatus = new RequestStatus();
		XSSFWorkbook workbook = new XSSFWorkbook();
		String jsonObjOfEmailData = request.getParameter("jsonObjOfEmailData");
		// JSONObject parsing and getString throw JSONException on bad JSON or a missing key. These
		// calls sit before the try, so such errors leave the method.
		JSONObject jobj = new JSONObject(jsonObjOfEmailData);
		String query = jobj.getString("query");
		String categoryName = jobj.getString("categoryName");
		String reportName = jobj.getString("reportName");
		String emailIds = jobj.getString("emailId");
		// Recipient lists are split on commas; an empty ccList gives a single empty string, which
		// is still passed on as one CC entry.
		String[] emailIdsArry = emailIds.split(",");
		String ccList = jobj.getString("ccList");
		String[] ccListArry = ccList.split(",");
		int reportId = Integer.parseInt(jobj.getString("reportId"));
		// rowsLimit is read from the request, not the JSON, and null or "ALL" gives 0.
		String rowsLimitStr = request.getParameter("rowsLimit");
		int rowsLimit = Integer.parseInt((rowsLimitStr!=null && !rowsLimitStr.equalsIgnoreCase("ALL")) ? rowsLimitStr : "0");
		String canvasData = jobj.getString("canvasData");
		REPMReport model = new REPMReport();
		BeanUtils.copyProperties(model, this.model);

		List<String> headers = new ArrayList<String>();
		try {
			ReportRepository ctrl = new ReportRepository();
			HashMap dbScanMetaData = new HashMap<>();
			dbScanMetaData = ctrl.getQueryMetadata(query, null);
			String metadata = (String) dbScanMetaData.get("DB_SCAN_HEADER");
			ArrayList data = ctrl.getQueryData(query, rowsLimit);
			headers.addAll(Arrays.asList(metadata.split(",")));
			// The workbook is built the same way as the download export, including the chart from
			// canvasData.
			workbook = ctrl.buildExcelWorkbook(canvasData, headers,
					reportId, data, workbook);			
			String fileName = categoryName + "_" + reportName ;
			// The attachment name has no timestamp, only category and report joined by an
			// underscore.
			requestStatus = sendExcelReportByEmail(workbook, response, fileName, emailIdsArry, ccListArry,categoryName,reportName,reportId);		
			// When sendExcelReportByEmail returns null, this call throws, and the catch below
			// leaves responseText unset.
			if (requestStatus.isRequestSuccess()) {
				request.setAttribute("responseText", "success");
			} else {
				request.setAttribute("responseText", "fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "responsepage";
	}

	/**
	 * Writes the workbook to a uniquely named file under APP_PATH and sends it as an email
	 * attachment. The body comes from the SEND_EMAIL_ON_REPM_REPORT_MESSAGE preference, and the
	 * subject and parameters come from the report's audit history. Returns EmailUtil's status, or
	 * null if a FileNotFoundException, IOException or NumberFormatException is caught.
	 */
	private static RequestStatus sendExcelReportByEmail(Workbook workbook,
			HttpServletResponse response, String outputFileName, String[] emailIdsArry, String[] ccListArry,String categoryName,
			String reportName,int reportId) {
		RequestStatus bulkEmailRequestStatus = null;
		try {
			DatabaseUtilDAO databaseUtilDaoObj = new DatabaseUtilDAO();			
			// Body text is read from application preferences on every call, so changing that
			// preference takes effect without a restart.
			String emailContent = databaseUtilDaoObj.getAppPreferences("SEND_EMAIL_ON_REPM_REPORT_MESSAGE");
			// Timestamp plus UUID keeps concurrent email exports from writing the same file.
			String xlFileName = ApplicationUtil.APP_PATH + System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
			FileOutputStream xlFileStream = new FileOutputStream(xlFileName);
			workbook.write(xlFileStream);
			FileInputStream inputStream = new FileInputStream(xlFileName);
			DataInputStream dis = new DataInputStream(inputStream);
			AuditLogger auditlogger = new AuditLogger();
			// REPM_REPORT_ID is a string constant parsed to the numeric object type; a non-numeric
			// value ends in the NumberFormatException catch and a null return.
			AuditHistory auditHistory = auditlogger.getAuditHistory(reportId,
					Integer.parseInt(AMMObjectTypes.REPM_REPORT_ID));

			// This header carries only the file name, with no attachment disposition.
			response.setHeader("Content-Disposition",
					"filename=" + outputFileName+".xlsx");


			String fileBaseName = outputFileName+".xlsx";

			// The "repm" template supplies the subject; the values below are added under @name@
			// keys on the EmailContext.
			HashMap subjectEmailMessage = EmailUtil.getSubjectEmailMessage("repm");
			//Update Subject Message Parameters to EmailContext
			EmailContext emailContext = new EmailContext();
			emailContext.addParam("@categoryName@", categoryName);
			emailContext.addParam("@reportName@", reportName);
			emailContext.addParam("@createdBy@", auditHistory.getCreatedBy());
			emailContext.addParam("@createdDate@", auditHistory.getCreatedDate().toString());
			emailContext.addParam("@modifiedBy@", auditHistory.getLastModifiedBy());
			emailContext.addParam("@modifiedDate@", auditHistory.getLastModifiedDate().toString());
			// A template with no subject gives an empty subject instead of null.
			emailContext.setSubject(subjectEmailMessage.get("subject") == null ? "" : (String) subjectEmailMessage.get("subject"));
			emailContext.setEmailContent(emailContent);

			// Each address from the split list is added as a separate To recipient, empty strings
			// included.
			for(String email : emailIdsArry) {
				emailContext.addToEmail(email);
			}

			for(int i = 0; i < ccListArry.length; i++) {
				emailContext.addCCEmail(ccListArry[i]);
			}
			EmailAttachment emailAttachment = new EmailAttachment();
			emailAttachment.setFilePath(xlFileName);
			emailAttachment.setAttachmentName(fileBaseName);
			emailContext.addAttachment(emailAttachment);
			// The file at xlFileName must still exist when send runs, since the attachment refers
			// to it by path.
			bulkEmailRequestStatus = EmailUtil.send(emailContext);
		}
		catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		}		
		return bulkEmailRequestStatus;
	}


	/**
	 * Builds the PDF through generatePdf, writes it to a file under APP_PATH and emails it with
	 * the same recipient parsing and audit parameters as the Excel mail. Exceptions inside the try
	 * are swallowed, so the view still gets "responsepage", possibly with no responseText.
	 */
	@SneakyThrows
	public String sendPDFReportQueryResultsToMail() {
		DatabaseUtilDAO databaseUtilDaoObj = new DatabaseUtilDAO();
		RequestStatus requestStatus = new RequestStatus();
		String emailContent = databaseUtilDaoObj.getAppPreferences("SEND_EMAIL_ON_REPM_REPORT_MESSAGE");
		String jsonObjOfEmailData = request.getParameter("jsonObjOfEmailData");
		JSONObject jobj = new JSONObject(jsonObjOfEmailData);
		String query = jobj.getString("query");
		String categoryName = jobj.getString("categoryName");
		String reportName = jobj.getString("reportName");
		String emailIds = jobj.getString("emailId");
		// To and CC lists are comma-split exactly as in the Excel mail path.
		String[] emailIdsArry = emailIds.split(",");
		String ccList = jobj.getString("ccList");
		String[] ccListArry = ccList.split(",");
		int reportId = Integer.parseInt(jobj.getString("reportId"));
		String rowsLimitStr = request.getParameter("rowsLimit");
		int rowsLimit = Integer.parseInt((rowsLimitStr!=null && !rowsLimitStr.equalsIgnoreCase("ALL")) ? rowsLimitStr : "0");
		String canvasData = jobj.getString("canvasData");
		// The file name uses only the current milliseconds, and the file is opened before the try
		// block.
		String PdfOutputFileName = ApplicationUtil.APP_PATH + System.currentTimeMillis() + ".pdf";
		FileOutputStream fileOutStream = new FileOutputStream(PdfOutputFileName);
		List<String> headers = new ArrayList<String>();
		AuditLogger auditlogger = new AuditLogger();
		// Audit history is loaded up front for the email parameters, separately from the report's
		// own audit data used in the PDF.
		AuditHistory auditHistory = auditlogger.getAuditHistory(reportId, Integer.parseInt(AMMObjectTypes.REPM_REPORT_ID));
		ByteArrayOutputStream baPdfStream = null;
			try {
		    
			ReportRepository ctrl = new ReportRepository();
			HashMap dbScanMetaData = new HashMap<>();
			dbScanMetaData = ctrl.getQueryMetadata(query, null);
			String metadata = (String) dbScanMetaData.get("DB_SCAN_HEADER");
			ArrayList data = ctrl.getQueryData(query, rowsLimit);
			// Same comma split of DB_SCAN_HEADER as the other exports, done here with an index
			// loop.
			String[] dataArray = metadata.split(",");
			for (int i=0;i<dataArray.length;i++) {
				headers.add(dataArray[i]);
			}
			REPMReport reportVO =ctrl.getReport(reportId);
			//generate pdf
			String metadataKeys = "Report Name,SQL Query,Description,Created By,Created Date,Modified By,Modified Date";
			ArrayList<String> metadataKeyList = new ArrayList<String>(Arrays.asList(metadataKeys.split(",")));
			HashMap  propertiesMap = new HashMap<>();
			propertiesMap.put("Report Name",  reportVO.getReportName());
			propertiesMap.put("SQL Query",  reportVO.getReportQuery());
			propertiesMap.put("Description",  reportVO.getDescription());
			propertiesMap.put("Created By",  reportVO.getAuditHistory().getCreatedBy());
			propertiesMap.put("Created Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getCreatedDate(), "MM/dd/YYYY HH:mm:ss"));
			propertiesMap.put("Modified By",  reportVO.getAuditHistory().getLastModifiedBy());
			propertiesMap.put("Modified Date",  ApplicationUtil.convertDateToString(reportVO.getAuditHistory().getLastModifiedDate(), "MM/dd/YYYY HH:mm:ss"));
	
			// A null return from generatePdf makes the following writeTo throw, and the generic
			// catch swallows it.
			baPdfStream = generatePdf(headers, data, metadataKeyList, reportVO, canvasData);

			// The PDF bytes go to the file so EmailAttachment can point at it by path.
			baPdfStream.writeTo(fileOutStream);

			if(!baPdfStream.equals("")) {
				requestStatus.setRequestSuccess(true);
			} else
			{
				requestStatus.setRequestSuccess(false);
			}
			// The attachment is shown to recipients as Category_Report.pdf, whatever the file's
			// name on disk.
			String attachmentName = categoryName + "_" + reportName+ ".pdf";	
			HashMap subjectEmailMessage = EmailUtil.getSubjectEmailMessage("repm");
			//Update Subject Message Parameters to EmailContext
			EmailContext emailContext = new EmailContext();
			emailContext.addParam("@categoryName@", categoryName);
			emailContext.addParam("@reportName@", reportName);
			emailContext.addParam("@createdBy@", auditHistory.getCreatedBy());
			emailContext.addParam("@createdDate@", auditHistory.getCreatedDate().toString());
			emailContext.addParam("@modifiedBy@", auditHistory.getLastModifiedBy());
			emailContext.addParam("@modifiedDate@", auditHistory.getLastModifiedDate().toString());
			emailContext.setSubject(subjectEmailMessage.get("subject") == null ? "" : (String) subjectEmailMessage.get("subject"));
			emailContext.setEmailContent(emailContent);

			for(int i = 0; i < emailIdsArry.length; i++) {
				emailContext.addToEmail(emailIdsArry[i]);
			}

			for(int i = 0; i < ccListArry.length; i++) {
				emailContext.addCCEmail(ccListArry[i]);
			}
			EmailAttachment emailAttachment = new EmailAttachment();
			emailAttachment.setFilePath(PdfOutputFileName);
			emailAttachment.setAttachmentName(attachmentName);
			emailContext.addAttachment(emailAttachment);
			// Email delivery status is kept in a local variable; responseText is set from
			// requestStatus, which was set after the PDF write.
			RequestStatus bulkEmailRequestStatus = EmailUtil.send(emailContext);			
			baPdfStream.close();
			if (requestStatus.isRequestSuccess()) {
				request.setAttribute("responseText", "success");
			} else {
				request.setAttribute("responseText", "fail");
			}
		} catch (FileNotFoundException e) {
			
		} catch(Exception e) {
			
		}

		return "responsepage";
	}

	/**
	 * Passes the raw "reportIds" parameter to the repository and returns its integer count as
	 * responseText. No session check is run.
	 */
	public String getReportsUsedCount() {
		String reportIds = request.getParameter("reportIds");
		ReportRepository ctrl = new ReportRepository();
		int reportStatus = ctrl
				.getReportsUsedCount(reportIds);
		request.setAttribute("responseText", reportStatus);
		return "responsepage";
	}
	
	/**
	 * Saves column preferences for a report and returns only the boolean success flag as
	 * responseText.
	 */
	public String saveColPrefData() {
		String reportId = request.getParameter("reportId");
		String colPrefData = request.getParameter("colPrefData");
		ReportRepository ctrl = new ReportRepository();
		RequestStatus requestStatus = ctrl
				.saveColumnPreferences(reportId,colPrefData);
		request.setAttribute("responseText",requestStatus.isRequestSuccess());
		return "responsepage";
	}
	
	/**
	 * Returns null without producing a response.
	 */
	public String exportXMLReport() {
		return null;
	}
	
	/**
	 * Passes category_id through to the upload view.
	 */
	public String uploadReportsFromExcel(){
		String categoryId=request.getParameter("category_id");
		request.setAttribute("category_id",categoryId);
		return "uploadreports";
	}

	/* Check session STARTS */
	@Override
	public String checkSessionAndUser() {
		// Returns "login", with the localized please-login message in "passwordwrong", when there
		// is no session or no "userDetails" attribute. Otherwise it returns "active". Callers in
		// this class call it without using the result.
		HttpSession session = request.getSession(false);
		try {
			if (session == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				UserDetails userDetails = (UserDetails) session
						.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				} else {
					return "active";
				}
			}
		} catch (Exception e) {
			// Any runtime failure, such as a lookup failure for the message text, is treated as
			// not logged in.
			return "login";
		}
	}
	/* Check session ENDS */

	@SneakyThrows
	public String loadPalletteColors() {
		// Writes the palette map as JSON text straight to the response writer and returns null, so
		// no view is rendered.
		ReportRepository ctrl = new ReportRepository();
		Map palletteColors = ctrl.getPaletteColors();
		JSONObject rb = new JSONObject();
		// Wrapping the map and reading it back with toString gives its JSON text.
		rb.put("pallettes", palletteColors);
		String categoryTypes = rb.get("pallettes").toString();
		PrintWriter out = response.getWriter();
		out.print(categoryTypes);
		return null;
	}

	/**
	 * Decodes a Base64 query, HTML-unescapes it and writes "success`" plus the column JSON, or
	 * "failure`" plus the message, straight to the response writer.
	 */
	@SneakyThrows
	public String getQueryColumnNames() {
		// A missing query parameter stays null and is passed on unchanged.
		String query = request.getParameter("query") == null ? request
				.getParameter("query") : ApplicationUtil
						.replaceHTMLEscapeCharacters(Base64.decode(request
								.getParameter("query")));
		ReportRepository ctrl = new ReportRepository();
		RequestStatus status = ctrl.getQueryColumns(query);
		PrintWriter out = response.getWriter();
		// On success the user object must be a JSONObject; the request attribute is also set,
		// although the reply has already been written to the writer.
		if (status.isRequestSuccess()) {
			JSONObject result = (JSONObject) status.getUserObject();
			out.print("success`" + result.toString());
			request.setAttribute("responseText", "success`" + result.toString());
		} else {
			out.print("failure`" + status.getStatusMessage());
		}
		return null;
	}

	/**
	 * Sends the chart-type map as a JSON object under the "repmChartTypes" key with the
	 * application/json content type.
	 */
	@SneakyThrows
	public String getAllChartTypes() {
		LinkedHashMap repmChartTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.CHART_TYPES, "ID");
		JSONObject rb = new JSONObject();
		rb.put("repmChartTypes", repmChartTypes);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(rb);
		out.flush();
		return null;
	}

	/**
	 * Runs a Base64-encoded query and writes its rows as a JSON array.
	 */
	@SneakyThrows
	public String getQueryDataInJson() {
		String query = request.getParameter("query") == null ? request.getParameter("query") : ApplicationUtil
				.replaceHTMLEscapeCharacters(Base64.decode(request.	getParameter("query")));
		String maxRowsCountParam = request.getParameter("maxRowsCount");
		int maxRowsCount = 0;
		// maxRowsCount stays 0 when the parameter is missing, empty, "undefined" or "All" in any
		// letter case; "25" gives 25, and other text throws NumberFormatException.
		if(maxRowsCountParam!=null && !"".equals(maxRowsCountParam) && !maxRowsCountParam.equalsIgnoreCase("undefined") && !maxRowsCountParam.equalsIgnoreCase("All")) {
			maxRowsCount = Integer.parseInt(maxRowsCountParam);
		}
		ReportRepository ctrl = new ReportRepository();
		JSONArray jsonData = ctrl.getQueryDataAsJson(query, maxRowsCount);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(jsonData);
		out.flush();
		return null;
	}

	/**
	 * Creates a named palette from a colors JSON string. On success it replies "success`" plus the
	 * new palette's user object.
	 */
	public String addPallette() {
		HttpSession session = request.getSession(false);
		String palleteName = request.getParameter("palleteName");
		String colorsJson = request.getParameter("colorsJson");
		ReportRepository ctrl = new ReportRepository();
		RequestStatus status = new RequestStatus();
		// The RequestStatus created above is replaced by the repository's result.
		status = ctrl.addPalette(palleteName, colorsJson);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+status.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`"+status.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Returns the palette names list as responseText.
	 */
	public String getPalletteNames() {
		ReportRepository ctrl = new ReportRepository();
		ArrayList reportTables = ctrl.getPaletteNames();
		request.setAttribute("responseText", reportTables);
		return "responsepage";
	}

	/**
	 * Updates a palette's colors and name by numeric id; a missing or non-numeric palletteId
	 * throws NumberFormatException.
	 */
	public String updatePalletteColors() {
		int palletteId = Integer.parseInt(request.getParameter("palletteId"));
		String colorsJsonString = request.getParameter("colorsJsonString");
		String paletteName = request.getParameter("paletteName");
		ReportRepository ctrl = new ReportRepository();
		RequestStatus requestStatus = ctrl.updatePalette(palletteId, colorsJsonString,paletteName);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`"+requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Deletes a palette by numeric id and echoes that id after "success`" so the client can remove
	 * the same entry.
	 */
	public String deletePallette() {
		String palletteId = request.getParameter("palletteId");
		ReportRepository ctrl = new ReportRepository();
		RequestStatus status = ctrl.deletePalette(Integer.parseInt(palletteId));
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + palletteId);
		} else {
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Passes the whole form model to the repository to store a chart thumbnail; on success the
	 * reply is just "success`".
	 */
	public String saveThumbnailOfRepChart() {
		ReportRepository ctrl = new ReportRepository();
		RequestStatus status = ctrl.saveThumbnail(model);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText", "success`");
		} else {
			request.setAttribute("responseText", "failure`" + status.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Loads the reports of a category, passed as a string id, for the thumbnail view.
	 */
	public String getThumbnailsOfRepChart() {
		String categoryId = request.getParameter("categoryId");
		ReportRepository ctrl = new ReportRepository();
		List reportsByCategory = ctrl.getReportsByCategory(categoryId);
		request.setAttribute("thumbnaillist", reportsByCategory);
		return "loadthumbnailviews";
	}

	/**
	 * Sends a chart image decoded from canvasData as a download named Chart_Image.png. Nothing is
	 * written when canvasData is missing, empty or "undefined".
	 */
	@SneakyThrows
	public String exportChartOnly() {
		String canvasData = request.getParameter("canvasData");
		// The literal "undefined" is checked because a JavaScript client sends it for an unset
		// value.
		if(canvasData != null && !canvasData.equalsIgnoreCase("undefined") && !canvasData.equalsIgnoreCase("")){
			String exportType = request.getParameter("exportType");
			String outputFileName = "Chart_Image";
			// canvasData is a data URL; the part after the first comma holds the Base64 image
			// bytes.
			String[] canvasParts = canvasData.split(",");
			String imageCode = canvasParts[1];
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(imageCode.getBytes()));
			byte[] imageBytes = IOUtils.toByteArray(byteArrayInputStream);
			ServletOutputStream out = response.getOutputStream();
			if (imageBytes!=null && imageBytes.length > 0) {
				// The image is written only when exportType is "image" in any letter case; with
				// non-empty bytes the stream is still flushed and closed for other types.
				if(exportType.equalsIgnoreCase("image")){
					response.addHeader("Content-Disposition", "attachment; filename=" +outputFileName+".png");
					response.setContentType("image/jpg");
					out.write(imageBytes, 0, imageBytes.length);
				}
				out.flush();
				out.close();
				byteArrayInputStream.close();
			}
		}
		return null;
	}

	/**
	 * Copies one report, given by its numeric id in selectedIds, into a target category. With
	 * pasteType "updateExisted" it overwrites existedReportId and replaces that report's
	 * key/values. Otherwise it adds a new report, optionally under a new name, with its key/values
	 * and the category's other reports.
	 */
	public String copySelectedReports() {
		HttpSession session = request.getSession(false);
		String categoryId = request.getParameter("categoryId");
		String selectedIds = request.getParameter("selectedIds");
		String newReportName = request.getParameter("newReportName");
		String existedReportId = request.getParameter("existedReportId");
		String pasteType = request.getParameter("pasteType");
		String categoryName = request.getParameter("categoryName");
		ReportRepository ctrl = new ReportRepository();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// selectedIds must be a single numeric id; a list separated by commas throws
		// NumberFormatException.
		REPMReport reportVo = ctrl.getReport(Integer.parseInt(selectedIds));
		reportVo.setCategoryName(categoryName);
		// The source category's reports are read before categoryId is overwritten below, so they
		// come from the original category.
		List childReports = ctrl.getReportsByCategory(reportVo.getCategoryId()+"");
		List keyValuesList = new ArrayList();
		RequestStatus requestStatus;
		// pasteType must be present, since equals is called on it.
		if (pasteType.equals("updateExisted")) {
			reportVo.setCategoryId(Integer.parseInt(categoryId));
			reportVo.setReportId(Integer.parseInt(existedReportId));
			requestStatus = ctrl.updateReport(reportVo, userDetails);
			if(requestStatus.isRequestSuccess()){
				KeyValueDao keyValueDao = new KeyValueDao();
				// Old key/values of the target are deleted before the copied ones are saved, so
				// the target ends up with only the source's key/values.
				keyValueDao.deleteKeys(AMMObjectTypes.REPM_REPORT_ID,existedReportId);
				// Key/values are rebuilt under the target report's id with the acting user.
				keyValuesList.addAll(ReportRepository.buildKeyValues(AMMObjectTypes.REPM_REPORT_ID, existedReportId, reportVo.getKeyValuesList(), userDetails.getUserId()));
				if(!keyValuesList.isEmpty()) {
					ReportRepository.saveKeyValues(keyValuesList,userDetails.getUserId());
				}	
			}
		} else {
			// The copy is moved to the target category before insertion; a blank new name keeps
			// the source's name.
			reportVo.setCategoryId(Integer.parseInt(categoryId));
			if(newReportName!=null && !newReportName.equals("")) {
				reportVo.setReportName(newReportName.trim());
			}
			requestStatus = ctrl.addReport(reportVo, userDetails);
			if(requestStatus.isRequestSuccess()){
				// The new report's id comes from the insert status's user object, turned to text
				// for buildKeyValues.
				keyValuesList.addAll(ReportRepository.buildKeyValues(AMMObjectTypes.REPM_REPORT_ID, requestStatus.getUserObject()+"", reportVo.getKeyValuesList(), userDetails.getUserId()));
				if(!keyValuesList.isEmpty()) {
					ReportRepository.saveKeyValues(keyValuesList,userDetails.getUserId());
				}
				// The source category's reports are saved against the new id when there are any.
				if(!childReports.isEmpty()) {
					ReportRepository.saveCopiedReport(childReports,Integer.parseInt(requestStatus.getUserObject()+""),reportVo);
				}
			}
		}
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"
					+ requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`"
					+ requestStatus.getStatusMessage());
		}
		return "responsepage";
	}
	
	/**
	 * Writes the repository's preview JSON for a report id straight to the response; the type
	 * parameter is read but not passed on.
	 */
	@SneakyThrows
	public String loadReportPreviewDetails() {
		String reportId = request.getParameter("reportId");
		String type = request.getParameter("type");
		ReportRepository repCtrl=new ReportRepository();
		JSONObject jsonObj	=repCtrl.getReportPreview(reportId);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(jsonObj);
		out.flush();
		return null;
	}

	/**
	 * Exports one or more reports as a zip with an .arp name. An id string containing a comma goes
	 * to the multi-report export. On success the status's user object is a path to the exported
	 * file, which is zipped with the export folder and streamed. Returns null whether or not the
	 * export succeeded.
	 */
	public String exportReport() {
		checkSessionAndUser();
		String reportIds = request.getParameter("reportId");
		String reportName = request.getParameter("reportName");
		ReportRepository reportCtrl = new ReportRepository();
		RequestStatus requestStatus ;
		// "12,15" takes the multi-report branch, while "12" takes the single-report branch.
		if (reportIds.contains(",")) {
			requestStatus= reportCtrl.exportReports(reportIds, reportName);
		}
		else {
			requestStatus= reportCtrl.exportReport(reportIds, reportName);
		}


		if (requestStatus.isRequestSuccess()) {
			File sourceFile = new SaferFile((String) requestStatus.getUserObject());
			FolderZipper zipper = new FolderZipper();
			String fileName = "";
			// creating zip file
			String base = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR +"ReportingManager"+ ApplicationUtil.AMM_FILE_SEPERATOR +"ExportReports" + ApplicationUtil.AMM_FILE_SEPERATOR;
			// The shared export folder is created if missing, so zipFolder always has a directory
			// to read.
			File controlCardsFile = new File(base);
			try {
				response.setContentType("application/zip");
				// Whitespace runs become underscores and the name is cut at its first ".xml"; "My
				// Report.xml" becomes My_Report.arp.
				fileName = sourceFile.getName().replaceAll("\\s+", "_");
				response.setHeader("Content-disposition", "attachment;filename="
						+ ESAPI.encoder().encodeForHTML(fileName.split(".xml")[0]) + ".arp");
				// wrap a ZipOutputStream around it
				ZipOutputStream zipOutFile = new ZipOutputStream(response.getOutputStream());
				// Sets the zip content type and download name, then opens a ZipOutputStream on the
				// response for the folder and the file below.
				if (!controlCardsFile.exists()) {
					controlCardsFile.mkdirs();
				}
				// The folder's contents go into the zip first, then the exported file is added at
				// the root.
				zipper.zipFolder(controlCardsFile.getAbsolutePath(), zipOutFile);
				// Closing the zip writes its central directory, without which the download is not
				// a valid archive.
				zipper.addFileToZip("", sourceFile.getPath(), zipOutFile);
				zipOutFile.flush();
				zipOutFile.close();
			} catch (Exception e) {
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception occcured during exportReport with report name "+ reportName), e);
			} finally {
				// The export folder and the exported file's parent folder are deleted even when
				// zipping fails, so nothing stays on disk.
				ApplicationUtil.deleteFolder(controlCardsFile.getPath());
				ApplicationUtil.deleteFolder(sourceFile.getParent());
			}
		}
		return null;

	}

	/**
	 * Imports an uploaded report file, whose path is in the session's "completePath". When no
	 * report in the category matches the document's base name, it imports as new, deletes the
	 * upload and replies via responseText. When one matches, it writes JSON with the name map,
	 * names and matching id instead, and keeps the upload for importNewXMLReport.
	 */
	public String importXMLReport() {
		checkSessionAndUser();
		RequestStatus requestStatus = new RequestStatus();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String filePath = (String) session.getAttribute("completePath");
		String categoryId = request.getParameter("categoryId");
		String categoryName = request.getParameter("categoryName");
		String reportName = request.getParameter("docName");
		String reportId = "";
		Map requestParams = new HashMap();
		// The text after the last underscore is dropped when an underscore exists past the first
		// character, so "Sales_Q1_3" gives "Sales_Q1" and "Sales" stays as is.
		String reportBaseName = reportName.lastIndexOf("_") > 0 ? reportName.substring(0,reportName.lastIndexOf("_")) : reportName;
		
		ReportRepository ctrl = new ReportRepository();
		try {
			// categoryId must be numeric; a NumberFormatException is caught below, logged, and the
			// method returns null.
			Map reportNames=ctrl.getReportNamesMap(Integer.parseInt(categoryId));
			for (Iterator iterator = reportNames.keySet().iterator(); iterator.hasNext();) {
				String reportNamekey = (String) iterator.next();
				// Names match without regard to case, and if several keys match, the last one seen
				// sets reportId.
				if(reportNamekey.equalsIgnoreCase(reportBaseName)) {
					reportId=(String) reportNames.get(reportNamekey);
				}	
			}
			// An empty report name and id in the parameters tell the repository to import as a new
			// report.
			if(reportId==null || reportId.isEmpty()) {
				requestParams.put("categoryId", categoryId);
				requestParams.put("filePath", filePath);
				requestParams.put("reportName", "");
				requestParams.put("reportId", "");
				requestParams.put("categoryName", categoryName);
				requestStatus = ctrl.importReport(requestParams, userDetails);

				if (requestStatus != null && requestStatus.isRequestSuccess()) {
					request.setAttribute("responseText", "success`"+ requestStatus.getUserObject());
				} else {
					request.setAttribute("responseText", "failure`+Import Reports failed");
				}
				// The upload's parent folder is removed and the session key cleared, so a later
				// import cannot reuse the same file.
				if(filePath != null) {
					File file = new SaferFile(filePath);
					ApplicationUtil.deleteFolder(file.getParent());
					session.removeAttribute("completePath");
				}
				return "responsepage";
			}
			else {

				// Both the name-to-id map and the bare name array are sent, so the client can
				// offer the user a choice of report to overwrite.
				JSONObject rb = new JSONObject();
				rb.put("reportNamesJson", reportNames);
				rb.put("reportNames", reportNames.keySet().toArray());
				rb.put("reportId", reportId);
				response.setContentType("application/json");
				PrintWriter out = response.getWriter();
				out.print(rb.toString());
				out.flush();
			}
		}catch(NumberFormatException|JSONException|IOException e){
			// JSON and write errors are logged with the category id.
			logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception occcured during importEnvironment with systemId "+categoryId), e);
		}
		
		
		return null;
	}
	
	/**
	 * Writes the category's report name-to-id map and its name array as JSON; categoryId must be
	 * numeric.
	 */
	@SneakyThrows
	public String getReportNamesWithIds() {
		String categoryId = request.getParameter("categoryId");
		ReportRepository ctrl=new ReportRepository();
		Map reportNames=ctrl.getReportNamesMap(Integer.parseInt(categoryId));

		JSONObject rb = new JSONObject();
				rb.put("reportNamesJson", reportNames);
				rb.put("reportNames", reportNames.keySet().toArray());
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(rb.toString());
		out.flush();
		return null;
	}
	
	
	/**
	 * Completes an import after importXMLReport found a name clash, using the upload path still
	 * held in "completePath". With pasteType "updateExisted" it imports over existedReportId, and
	 * otherwise as a new report. The uploaded folder is removed afterwards either way.
	 */
	public String importNewXMLReport() {
		HttpSession session = request.getSession(false);
		String filePath = (String) session.getAttribute("completePath");
		String categoryId = request.getParameter("categoryId");
		String selectedIds = request.getParameter("selectedIds");
		String newReportName = request.getParameter("newReportName");
		String existedReportId = request.getParameter("existedReportId");
		String pasteType = request.getParameter("pasteType");
		String categoryName = request.getParameter("categoryName");
		ReportRepository ctrl = new ReportRepository();
		Map requestParams = new HashMap();
		requestParams.put("categoryId", categoryId);
		requestParams.put("filePath", filePath);
		requestParams.put("categoryName", categoryName);
		RequestStatus requestStatus;
		// A blank newReportName is sent as the empty string rather than null.
		requestParams.put("reportName", (newReportName!=null && !newReportName.equals("")) ? newReportName.trim() : "");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		REPMReport reportVo = ctrl.getReport(Integer.parseInt(selectedIds));
		// selectedIds must parse as a number and pasteType must be present, or the lines above and
		// here throw before any import.
		if (pasteType.equals("updateExisted")) {
			requestParams.put("reportId", existedReportId);
			requestStatus = ctrl.importReport(requestParams, userDetails);

		} else {
			requestParams.put("reportId", "");
			requestStatus = ctrl.importReport(requestParams, userDetails);
		}
		// Cleanup runs before the status is checked, so a failed import also discards the upload.
		if(filePath != null) {
			File file = new SaferFile(filePath);
			ApplicationUtil.deleteFolder(file.getParent());
			session.removeAttribute("completePath");
		}
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"
					+ requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`"
					+ requestStatus.getStatusMessage());
		}
		return "responsepage";
	}
	
	/**
	 * Writes the report, the chart types and the grid's default page size as one JSON object.
	 */
	@SneakyThrows
	public String loadReportDetails() {
		checkSessionAndUser();
		String reportId = request.getParameter("reportId");
		ReportRepository reportCtrl = new ReportRepository();
		REPMReport reportVo = reportCtrl.getReport(Integer
				.parseInt(reportId));
		LinkedHashMap repmChartTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.CHART_TYPES, "ID");
		JSONObject rb = new JSONObject();
		rb.put("repmChartTypes", repmChartTypes);
		// JSONObject built from a bean reads its public getters, so the client receives each
		// getter's value under a key named after the getter.
		JSONObject jsonObj = new JSONObject(reportVo);
		rb.put("reportVo", jsonObj);
		String defaultPageSize = DatabaseUtil.getAppPreferences("SETTING_REPM_GRID_DEFAULT_PAGE_SIZE");
		// Falls back to "100" when the preference is null, empty or "undefined".
		rb.put("defaultPageSize", defaultPageSize!=null && !"".equals(defaultPageSize) && !"undefined".equals(defaultPageSize)? defaultPageSize : "100");
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(rb.toString());
		out.flush();
		return null;
	}

	/**
	 * Writes the query stored for a report id in the "REPORTS" property group as plain text.
	 */
	@SneakyThrows
	public String getReportQuery() {
		checkSessionAndUser();
		String reportId = request.getParameter("reportId");
		ReportPropertyLoader rpl=new ReportPropertyLoader();
		// Appending "" turns a missing reportId into the key "null".
		String query = rpl.getProperty("REPORTS",reportId+"");

		PrintWriter out = response.getWriter();
		out.print(query);
		out.flush();
		return null;
	}
}
