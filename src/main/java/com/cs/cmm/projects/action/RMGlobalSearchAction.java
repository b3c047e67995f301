/*
 * Runs a global search over projects, releases and release objects, then serves the results in
 * separate requests. doGlobalSearch decodes the term, runs the three searches, reports on the
 * request whether all of them came back empty and stores each list in the HTTP session. Each of
 * the three getters copies one stored list onto the request, tagged with resulttype, for the
 * shared search result view. The getters therefore depend on doGlobalSearch having run earlier in
 * the same session; otherwise they pass null.
 */
package com.cs.cmm.projects.action;

import com.Ostermiller.util.Base64;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import unnamed.SearchService2;

public class RMGlobalSearchAction extends ErwinAction<Object> {

	/**
	 * Result name shared by the three getters; the resulttype attribute tells the view which list
	 * to show.
	 */
	private final String SEARCHRESULT = "searchresult";

	public String doGlobalSearch() {

		// The term arrives Base64-encoded and is passed through replaceHTMLEscapeCharacters before
		// it is searched and before it is echoed back on the request.
		String searchString = Base64.decode(request.getParameter("searchString"));
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(searchString);
		String filterOptions = request.getParameter("filterOptions");
		HttpSession session = request.getSession();
		request.setAttribute("searchString", searchString);
		request.setAttribute("filterOptions", filterOptions);

		List projectSearchList = null;

		List releaseSearchList = null;

		List releaseObjectSearchList = null;

		// Call the api method.
		new SearchService2();
		// filterOptions must be a JSON object with a searchoption string, because org.json throws
		// if either is missing.
		JSONObject filtOpt = new JSONObject(filterOptions);
		String searchOption = filtOpt.getString("searchoption");
		projectSearchList = SearchService2.searchProjects(searchString, searchOption);
		releaseSearchList = SearchService2.searchReleases(searchString, searchOption);
		releaseObjectSearchList = SearchService2.searchReleaseObjects(searchString, searchOption);
		// responseText is TRUE only when none of the three searches matched anything, so TRUE
		// means there are no results.
		if (projectSearchList.isEmpty() && releaseSearchList.isEmpty() && releaseObjectSearchList.isEmpty()) {
			request.setAttribute("responseText", Boolean.TRUE);
		} else {
			request.setAttribute("responseText", Boolean.FALSE);
		}

		// The lists are kept in the session, replacing any earlier search, for the getters to read
		// in later requests.
		session.setAttribute("rmprojectSearchList", projectSearchList);
		session.setAttribute("rmreleaseSearchList", releaseSearchList);
		session.setAttribute("rmreleaseObjectSearchList", releaseObjectSearchList);

		return "responsepage";
	}

	public String getProjectSearchResults() {
		HttpSession session = request.getSession();
		List rmprojectSearchList = (List) session.getAttribute("rmprojectSearchList");
		request.setAttribute("resulttype", "rmprojectsearch");
		request.setAttribute("rmprojectSearchList", rmprojectSearchList);
		return SEARCHRESULT;
	}

	public String getReleaseSearchResults() {
		HttpSession session = request.getSession();
		List rmreleaseSearchList = (List) session.getAttribute("rmreleaseSearchList");
		request.setAttribute("resulttype", "rmreleasesearch");
		request.setAttribute("rmreleaseSearchList", rmreleaseSearchList);
		return SEARCHRESULT;
	}

	public String getReleaseObjectSearchResults() {
		HttpSession session = request.getSession();
		List rmreleaseObjectSearchList = (List) session.getAttribute("rmreleaseObjectSearchList");
		request.setAttribute("resulttype", "rmreleaseobjectsearch");
		request.setAttribute("rmreleaseObjectSearchList", rmreleaseObjectSearchList);
		return SEARCHRESULT;
	}
}
