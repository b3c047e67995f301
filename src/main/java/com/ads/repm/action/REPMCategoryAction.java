/*
 * Serves the reporting tree and its categories. Every handler except loadReportingTreeContextMenu
 * first calls checkSessionAndUser and returns its result when it is non-null. Handlers then read
 * request parameters and call a new ReportPropertyLoader. Most store the results as request
 * attributes and return a view name; the rest write JSON or file text straight to the response and
 * return null. Category add, update and delete report their outcome to "responsepage" as a
 * backtick-separated status text. Preferences are read and written through DatabaseUtil, and
 * downloadQuery decrypts and deciphers the first line of a file named by the request.
 */
package com.ads.repm.action;

import com.ads.repm.form.REPMCategoryForm;
import com.ads.repm.vo.REPMCategory;
import com.zalnorex.mm.util.CryptoLibrary;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ReportPropertyLoader;
import unnamed.ContentDecipher;

public class REPMCategoryAction extends ErwinAction<REPMCategoryForm> {
	/**
	 * Uses the default language for the message because there may be no session. Returns "login"
	 * with a message when the session or its userDetails is missing, and null when both are
	 * present.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		try {
			if (session == null) {
				request.setAttribute("passwordwrong",
						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong",
							LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}
				return null;
			}
		} catch (Exception e) {
		}
		// Reached only after an exception was caught; the user is sent to login without a message.
		return "login";
	}

	public String reportingManager() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		return "reportingmanager";
	}

	public String loadReportingTreeCategories() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String reportingTreeType = "REPORTING_TREE";
		// A missing, empty or "undefined" (any case) parameter keeps the REPORTING_TREE default.
		if (request.getParameter("reportingTreeType") != null && !request.getParameter("reportingTreeType").equals("")
				&& !request.getParameter("reportingTreeType").equalsIgnoreCase("undefined"))
			reportingTreeType = request.getParameter("reportingTreeType");

		ReportPropertyLoader repmDS = new ReportPropertyLoader();
		List categoriesList = repmDS.getCategories(reportingTreeType);

		request.setAttribute("reportingTreeType", reportingTreeType);
		request.setAttribute("categoriesList", categoriesList);
		// The four tree loaders all return "reportingtree" and differ in loadFlag: CATEGORIES,
		// CATEGORYDATA, REPORTS or DASHBOARDS.
		request.setAttribute("loadFlag", "CATEGORIES");
		request.setAttribute("id", request.getParameter("id"));
		return "reportingtree";
	}

	public String loadCategoryDataToTree() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String categoryIdStr = request.getParameter("categoryId");

		String reportingTreeType = "REPORTING_TREE";
		// Same defaulting of the tree type as in loadReportingTreeCategories.
		if (request.getParameter("reportingTreeType") != null && !request.getParameter("reportingTreeType").equals("")
				&& !request.getParameter("reportingTreeType").equalsIgnoreCase("undefined"))
			reportingTreeType = request.getParameter("reportingTreeType");

		ReportPropertyLoader repmDS = new ReportPropertyLoader();
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric categoryId,
		// and nothing here catches it.
		REPMCategory categoryVo = repmDS.getCategoryData(Integer.parseInt(categoryIdStr), reportingTreeType);

		request.setAttribute("categoryVo", categoryVo);
		request.setAttribute("loadFlag", "CATEGORYDATA");
		request.setAttribute("categoryId", categoryIdStr);
		request.setAttribute("id", request.getParameter("id"));
		request.setAttribute("reportingTreeType", reportingTreeType);
		return "reportingtree";
	}

	public String loadReports() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String categoryIdStr = request.getParameter("categoryId");
		ReportPropertyLoader repmDS = new ReportPropertyLoader();
		// categoryId must parse as an int, as in loadCategoryDataToTree.
		List reportVoList = repmDS.getReports(Integer.parseInt(categoryIdStr));
		request.setAttribute("reportVoList", reportVoList);
		request.setAttribute("loadFlag", "REPORTS");
		request.setAttribute("id", request.getParameter("id"));
		request.setAttribute("categoryId", categoryIdStr);
		return "reportingtree";
	}

	public String loadDashboards() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String categoryIdStr = request.getParameter("categoryId");
		ReportPropertyLoader repmDS = new ReportPropertyLoader();
		List dashboardVoList = repmDS.getDashboards(Integer.parseInt(categoryIdStr));
		request.setAttribute("dashboardVoList", dashboardVoList);
		request.setAttribute("loadFlag", "DASHBOARDS");
		request.setAttribute("categoryId", categoryIdStr);
		request.setAttribute("id", request.getParameter("id"));
		return "reportingtree";
	}

	/**
	 * Performs no session check and always returns the context-menu view.
	 */
	public String loadReportingTreeContextMenu() {
		return "reportingtreecontextmenu";
	}

