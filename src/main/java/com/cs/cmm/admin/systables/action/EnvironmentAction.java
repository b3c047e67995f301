/*
 * Handles the environment admin pages. Each write action copies the bound form model into a fresh
 * Environment bean with BeanUtils, passes it and the logged-in user id to EnvironmentDao, and
 * returns either "resultpage" with a message key or "dberror" with the RequestStatus under
 * SESSION_ERROR_OBJECT. The edit and delete-view actions only forward the requested id, and
 * loadEnvironmentXML fills the model from the database unless the form is new. A separate grid
 * view loads the RM and SM environment lists and the promotion map, and saving that grid is handed
 * to EnvironmentGridSaver.
 */
package com.cs.cmm.admin.systables.action;

import com.cs.cmm.admin.systables.form.Environment;
import com.cs.cmm.admin.systables.form.EnvironmentForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.EnvironmentDao;
import unnamed.EnvironmentGridSaver;

public class EnvironmentAction extends ErwinAction<EnvironmentForm> {

	public EnvironmentAction() {
	}

	public String listing() {

		new EnvironmentDao();

		ArrayList environmentList = EnvironmentDao.loadEnvironments();

		EnvironmentForm filterForm = this.model;

		// Besides the list, the model gets fixed values: id 1, name "Environments" and description
		// "Description"; the same list is also published as the EnvironmentList request attribute.
		filterForm.setEnvironments(environmentList);

		filterForm.setEnvironmentId(1);

		filterForm.setEnvironmentName("Environments");

		filterForm.setDescription("Description");

		request.setAttribute("EnvironmentList", environmentList);

		return "listinggrid";
	}

	public String edit() {
		// Integer.parseInt throws NumberFormatException if ENVIRONMENTID is missing or not
		// numeric, so the id is checked as a number before the view renders; deleteview does the
		// same.
		int environmentId = Integer.parseInt(request.getParameter("ENVIRONMENTID"));
		request.setAttribute("environmentId", environmentId);
		return "edit";
	}

	public String empty() {
		return "empty";
	}

	public String create() throws Exception {

		Environment environment = new Environment();
		// BeanUtils.copyProperties takes the destination first; the id is then forced to 0, so
		// whatever id the form carried, the DAO receives 0 for a new record.
		BeanUtils.copyProperties(environment, this.model);
		environment.setEnvironmentId(0);

		new EnvironmentDao();

		RequestStatus requestStatus = null;

		requestStatus = EnvironmentDao.createEnvironment(environment, ApplicationUtil.getUserObject(request).getUserId());

		if (requestStatus.isRequestSuccess()) {
			// The result attribute holds a message key, and each action uses its own key for
			// created, updated or deleted.
			request.setAttribute("result", "com.ads.rm.stb.alert.environmentsuccescreated");
			return "resultpage";
		}
		request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
		return "dberror";
	}

	public String update() throws Exception {

		Environment environment = new Environment();
		BeanUtils.copyProperties(environment, this.model);

		new EnvironmentDao();

		RequestStatus requestStatus = EnvironmentDao.updateEnvironment(environment, ApplicationUtil.getUserObject(request).getUserId());

		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result", "com.ads.rm.stb.alert.environmentsuccesupdated");
			return "resultpage";
		}
		request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
		return "dberror";
	}

	public String deleteview() {
		int environmentId = Integer.parseInt(request.getParameter("ENVIRONMENTID"));
		request.setAttribute("environmentId", environmentId);
		return "deleteview";
	}

	public String delete() throws Exception {

		Environment environment = new Environment();
		BeanUtils.copyProperties(environment, this.model);

		new EnvironmentDao();

		RequestStatus requestStatus = EnvironmentDao.deleteEnvironment(environment, ApplicationUtil.getUserObject(request).getUserId());

		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result", "com.ads.rm.stb.alert.environmentsuccesdeleted");
			return "resultpage";
		}
		request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
		return "dberror";
	}

	public String loadEnvironmentsGrid() {

		String mode = request.getParameter("mode");
		new EnvironmentDao();

		List rmEnvironmentsList = EnvironmentDao.loadRmEnvironments();
		List smEnvironmentsList = EnvironmentDao.loadSmEnvironments();
		Map promoteEnvironmentsMap = EnvironmentDao.loadPromoteEnvironmentMap();

		request.setAttribute("rmEnvironmentList", rmEnvironmentsList);
		request.setAttribute("smEnvironmentList", smEnvironmentsList);
		request.setAttribute("promoteEnvMap", promoteEnvironmentsMap);
		request.setAttribute("mode", mode);

		return "environmenttabgrid";
	}

	public String saveEnvironmentsGrid() {

		String gridValues = request.getParameter("gridValues");
		EnvironmentGridSaver saver = new EnvironmentGridSaver();
		// The raw gridValues string is handed over as sent, and the grid view name is returned
		// once save comes back.
		saver.save(gridValues);

		return "environmenttabgrid";
	}

	public String loadEnvironmentXML() throws Exception {
		String formMode = request.getParameter("formMode");

		// In "new" mode no id is read and the model keeps its bound values; any other mode,
		// including a missing one, needs a numeric environmentId, and the loaded record is copied
		// into the model, the reverse direction of the copies in create and update.
		if (!"new".equalsIgnoreCase(formMode)) {
			int environmentId = Integer.parseInt(request.getParameter("environmentId"));
			new EnvironmentDao();
			Environment environment = EnvironmentDao.loadEnvironment(environmentId);
			BeanUtils.copyProperties(this.model, environment);
		}

		request.setAttribute("formMode", formMode);
		request.setAttribute("EnvironmentForm", this.model);

		return "environmentxml";
	}

}
