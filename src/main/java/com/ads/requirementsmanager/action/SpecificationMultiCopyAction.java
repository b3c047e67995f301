/*
 * Backs bulk move, copy and delete of selected tree specifications in two steps. A first call
 * turns the selected movingNodes into a grid of candidate specifications. A second call sends that
 * grid back as JSON in moveSpecGridJSONData and performs the copy or delete, which produces a
 * status list for a shared result grid. All of this is done by an RQMSpecificationLookup built for
 * the session's UserDetails.
 */
package com.ads.requirementsmanager.action;

import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;

import java.util.List;

import javax.servlet.http.HttpSession;

import unnamed.RQMSpecificationLookup;

public class SpecificationMultiCopyAction extends ErwinAction<Object> {
	/**
	 * Performs the same check as the template action: it returns the login view with a prompt when
	 * the session or userDetails is missing, and null otherwise.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		return null;
	}

	/**
	 * Builds the move grid from the candidates for movingNodes and userData relative to
	 * targetNode, plus the specifications the target project already holds. actionType is echoed
	 * back unchanged.
	 */
	public String moveAllSelectedSpecifications() {
		String movingNodes = request.getParameter("movingNodes");
		String targetNode = request.getParameter("targetNode");
		String userData = request.getParameter("userData");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMSpecificationLookup rqmSpecificationLookup = new RQMSpecificationLookup(userDetails);
		List moveSpecificationsVoList = rqmSpecificationLookup.getMoveSpecifications(movingNodes, targetNode,
				userData);
		List projectSpecsList = rqmSpecificationLookup.getProjectSpecifications(targetNode);
		request.setAttribute("moveSpecificationsVoList", moveSpecificationsVoList);
		request.setAttribute("projectSpecsList", projectSpecsList);
		request.setAttribute("actionType", request.getParameter("actionType"));
		return "loadmovespecificationsgrid";

	}

	/**
	 * Builds the delete grid from movingNodes alone and echoes actionType.
	 */
	public String deleteAllSelectedSpecifications() {
		String movingNodes = request.getParameter("movingNodes");
		request.getParameter("userData");
		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		RQMSpecificationLookup rqmSpecificationLookup = new RQMSpecificationLookup(userDetails);
		List moveSpecificationsVoList = rqmSpecificationLookup.getSpecificationsToDelete(movingNodes);

		request.setAttribute("moveSpecificationsVoList", moveSpecificationsVoList);

		request.setAttribute("actionType", request.getParameter("actionType"));
		return "loaddeletespecificationsgrid";
	}

	/**
	 * Copies the rows in moveSpecGridJSONData into targetNode in the mode given by actionType, on
	 * behalf of the session user's id. The returned list feeds the copy status grid.
	 */
	public String moveAllSpecifications() {
		String targetNode = request.getParameter("targetNode");
		String moveSpecGridJSONData = request.getParameter("moveSpecGridJSONData");
		String actionType = request.getParameter("actionType");
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String userId = userDetails.getUserId();

		UserDetails userDetails1 = (UserDetails) request.getSession(false).getAttribute("userDetails");
		RQMSpecificationLookup rqmSpecificationLookup = new RQMSpecificationLookup(userDetails1);

		List specCopyStatusList = rqmSpecificationLookup.copySpecifications(moveSpecGridJSONData, targetNode,
				actionType, userId);
		request.setAttribute("specCopyStatusList", specCopyStatusList);

		return "loadspecificationcopystatusgrid";
	}

	/**
	 * Deletes the rows in moveSpecGridJSONData for the session user. It reuses the copy status
	 * grid view to show the result.
	 */
	public String deleteAllSpecifications() {

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String moveSpecGridJSONData = request.getParameter("moveSpecGridJSONData");
		String usersId = userDetails.getUserId();

		RQMSpecificationLookup rqmSpecificationLookup = new RQMSpecificationLookup(userDetails);
		List specCopyStatusList = rqmSpecificationLookup.deleteSpecifications(moveSpecGridJSONData, usersId);
		request.setAttribute("specCopyStatusList", specCopyStatusList);
		return "loadspecificationcopystatusgrid";
	}

}
