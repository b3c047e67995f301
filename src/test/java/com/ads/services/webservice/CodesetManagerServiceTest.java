/*
 * Updates a code value through the codeset manager SOAP service, using the call helper of
 * KeyValueServiceTest with UserName as the header name, then checks the stored value and the
 * extended property in the database. A second call updates a list that holds an unknown id and
 * expects that id named in the answer.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;

import org.junit.Test;

/** The codeset manager's SOAP service and Java API. */
public class CodesetManagerServiceTest {

	/** A code is updated over SOAP (headers UserName/Password), its extended properties with it; an unknown code is reported. */
	@Test
	public void updatesACodeValue() {
		KeyValueServiceTest.start();
		// codes[1] is used as the codeset id and codes[2] as the code id.
		int[] codes = CodesetsTestData.codeset("CSMWS", "OLD");
		String json = "{\"id\":" + codes[2] + ",\"codesetId\":" + codes[1] + ",\"name\":\"NEW\",\"value\":\"N1\",\"active\":true,"
				+ "\"extendedProperties\":[{\"key\":\"Source\",\"value\":\"SOAP\"}]}";
		String answer = KeyValueServiceTest.call("CodesetManagerService", "UserName", "admin", "admin", "updateCodeValue", "outputFormat", "JSON",
				"codeValueObjJson", json, "updateExtendedProperties", "true");
		assertTrue(answer, answer.contains("updated successfully"));
		assertEquals("N1", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODE_ID = ?", codes[2]));
		// The extended property Source is stored as a key-value row keyed by the code id.
		assertEquals("SOAP", CodesetsTestData.value("SELECT KEY_VALUE FROM ADS_KEY_VALUE WHERE OBJECT_TYPE_ID = 50 AND OBJECT_ID = ?", codes[2]));

		// 987654 stands for an id that is not expected to exist, so the answer must report it.
		String missing = KeyValueServiceTest.call("CodesetManagerService", "UserName", "admin", "admin", "updateCodeValues", "outputFormat", "JSON",
				"codeValuesObjJsonArray", "[{\"id\":987654,\"name\":\"X\"}]", "updateExtendedProperties", "false");
		assertTrue(missing, missing.contains("987654 not found"));
	}
}
