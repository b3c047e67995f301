package com.brivonix.cat.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/** Code automation templates: saved with their script (J9.1) and run in their language (J9.2). */
public class CATActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String add(String name, String language) throws Exception {
		return client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName", name,
				"catDesc", "test", "catScriptLang", language, "catEncrypted", "0", "previousEncryptedValue", "false", "catImg", "").body.trim();
	}

	private static String run(String name, String language, String script, String... params) throws Exception {
		String added = add(name, language);
		assertTrue(added, added.startsWith("success`"));
		String catId = added.substring(added.lastIndexOf('`') + 1);
		client.post("/CATAction/saveAndContinue.erwin", "catId", catId, "isCatEncrypted", "false", "scriptContent",
				Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_8)));
		String[] all = new String[params.length + 8];
		System.arraycopy(new String[] { "catId", catId, "testMapId", "0", "mapId", "0", "scriptLang", language }, 0, all, 0, 8);
		System.arraycopy(params, 0, all, 8, params.length);
		return client.post("/CATAction/runCodeAutomationTemplateScript.erwin", all).body.trim();
	}

	/** J9.1/J9.2: a JavaScript template saved with its script runs its execute function on the run's parameters. */
	@Test
	public void savesAndRunsJavascriptTemplate() throws Exception {
		assertEquals("HelloWorld", run("Greeting " + System.nanoTime(), "Javascript", "function execute(params) { return 'Hello' + params.get('who'); }",
				"who", "World"));
	}

	/** J9.2: the other engines run too (a Groovy template's value is its output). */
	@Test
	public void runsGroovyTemplate() throws Exception {
		assertEquals("42", run("Answer " + System.nanoTime(), "Groovy", "6 * 7"));
	}

	/** A second template of one name in one tab is refused. */
	@Test
	public void refusesDuplicateName() throws Exception {
		String name = "Twice " + System.nanoTime();
		assertTrue(add(name, "Javascript").startsWith("success`"));
		assertTrue(add(name, "Javascript").startsWith("authfailure`"));
	}
}
