package com.brivonix.util;

import com.ads.forms.SubStatusForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

import unnamed.SubStatusService;

public class SubStatusAction extends ErwinAction<SubStatusForm> {

	static Logger logger = Logger.getLogger(SubStatusAction.class);

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=list
	 */
	public String listing() {

		request.getSession(false);
		SubStatusService objSubStatusService = new SubStatusService();

		List list = objSubStatusService.listSubStatuses();
		request.setAttribute("substatuslist", list);
		return "list";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=add
	 */
	public String create() {
		SubStatusService objSubStatusService = new SubStatusService();
		String statusNames = objSubStatusService.getStatusNames();
		request.setAttribute("statusNames", statusNames);
		return "add";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=success
	 */
	public String add() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		SubStatusService objSubStatusService = new SubStatusService();
		RequestStatus status = objSubStatusService.addSubStatus(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("List", "Sub State  is successfully created");
			request.setAttribute("option", "substatus");
			return "success";
		}
		if (status.getStatusMessage().indexOf("Create failed") == -1)
			request.setAttribute("errorMessage", "authfailure`" + status.getStatusMessage() + "`"
					+ status.getStatusNumber());
		else
			request.setAttribute("errorMessage", "dbfailure`" + status.getStatusMessage() + "`"
					+ status.getStatusNumber());

		return "dberror";

	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=edit
	 */
	public String edit() throws Exception {
		String subStatusId = request.getParameter("subStatusId");
		if (subStatusId != null) {
			SubStatusService objSubStatusService = new SubStatusService();

			SubStatusForm loadSubStatusForm = objSubStatusService.loadSubStatus(subStatusId);
			String statusNames = objSubStatusService.getStatusNamesForEdit();
			request.setAttribute("statusNames", statusNames);

			BeanUtils.copyProperties(model, loadSubStatusForm);

		}
		return "edit";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=success
	 */
	public String update() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		SubStatusService objSubStatusService = new SubStatusService();
		RequestStatus status = objSubStatusService.updateSubStatus(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("List", "Sub State  is successfully updated");
			request.setAttribute("option", "substatus");
			return "success";
		}
		request.setAttribute("errorMessage", "dbfailure`" + status.getStatusMessage() + "`"
				+ status.getStatusNumber());
		return "dberror";

	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=responsepage
	 */
	public String delete() {
		String subStatusId = request.getParameter("subStatusId");
		if (subStatusId != null) {
			SubStatusService objSubStatusService = new SubStatusService();

			RequestStatus status = objSubStatusService.deleteSubStatus(subStatusId);
			if (status.isRequestSuccess()) {
				request.setAttribute("responseText", "true");
			} else {
				request.setAttribute("responseText", "false");
			}
		}
		return "responsepage";
	}

}
