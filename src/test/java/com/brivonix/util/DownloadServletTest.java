/*
 * Downloads a project document and the metadata template through one client that logs in once for
 * the class. The document test writes a file under the documents base path and points completePath
 * in the session at it. It then adds the file to a new project and fetches it by the document id
 * parsed from the add answer. The template test only checks that the bytes open as an xlsx
 * workbook.
 */
package com.brivonix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.ProjectsTest;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Downloads. */
public class DownloadServletTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A project document is downloaded with its file's content. */
	@Test
	public void downloadsProjectDocument() throws Exception {
		String projectId = ProjectsTest.createProject(client, "Downloads");
		// The file must exist under the documents base path before the add, because the add reads
		// it through completePath.
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "readme.txt");
		Files.write(upload.toPath(), "read me".getBytes());
		client.session().setAttribute("completePath", upload.getAbsolutePath());
		// The add answer separates its fields with backquotes; the second field is the new
		// document id.
		String docId = client.post("/ProjectDocuments/addProjectDocument.erwin", "projectId", projectId, "projectDocName", "Readme").body.split("`")[1];
		// The downloaded bytes must equal the written text exactly, and the disposition header
		// must name the file.
		AppTestSupport.Response file = client.get("/DownloadServlet/downloadSysMgrCsv.erwin?documentId=" + docId + "&objectTypeId=10");
		assertEquals("read me", new String(file.bytes));
		assertTrue(file.header("Content-disposition").contains("readme.txt"));
	}

	/** The metadata template is an Excel workbook. */
	@Test
	public void downloadsMetadataTemplate() throws Exception {
		byte[] bytes = client.get("/DownloadServlet/downloadTemplate.erwin").bytes;
		// XSSFWorkbook fails on anything that is not an xlsx workbook, so opening it and finding a
		// sheet is the whole check.
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
			assertTrue(workbook.getNumberOfSheets() >= 1);
		}
	}
}
