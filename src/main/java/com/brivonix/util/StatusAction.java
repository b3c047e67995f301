package com.brivonix.util;

import com.ads.forms.StatusForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

import unnamed.StatusService;

public class StatusAction extends ErwinAction<StatusForm> {

	static Logger logger = Logger.getLogger(StatusAction.class);

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=list
	 */
	public String listing() {
		request.getSession(false);
		StatusService objStatusService = new StatusService();
		List list = objStatusService.listStatuses();
		request.setAttribute("statuslist", list);
		return "list";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=add
	 */
	public String create() {
		StatusService objStatusService = new StatusService();
		String statusNames = objStatusService.getStatusNames();
		request.setAttribute("statusNames", statusNames);
		return "add";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=Success
	 */
	public String add() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		StatusService objStatusService = new StatusService();
		RequestStatus status = objStatusService.addStatus(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("List", "State  is successfully created");
			request.setAttribute("option", "status");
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
		String statusId = request.getParameter("statusId");
		if (statusId != null) {
			StatusService objStatusService = new StatusService();
			StatusForm loadStatusForm = objStatusService.loadStatus(statusId);
			String statusNames = objStatusService.getStatusNamesForEdit();
			request.setAttribute("statusNames", statusNames);

			BeanUtils.copyProperties(model, loadStatusForm);

		}
		return "edit";
	}

	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB..
	 * 
	 * @return struts action type=Success
	 */
	public String update() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		StatusService objStatusService = new StatusService();
		RequestStatus status = objStatusService.updateStatus(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("List", "State is successfully updated");
			request.setAttribute("option", "status");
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
		String statusId = request.getParameter("statusId");
		if (statusId != null) {
			StatusService objStatusService = new StatusService();

			RequestStatus status = objStatusService.deleteStatus(statusId);
			if (status.isRequestSuccess()) {
				request.setAttribute("responseText", "true");
			} else {
				request.setAttribute("responseText", "false");
			}
		}
		return "responsepage";
	}

}
