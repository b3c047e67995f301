package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** The key/value SOAP service and its Java API. */
public class KeyValueServiceTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = new AppTestSupport.Client();
	}

	/**
	 * A SOAP call of the service, with the credentials as the header userHeader (Username or UserName)
	 * and Password, and the operation's parameters as name/value pairs; answers the response text.
	 */
	static String call(String service, String userHeader, String user, String password, String operation, String... params) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append('<').append(params[i]).append('>').append(params[i + 1].replace("&", "&amp;").replace("<", "&lt;")).append("</")
					.append(params[i]).append('>');
		}
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><ns:" + userHeader + ">" + user + "</ns:" + userHeader + "><ns:Password>" + password + "</ns:Password></S:Header>"
				+ "<S:Body><ns:" + operation + ">" + body + "</ns:" + operation + "></S:Body></S:Envelope>";
		return client.postBody("/services/" + service, "text/xml; charset=utf-8", envelope).body;
	}

	/** A key value is added over SOAP, read back by name, its value updated, and deleted; a wrong password is refused. */
	@Test
	public void addsReadsUpdatesAndDeletesAKeyValue() {
		String added = call("KeyValueService", "Username", "admin", "admin", "addKeyValue", "outputFormat", "JSON", "key", "Steward", "value", "Ann",
				"objectTypeId", "60", "objectId", "5151");
		assertTrue(added, added.contains("added successfully"));
		String read = call("KeyValueService", "Username", "admin", "admin", "getAllKeyValuesForObjectId", "outputFormat", "JSON", "objectTypeId", "60",
				"objectId", "5151");
		assertTrue(read, read.contains("Steward") && read.contains("Ann"));
		String id = CodesetsTestData.value("SELECT KV_ID FROM ADS_KEY_VALUE WHERE OBJECT_TYPE_ID = 60 AND OBJECT_ID = 5151 AND KEY_NAME = 'Steward'");
		call("KeyValueService", "Username", "admin", "admin", "updateKeyValueById", "outputFormat", "JSON", "keyId", id, "value", "Bob", "objectTypeId", "60",
				"objectId", "5151");
		assertEquals("Bob", CodesetsTestData.value("SELECT KEY_VALUE FROM ADS_KEY_VALUE WHERE KV_ID = ?", Integer.valueOf(id)));
		call("KeyValueService", "Username", "admin", "admin", "deleteKeyValueByName", "outputFormat", "JSON", "key", "Steward", "objectTypeId", "60",
				"objectId", "5151");
		assertEquals(null, CodesetsTestData.value("SELECT KV_ID FROM ADS_KEY_VALUE WHERE KV_ID = ?", Integer.valueOf(id)));

		String refused = call("KeyValueService", "Username", "admin", "wrong", "getAllKeyValuesForObjectId", "outputFormat", "JSON", "objectTypeId", "60",
				"objectId", "5151");
		assertTrue(refused, refused.contains("LoginFailed"));
	}

	/** Key values sent as text that is no JSON object are refused with the parse error, not an empty answer. */
	@Test
	public void reportsKeyValuesThatAreNoJson() {
		String answer = call("KeyValueService", "Username", "admin", "admin", "addKeyValuesForObjectId", "outputFormat", "JSON", "keyvalueMapJson",
				"{Steward", "objectTypeId", "60", "objectId", "5152");
		assertTrue(answer, answer.contains("Output"));
	}
}
