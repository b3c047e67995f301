/*
 * Each test logs in, then runs its body through PermissionChecker.runAs as admin, building a
 * MappingManagerUtil from the token it is handed. Names get a System.nanoTime suffix so reruns
 * against the same database do not collide. The tests create projects, subjects, mappings and rows
 * through the API and read them back.
 */
package com.ads.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ads.api.beans.common.Node.Depth;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.api.beans.mm.Project;
import com.ads.api.beans.mm.Subject;
import com.zalnorex.mm.util.AppTestSupport;

import org.junit.Test;

import unnamed.PermissionChecker;

/** The mapping API, called in the running application's JVM with a registered token, as the SOAP delegates call it. */
public class MappingManagerUtilTest {

	@Test
	public void createsAndReadsProjectsAndSubjects() {
		AppTestSupport.login();
		PermissionChecker.runAs("admin", "admin", token -> {
			MappingManagerUtil util = new MappingManagerUtil(token);
			String name = "API_" + System.nanoTime();
			Project project = new Project();
			project.setProjectName(name);
			assertTrue(util.createProject(project).isRequestSuccess());
			int projectId = util.getProjectId(name);
			assertEquals(name, util.getProject(projectId).getProjectName());
			assertTrue(util.getProjects(Depth.All).stream().anyMatch(p -> name.equals(p.getProjectName())));

			Subject subject = new Subject();
			subject.setProjectId(projectId);
			subject.setSubjectName("Orders");
			assertTrue(util.createSubject(subject).isRequestSuccess());
			// The new project has only this subject, so the first entry is checked.
			assertEquals("Orders", util.getSubjects(projectId).get(0).getSubjectName());
			// Creating the same project name a second time is expected to be refused.
			assertFalse(util.createProject(project).isRequestSuccess());
			return null;
		});
	}

	/** A row updated from JSON that sets only its business rule keeps its other stored values. */
	@Test
	public void rowUpdateKeepsTheValuesItDoesNotSet() {
		AppTestSupport.login();
		PermissionChecker.runAs("admin", "admin", token -> {
			MappingManagerUtil util = new MappingManagerUtil(token);
			Project project = new Project();
			project.setProjectName("API_" + System.nanoTime());
			assertTrue(util.createProject(project).isRequestSuccess());
			Mapping mapping = new Mapping();
			mapping.setProjectId(util.getProjectId(project.getProjectName()));
			mapping.setMappingName("Orders");
			MappingSpecificationRow row = new MappingSpecificationRow();
			row.setSourceTableName("ORDERS");
			row.setRowOrder(3);
			mapping.getMappingSpecifications().add(row);
			// The create status carries the new mapping id as its user object, read through its
			// string form.
			int mappingId = Integer.parseInt(String.valueOf(util.createMapping(mapping).getUserObject()));
			int rowId = util.getMappingSpecifications(mappingId).get(0).getMappingSequenceId();

			// The JSON names only the row id and its business rule, so the other fields must keep
			// their stored values.
			String status = util.updateMappingSpecificationsAs("[{\"mappingSequenceId\":" + rowId + ",\"businessRule\":\"TRIM(ID)\"}]", null);
			assertTrue(status, status.contains("\"requestSuccess\":true"));
			MappingSpecificationRow updated = util.getMappingSpecifications(mappingId).get(0);
			assertEquals("TRIM(ID)", updated.getBusinessRule());
			assertEquals("ORDERS", updated.getSourceTableName());
			// The three-argument form compares as doubles with zero tolerance, so the order must
			// be exactly 3.
			assertEquals(3, updated.getRowOrder(), 0);
			return null;
		});
	}
}
