package com.ads.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ads.api.beans.common.Node.Depth;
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
			assertEquals("Orders", util.getSubjects(projectId).get(0).getSubjectName());
			assertFalse(util.createProject(project).isRequestSuccess());
			return null;
		});
	}
}
