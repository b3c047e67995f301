/*
 * Request actions that let a logged-in user save, delete and load their metadata configuration,
 * and attach lists of codeset ids to an object. Each public method other than checkSessionAndUser
 * first calls it, and returns its "login" result at once when the request has no session or the
 * session holds no userDetails. Otherwise the action reads request parameters, and the user
 * details from the session where needed, and hands them to a new ColumnValueSaver. It then stores
 * the outcome in a request attribute and returns a view name. Codeset id lists arrive as JSON text
 * and are parsed by the shared objectMapper.
 */
package com.ads.configurations.servlet;

import com.ads.api.beans.wfm.WorkflowNode;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.map.ObjectMapper;

import unnamed.ColumnValueSaver;
import unnamed.WorkflowNotifier;

public class ConfigurationServlet extends ErwinAction<Object> {

	/**
	 * One ObjectMapper per action instance, used by both codeset-saving methods to turn the
	 * codesetIds JSON text into a List.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * function is use to check user details in session
	 * 
	 * @return "login" when there is no session or no user details, otherwise null
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = null;
		// getSession(false) never creates a session, so a request that has none goes straight to
		// the "login" result.
		if ((session = this.request.getSession(false)) == null) {
			this.request.setAttribute("passwordwrong",
					LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = null;
		// A session that exists but has no userDetails attribute is handled the same way as no
		// session at all.
		if ((userDetails = (UserDetails) session.getAttribute("userDetails")) == null) {
			this.request.setAttribute("passwordwrong",
					LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		// null tells each caller to go on; any non-null value is returned by the caller as its own
		// result.
		return null;
	}

	public String setMMMetadataConfiguration() {
		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}

		// checkSessionAndUser has just confirmed that the session and userDetails are present, so
		// they are read again here without null checks.
		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		String mmMetadataConfig = this.request.getParameter("mmMetadataConfig");

		ColumnValueSaver tbl = new ColumnValueSaver();
		tbl.saveMetadataConfiguration(mmMetadataConfig, userId);
		return "responsepage";
	}

	public String deleteMMMetadataConfiguration() {

		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}

		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		ColumnValueSaver tbl = new ColumnValueSaver();
		RequestStatus status = tbl.delete(userId);
		// Stores the Boolean success flag itself, not the "flag`message" text that the codeset
		// methods produce.
		this.request.setAttribute("responseText", status.isRequestSuccess());
		return "responsepage";
	}

	public String getMMMetadataConfiguration()

	{
		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}

		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		ColumnValueSaver tbl = new ColumnValueSaver();

		// The raw list is placed in the request under configTablesList, where the "configgrid"
		// view can read it.
		List configTablesList = tbl.getMetadataConfigurations(userId);

		this.request.setAttribute("configTablesList", configTablesList);

		return "configgrid";
	}

	/**
	 * This function use to save codesets configuration against an object id and
	 * object type
	 */
	public String setCodestsConfiguration() throws IOException {
		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		String objectId = this.request.getParameter("objectId");
		String objectType = this.request.getParameter("objectType");
		String codesetIds = this.request.getParameter("codesetIds");
		// Expects a JSON array such as [3,7], which Jackson turns into a List of the Integers 3
		// and 7; malformed JSON throws an IOException out of this method before anything is saved.
		List codesetIdList = objectMapper.readValue(codesetIds, List.class);
		// Unlike the object type id variant, this saver is built without the user's details.
		RequestStatus status = new ColumnValueSaver().saveCodesets(objectId, objectType, codesetIdList, null, false);
		// The success flag and the status message are joined with a backtick, so a failed save
		// with message "x" gives "false`x".
		this.request.setAttribute("responseText",
				String.valueOf(status.isRequestSuccess()) + "`" + status.getStatusMessage());
		return "responsepage";
	}

	/**
	 * This function is use to save codesets added followed by workflow against an
	 * objectid and object type id
	 */

	public String setCodestsConfigurationbyObjectTypeId() throws IOException {
		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}

		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String objectId = this.request.getParameter("objectId");
		String objectTypeId = this.request.getParameter("objectTypeId");
		String codesetIds = this.request.getParameter("codesetIds");
		List codesetIdList = objectMapper.readValue(codesetIds, List.class);

		RequestStatus status = new ColumnValueSaver(userDetails).saveCodesetsByObjectTypeId(objectId, objectTypeId,
				codesetIdList);
		// The workflow is notified only after a successful save, and only when the from parameter
		// is not "pendingObjects" in any letter case; a missing from parameter does not match, so
		// notification still happens.
		if (status.isRequestSuccess() && !"pendingObjects".equalsIgnoreCase(this.request.getParameter("from"))) {

			WorkflowNotifier wNot = new WorkflowNotifier();
			// Both ids are parsed as ints, so "12" and "4" give notifyWorkflow(12, 4, UPDATED,
			// null, true); a non-numeric id throws NumberFormatException here, after the save has
			// already returned.
			wNot.notifyWorkflow(Integer.valueOf(Integer.parseInt(objectId)), Integer.parseInt(objectTypeId),
					WorkflowNode.ActionPerformed.UPDATED, null, true);
		}
		this.request.setAttribute("responseText",
				String.valueOf(status.isRequestSuccess()) + "`" + status.getStatusMessage());
		return "responsepage";
	}

	/**
	 * This function returns all the codesets id assigned against an objectid and
	 * object type as a comma separated string
	 */

	public String getCodesetConfiguration() {
		String loginResult = this.checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		String objectId = this.request.getParameter("objectId");
		String objectType = this.request.getParameter("objectType");

		ColumnValueSaver tbl = new ColumnValueSaver();
		List codesetList = tbl.getCodesets(objectId, objectType);
		// Every square bracket is removed from the list's toString form, so [3, 7] becomes "3, 7"
		// and an empty list becomes an empty string.
		this.request.setAttribute("responseText", codesetList.toString().replace("[", "").replace("]", ""));
		return "responsepage";
	}
}
