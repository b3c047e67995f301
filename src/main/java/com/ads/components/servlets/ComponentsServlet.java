/*
 * Serves the mapping tree view: each public method reads request parameters, fetches one or more
 * lists from MappingManager or MappingTreeHelper, stores them as request attributes and returns
 * the same view name, mappingtreexml. The loadFlag attribute tells that view which lists were
 * filled: PROJECTS comes with projectsList, SUBJECTS with subjectsList, ACTIVEMAPPINGS with
 * mappingsList, and SUBJECTSANDMAPPINGS with both subjectsList and mappingsList. All methods work
 * through the request field inherited from ErwinAction.
 */
package com.ads.components.servlets;

import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationSettingsVO;

import java.util.List;

import javax.servlet.http.HttpSession;

import unnamed.MappingTreeHelper;

public class ComponentsServlet extends ErwinAction<Object>{
	

	
	/**
	 * Takes no request parameters, because the projects list is the root level of the tree and is
	 * looked up by the fixed type string Projects.
	 */
	public String loadMMProjects() {
		MappingManager mm = new MappingManager() ;
		List projectsList;
		//load the mapping projects only
		projectsList = mm.getAllProjects("Projects");
		request.setAttribute("projectsList", projectsList);
		request.setAttribute("loadFlag", "PROJECTS");
		return "mappingtreexml";
	}

	

	
	public String loadMMSubjectsAndMappings() {
		HttpSession session = request.getSession(false);
		// Both ids come straight from the request and may be null; they go to the helper unchanged
		// and are set back as attributes alongside the lists.
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");

		MappingTreeHelper mRH = new MappingTreeHelper();
		List mappingsList;
		List subjectsList;
		// Expects an existing session holding a UserDetails under userDetails, since
		// getSession(false) creates none. Its application settings are what getMappings receives,
		// while getSubjects takes only the two ids.
		UserDetails userDetailsVO =(UserDetails) session.getAttribute("userDetails");
		ApplicationSettingsVO applicationSettingsVO =userDetailsVO.getAppSettingsVo() ;
		subjectsList = MappingTreeHelper.getSubjects(projectId, subjectId);
		mappingsList = MappingTreeHelper.getMappings(projectId, subjectId, applicationSettingsVO);
		request.setAttribute("projectId", projectId);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("mappingsList", mappingsList);
		request.setAttribute("subjectsList", subjectsList);
		request.setAttribute("loadFlag", "SUBJECTSANDMAPPINGS");
		return "mappingtreexml";
	}

	
	/**
	 * Works like loadMMSubjectsAndMappings without the mapping lookup, so it needs no session or
	 * user settings.
	 */
	public String loadMMSubjects() {
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");

		MappingTreeHelper mRH = new MappingTreeHelper();
		List subjectsList;
		subjectsList = MappingTreeHelper.getSubjects(projectId, subjectId);
		request.setAttribute("projectId", projectId);
		request.setAttribute("subjectId", subjectId);
		
		request.setAttribute("subjectsList", subjectsList);
		request.setAttribute("loadFlag", "SUBJECTS");
		return "mappingtreexml";
	}

	

	
	/**
	 * Mirrors loadMMSubjects for mappings. The session's application settings are needed here
	 * because getMappings takes them.
	 */
	public String loadMMMappings() {
		HttpSession session = request.getSession(false);
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");

		MappingTreeHelper mRH = new MappingTreeHelper();
		List mappingsList;
		UserDetails userDetailsVO =(UserDetails) session.getAttribute("userDetails");
		ApplicationSettingsVO applicationSettingsVO =userDetailsVO.getAppSettingsVo() ;
		mappingsList = MappingTreeHelper.getMappings(projectId, subjectId, applicationSettingsVO);
		request.setAttribute("projectId", projectId);
		request.setAttribute("subjectId", subjectId);
		
		request.setAttribute("mappingsList", mappingsList);
		request.setAttribute("loadFlag", "ACTIVEMAPPINGS");
		return "mappingtreexml";
	}

	
}
