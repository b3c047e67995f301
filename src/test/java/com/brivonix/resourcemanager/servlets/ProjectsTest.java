/*
 * Tests project creation, editing, counting, listing, deletion and the project's document folder
 * through the Projects actions. createProject is public and static so ProjectDocumentsTest and
 * ProjectUsersTest build their projects with it. Duplicate names are refused with case ignored and
 * the database is shared, so each test uses its own project names.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Projects. */
public class ProjectsTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** Creates a project as the administrator; returns its id. */
	public static String createProject(AppTestSupport.Client client, String name) {
		// Sends name, description, cost center CC-7 and ETL tool; the reply is success`<id>, and
		// splitting on the backtick gives the id as text, so success`12 gives 12.
		String text = client.post("/Projects/saveProject.erwin", "projectName", name, "projectDescription", "About " + name,
				"projectCostCenter", "CC-7", "projectETL", "Informatica").body;
		assertTrue(text, text.startsWith("success`"));
		return text.split("`")[1];
	}

	/** The project tree (resource manager) and the one with check boxes (lineage) list the projects. */
	@Test
	public void showsTheProjectTrees() {
		createProject(client, "Tree Project");
		// The option values resource and lineage select the two tree forms; each reply is only
		// searched for the project name.
		assertTrue(client.get("/Projects/projectsTree.erwin?option=resource").body.contains("Tree Project"));
		assertTrue(client.get("/Projects/projectsTree.erwin?option=lineage").body.contains("Tree Project"));
	}

	/** A project is created with its creator as user, edited, counted and deleted. */
	@Test
	public void createsEditsAndDeletesProject() throws Exception {
		String id = createProject(client, "Ledger");
		assertEquals("CC-7", RsTestData.value("SELECT PROJ_COST_CENTER FROM PROJECT WHERE PROJ_ID = ?", id));
		// Creating a project assigns its creator, so at least one type-10 assignment row for admin
		// must exist.
		assertTrue(RsTestData.count("SELECT COUNT(*) FROM ADS_OBJECT_ASSIGNMENTS WHERE OBJECT_TYPE_ID = 10 AND OBJECT_ID = ? AND ASSIGNED_ID = 'admin'", id) > 0);

		// Edit replies begin with true` on success and false` when refused, unlike saveProject's
		// success` and dbfailure`.
		String text = client.post("/Projects/editProjectDetails.erwin", "projectId", id, "projectName", "General Ledger",
				"projectDescription", "Books", "projectCostCenter", "CC-8").body;
		assertTrue(text, text.startsWith("true`"));
		JSONObject details = new JSONObject(client.get("/Projects/loadProjectDetails.erwin?projectId=" + id).body);
		assertEquals("General Ledger", details.getString("projectName"));

		JSONObject counts = new JSONObject(client.get("/Projects/getProjectDataCounts.erwin?projectId=" + id).body.trim());
		assertEquals(0, counts.getInt("mappings"));
		// The one user is the creator admin and there are no mappings yet; canDeleteProject then
		// answers true.
		assertEquals(1, counts.getInt("users"));
		assertEquals("true", client.get("/Projects/canDeleteProject.erwin?projectId=" + id).body.trim());

		JSONArray all = new JSONArray(client.get("/Projects/getAllMappingProjects.erwin").body);
		assertTrue(all.toString().contains("\"projName\":\"General Ledger\""));

		// Deleting must also remove the project's type-10 assignment rows, checked below.
		assertTrue(client.post("/Projects/deleteProject.erwin", "projectId", id).body.startsWith("true`"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM PROJECT WHERE PROJ_ID = ?", id));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM ADS_OBJECT_ASSIGNMENTS WHERE OBJECT_TYPE_ID = 10 AND OBJECT_ID = ?", id));
	}

	/** A project name already used (case ignored) is refused. */
	@Test
	public void refusesDuplicateProjectName() throws Exception {
		createProject(client, "Payroll");
		// PAYROLL differs from Payroll only in case; the refusal comes as dbfailure` and a single
		// matching row remains.
		String text = client.post("/Projects/saveProject.erwin", "projectName", "PAYROLL", "projectDescription", "again").body;
		assertTrue(text, text.startsWith("dbfailure`"));
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM PROJECT WHERE UPPER(PROJ_NAME) = 'PAYROLL'"));
	}

	/** A project without a description is saved, and edited without one. */
	@Test
	public void savesProjectWithoutDescription() throws Exception {
		// Only projectName is sent, with no description, cost center or ETL field.
		String text = client.post("/Projects/saveProject.erwin", "projectName", "Plain Project").body;
		assertTrue(text, text.startsWith("success`"));
		String id = text.split("`")[1];
		text = client.post("/Projects/editProjectDetails.erwin", "projectId", id, "projectName", "Plain Project 2").body;
		assertTrue(text, text.startsWith("true`"));
	}

	/** A refused rename (name taken) leaves the project's document folder under its name. */
	@Test
	public void keepsFolderWhenRenameIsRefused() throws Exception {
		String id = createProject(client, "Folder Keeper");
		createProject(client, "Folder Taken");
		// The folder is named after the project under Projects in the documents base path; mkdirs
		// returns true only if it creates it, so the folder must not exist beforehand.
		File folder = new File(ApplicationUtil.getDocumentsBasePath(), "Projects/Folder Keeper");
		assertTrue(folder.mkdirs());
		// Renaming to a taken name is refused with false`; the folder under the old name must
		// still be a directory afterwards.
		String text = client.post("/Projects/editProjectDetails.erwin", "projectId", id, "projectName", "Folder Taken").body;
		assertTrue(text, text.startsWith("false`"));
		assertTrue(folder.isDirectory());
	}

	/** Deleting a project deletes its document folder with the files in it. */
	@Test
	public void deletesProjectFolderWithFiles() throws Exception {
		String id = createProject(client, "Folder Gone");
		File folder = new File(ApplicationUtil.getDocumentsBasePath(), "Projects/Folder Gone");
		assertTrue(folder.mkdirs());
		// A file inside makes the folder non-empty; the delete must remove the folder anyway.
		Files.write(new File(folder, "notes.txt").toPath(), "notes".getBytes());
		assertTrue(client.post("/Projects/deleteProject.erwin", "projectId", id).body.startsWith("true`"));
		assertTrue(!folder.exists());
	}
}
