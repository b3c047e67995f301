/*
 * Checks the Ab Initio import end to end. The graph XML is first uploaded against a holder
 * mapping. The import endpoint is then posted with only the project and subject ids, and the
 * database is read to find the mapping it made. The upload has to come before the import post,
 * since that post names no file.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;

import com.zalnorex.mm.util.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** Ab Initio import. */
public class AbInitioActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** The column mappings of an uploaded Ab Initio XML become a mapping named after the file. */
	@Test
	public void importsAbInitioGraph() throws Exception {
		String projectId = MappingTestData.project(client, "Ab Initio Project");
		String holder = MappingTestData.mapping(projectId, "Upload holder");
		// The graph has two map elements, so two specification rows are expected; only the ID
		// mapping carries a business rule.
		String xml = "<graph name=\"load_customers\"><transform>"
				+ "<map sourceTableName=\"CUST_IN\" sourceColumnName=\"CUST_NO\" targetTableName=\"CUSTOMER\" targetColumnName=\"ID\" businessRule=\"string_to_int\"/>"
				+ "<map sourceTableName=\"CUST_IN\" sourceColumnName=\"CUST_NM\" targetTableName=\"CUSTOMER\" targetColumnName=\"NAME\"/>"
				+ "</transform></graph>";
		client.upload("/MappingServlet/mapDocUpload.erwin", "upload", "load_customers.xml", xml.getBytes("UTF-8"),
				"projectId", projectId, "mapId", holder);
		client.post("/AbInitioAction/uploadAbInitioXML.erwin", "projectId", projectId, "subjectId", "-1");
		// The expected map name is the uploaded file name load_customers.xml without its
		// extension.
		String mapId = MappingTestData.value("SELECT MAP_ID FROM MAPPING_DETAILS WHERE PROJECT_ID = ? AND MAP_NAME = 'load_customers'", projectId);
		assertEquals("2", MappingTestData.value("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", mapId));
		assertEquals("string_to_int", MappingTestData.value("SELECT BUSINESS_RULE FROM MAPPING_SPECIFICATION WHERE MAP_ID = ? AND TGT_COLUMN_NAME = 'ID'", mapId));
	}
}