	public String loadNewCategoryForm() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String parentCategoryId = request.getParameter("parentCategoryId");
		String parentCategoryName = request.getParameter("parentCategoryName");
		// Starts empty, so the form gets an empty list when the parent id is null, blank or
		// "undefined".
		List categoriesNames = new LinkedList();
		if (parentCategoryId != null && !"".equals(parentCategoryId.trim())
				&& !parentCategoryId.equalsIgnoreCase("undefined")) {
			ReportPropertyLoader categoryDS = new ReportPropertyLoader();
			categoriesNames = categoryDS.getCategoryNames(Integer.parseInt(parentCategoryId));
		}
		request.setAttribute("categoriesNames", categoriesNames);
		request.setAttribute("parentCategoryId", parentCategoryId);
		request.setAttribute("parentCategoryName", parentCategoryName);
		request.setAttribute("flag", "new");
		return "reportingcategoryform";
	}

	public String addCategory() {
		// Fetched before the check. Once the check passes, the session is non-null and holds
		// userDetails, which is read further down.
		HttpSession session = request.getSession(false);
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		REPMCategory categoryVo = new REPMCategory();
		// Name and description must be non-null, since trim on null throws NullPointerException.
		categoryVo.setCategoryName(model.getCategoryName().trim());
		categoryVo.setDescription(model.getDescription().trim());
		categoryVo.setParentCategoryName(model.getParentCategoryName());
		int parentCategoryId = model.getParentCategoryId();
		// A parent id of 0 is stored as -1, e.g. 0 becomes -1 while 7 stays 7.
		if (parentCategoryId != 0)
			categoryVo.setParentCategoryId(parentCategoryId);
		else
			categoryVo.setParentCategoryId(-1);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		ReportPropertyLoader categoryDS = new ReportPropertyLoader();
		RequestStatus reqStatus = categoryDS.addCategory(categoryVo, userDetails);

		if (reqStatus.isRequestSuccess()) {
			// On success the text is "success`" followed by the loader's user object. On failure
			// it is "failure`" followed by the status message.
			request.setAttribute("responseText", "success`" + reqStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + reqStatus.getStatusMessage());
		}
		return "responsepage";

	}

	public String updateCategory() {
		HttpSession session = request.getSession(false);
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		REPMCategory categoryVo = new REPMCategory();
		categoryVo.setCategoryName(model.getCategoryName().trim());
		categoryVo.setCategoryId(model.getCategoryId());
		categoryVo.setDescription(model.getDescription().trim());
		categoryVo.setParentCategoryName(model.getParentCategoryName());
		// Unlike addCategory, a parent id of 0 is passed through unchanged rather than mapped to
		// -1.
		categoryVo.setParentCategoryId(model.getParentCategoryId());
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		ReportPropertyLoader categoryDS = new ReportPropertyLoader();
		RequestStatus reqStatus = categoryDS.updateCategory(categoryVo, userDetails);

		if (reqStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + reqStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + reqStatus.getStatusMessage());
		}

		return "responsepage";
	}

	public String deleteCategory() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String categoryIdStr = request.getParameter("categoryId");

		ReportPropertyLoader categoryDS = new ReportPropertyLoader();
		RequestStatus reqStatus = categoryDS.deleteCategory(Integer.parseInt(categoryIdStr));

		if (reqStatus.isRequestSuccess()) {
			// On success the text echoes the requested id string, not a value from the loader.
			request.setAttribute("responseText", "success`" + categoryIdStr);
		} else {
			request.setAttribute("responseText", "failure`" + reqStatus.getStatusMessage());
		}
		return "responsepage";

	}

	public String loadCategoryDetails() {
		HttpSession session = request.getSession(false);
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		session.getAttribute("userDetails");
		String categoryIdStr = request.getParameter("categoryId");
		String parentCategoryId = request.getParameter("parentCategoryId");
		String parentCategoryName = request.getParameter("parentCategoryName");

		ReportPropertyLoader categoryDS = new ReportPropertyLoader();
		// parentCategoryId must parse as an int here; there is no blank or "undefined" fallback as
		// in loadNewCategoryForm.
		List categoriesNames = categoryDS.getCategoryNames(Integer.parseInt(parentCategoryId));

		REPMCategory categoryVo = categoryDS.getCategory(Integer.parseInt(categoryIdStr));

		// Drops the category's own name from the names list, e.g. [A, B, C] for category B becomes
		// [A, C]. List.remove(Object) removes only the first equal entry.
		categoriesNames.remove(categoryVo.getCategoryName());

		request.setAttribute("categoryVo", categoryVo);
		request.setAttribute("flag", "view");
		request.setAttribute("categoriesNames", categoriesNames);
		request.setAttribute("parentCategoryId", parentCategoryId);
		request.setAttribute("parentCategoryName", parentCategoryName);
		return "reportingcategoryform";

	}

	public String loadCategoriesList() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		ReportPropertyLoader categoryDS = new ReportPropertyLoader();
		List categoriesList = categoryDS.getAllCategories();
		request.setAttribute("categoriesList", categoriesList);
		return "loadcategorieslisttogrid";
	}

	/**
	 * Lets the checked IOException from getWriter propagate without a throws clause.
	 */
	@lombok.SneakyThrows
	public String getCategoryDataCounts() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String categoryId = request.getParameter("categoryId");
		ReportPropertyLoader reportDS = new ReportPropertyLoader();
		JSONObject countsObj = reportDS.getCategoryDataCounts(Integer.parseInt(categoryId));
		PrintWriter out = response.getWriter();
		// Writes the counts JSON as raw text, with no content type set.
		out.print(countsObj.toString());
		return null;
	}

	public String getAppPreferences() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		// The prefName parameter is used as the preference id.
		String preferenceId = request.getParameter("prefName");
		try {
			// If the lookup fails, the stack trace is printed, no responseText is set and the page
			// is still returned.
			String prefValue = DatabaseUtil.getAppPreferences(preferenceId);
			request.setAttribute("responseText", prefValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "responsepage";
	}

	public String setAppPreference() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String prefName = request.getParameter("prefName");
		String prefValue = request.getParameter("prefValue");
		try {
			// Unlike getAppPreferences, a failure here is printed and then rethrown unchecked.
			DatabaseUtil.setAppPreference(prefName, prefValue);
		} catch (Exception e) {
			e.printStackTrace();
			throw sneakyThrow(e);
		}
		// After a successful store nothing is written, and null is returned.
		return null;
	}

	public String downloadQuery() {
		try {
			String result = checkSessionAndUser();
			if (result != null)
				return result;
			File file = null;
			String path = request.getParameter("path");
			// HTML entities in the path are unescaped before use, e.g. "&amp;" becomes "&".
			path = StringEscapeUtils.unescapeHtml(path);
			file = new SaferFile(path);
			// For a missing file, writes the localized not-found and report-to-admin messages
			// separated by "<br>", then returns null.
			if (!file.exists()) {
				response.getOutputStream().write((LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.docnotfound"))
						.getBytes());
				response.getOutputStream().write("<br>".getBytes());
				response.getOutputStream().write(
						(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.plsreptoadmin"))
								.getBytes());
				return null;
			}
			response.setContentType("application/download");
			// The file name is HTML-encoded before it goes into the header's quoted filename.
			response.setHeader("Content-disposition", "attachment;filename=\"" + ESAPI.encoder().encodeForHTML(file.getName()) + "\"");
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(new SaferFile(path)));
				CryptoLibrary lib = new com.zalnorex.mm.util.CryptoLibrary();
				char c[] = new char[1024];
				StringBuilder sb = new StringBuilder();
				int i = 0;
				// Reads up to 1024 chars per call until read reports end of stream.
				while ((i = in.read(c)) > 0) {
					sb.append(new String(c, 0, i));
				}
				// only the first line of the file holds the encrypted query
				String source = Stream.of(sb.toString().split("\\r?\\n"))//
						.findFirst().get();
				// The line is decrypted first and the result is deciphered, so the output of one
				// step is the input of the next.
				source = lib.decrypt(source);
				source = ContentDecipher.decipher(source);
				// Closing here and nulling the reader keeps the finally block from closing it a
				// second time.
				in.close();
				in = null;
				// getBytes uses the platform default charset for the deciphered text.
				response.getOutputStream().write(source.getBytes());
			} finally {
				if (in != null)
					in.close();
			}
			return null;
		} catch (Throwable thrown) {
			// Rethrows any failure, including the checked IO ones, without wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	@lombok.SneakyThrows
	public String getKeyValuesJSONObject() {
		String result = checkSessionAndUser();
		if (result != null)
			return result;
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		ReportPropertyLoader repmDS = new ReportPropertyLoader();
		// Both ids are passed on as the raw parameter strings, without parsing.
		JSONObject jsonObject = repmDS.getKeyValues(objectTypeId, objectId);
		PrintWriter out = response.getWriter();
		out.print(jsonObject.toString());
		return null;
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
