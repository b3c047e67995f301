/*
 * Seeds a project, one subject and two mappings straight into the database over JDBC, then asks
 * the mapping-tree servlet for projects, subjects and mappings and checks the names it returns.
 * orders_to_dw belongs to the subject and stock_to_dw has no subject. The last two requests
 * therefore show that a real subject id gives its own mappings, while subjectId -1 gives only the
 * mappings outside any subject.
 */
package com.ads.components.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The mapping tree of the components. */
public class ComponentsServletTest {

	/** The tree lists the mapping projects, a project's top subjects, and the active mappings of a subject or of the project outside subjects. */
	@Test
	public void listsProjectsSubjectsAndMappings() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login();
		String project;
		String subject;
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO PROJECT (PROJ_NAME) VALUES ('Tree project')");
			// Ids are read back by name because the inserts leave the keys to the database; they
			// stay strings and are spliced into later SQL and URLs.
			project = value(c, "SELECT PROJ_ID FROM PROJECT WHERE PROJ_NAME = 'Tree project'");
			s.executeUpdate("INSERT INTO SUBJECT (PROJECT_ID, SUBJECT_NAME) VALUES (" + project + ", 'Sales')");
			subject = value(c, "SELECT SUBJECT_ID FROM SUBJECT WHERE SUBJECT_NAME = 'Sales' AND PROJECT_ID = " + project);
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, SUBJECT_ID, MAP_NAME) VALUES (" + project + ", " + subject + ", 'orders_to_dw')");
			// No SUBJECT_ID is given, so this mapping sits on the project outside any subject.
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME) VALUES (" + project + ", 'stock_to_dw')");
		}
		assertTrue(client.get("/ComponentsServlet/loadMMProjects.erwin").body.contains("Tree project"));
		JSONArray subjects = new JSONObject(client.get("/ComponentsServlet/loadMMSubjects.erwin?projectId=" + project + "&subjectId=-1").body)
				.getJSONArray("subjectsList");
		assertEquals("Sales", subjects.getJSONObject(0).getString("subName"));
		JSONArray mappings = new JSONObject(client.get("/ComponentsServlet/loadMMMappings.erwin?projectId=" + project + "&subjectId=" + subject).body)
				.getJSONArray("mappingsList");
		assertEquals("orders_to_dw", mappings.getJSONObject(0).getString("mappingName"));
		String atProject = client.get("/ComponentsServlet/loadMMMappings.erwin?projectId=" + project + "&subjectId=-1").body;
		// Both checks together prove the -1 request keeps subject mappings out instead of listing
		// everything in the project.
		assertTrue(atProject, atProject.contains("stock_to_dw") && !atProject.contains("orders_to_dw"));
	}

	/**
	 * Returns the first column of the first row; the query must match a row, since the result of
	 * next is not looked at before reading.
	 */
	private static String value(Connection c, String sql) throws Exception {
		try (java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}
}
