/*
 * Serves the project form. One method saves a user's project and release sort order from the
 * submitted ProjectForm; the other loads an existing project into that form together with the
 * lookup lists its view needs.
 */
package com.cs.cmm.projects.action;

import com.cs.cmm.common.vo.Project;
import com.cs.cmm.common.vo.ProjectForm;
import com.quarazo.action.ErwinAction;

import java.util.Properties;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.DbScanService;
import unnamed.ProjectService;

public class ProjectFormAction extends ErwinAction<ProjectForm> {

	public String saveSortingSettings() {
		// The type parameter must be present. Settings are saved only when it equals save in any
		// case; any other value just returns to the form.
		if (request.getParameter("type").equalsIgnoreCase("save")) {
			String userName = request.getParameter("userName");
			Properties props = new Properties();
			props.setProperty("USER_ID", userName);
			props.setProperty("RELEASEMANAGER_PROJECT_SORTINGORDER_BY", model.getProjectSortingBy());
			props.setProperty("RELEASEMANAGER_PROJECT_SORTINGORDER_ON", model.getProjectSortingOn());
			props.setProperty("RELEASEMANAGER_RELEASE_SORTINGORDER_BY", model.getReleaseSortingBy());
			props.setProperty("RELEASEMANAGER_RELEASE_SORTINGORDER_ON", model.getReleaseSortingOn());
			new ProjectService().saveSortingSettings(props);
		}
		return "sortsettings";
	}

	public String loadProjectForm() throws Exception {
		String projectId = request.getParameter("projectId");
		new ProjectService();
		Project project = ProjectService.getProject(Integer.parseInt(projectId));
		BeanUtils.copyProperties(model, project);
		String projectNames = ProjectService.getProjectNames();
		request.setAttribute("projectnames", projectNames);
		request.setAttribute("formMode", request.getParameter("formMode"));
		// ETL names come back as one comma-separated string and are split into an array, e.g. a,b
		// gives two entries. The model is also exposed under ProjectForm.
		request.setAttribute("Project_ETLs", new DbScanService().getEtlNames().split(","));
		request.setAttribute("ProjectForm", model);
		return "loadprojectform";
	}
}
