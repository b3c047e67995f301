/*
 * Tests the artifacts of one specification. Two are added under one artifact type and a third with
 * a taken name is refused; then the grid and the id list are read, one artifact is renamed and one
 * is deleted. The grid endpoint answers JavaScript-escaped XML, so decode turns the \xHH escapes
 * back into characters before the comparison. Setup uses the template, project and specification
 * helpers of the other requirements tests over their shared client.
 */
package com.ads.requirementsmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The artifacts (requirements) of a specification. */
public class RQMSpecificationArtifactActionTest {

	/** The text of a JavaScript-encoded answer (\xHH escapes). */
	private static String decode(String encoded) {
		// Matches a backslash, an x and two hex digits; the Java literal needs four backslashes
		// for one literal backslash in the regex.
		Matcher m = Pattern.compile("\\\\x([0-9a-fA-F]{2})").matcher(encoded);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			// Each escape becomes the char of its hex value, for example \x3c becomes '<';
			// quoteReplacement stops a produced '$' or '\' from being read as group syntax.
			m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		// appendTail adds the text after the last escape, so text without any escapes comes back
		// unchanged.
		return m.appendTail(text).toString();
	}

	/** Artifacts are added to a specification under an artifact type, listed in its grid with their history, renamed and deleted. */
	@Test
	public void keepsTheArtifactsOfASpecification() {
		RequirementsManagerActionTest.start();
		AppTestSupport.Client client = RQMSpecificationActionTest.client();
		String template = RQMTemplateActionTest.template("Stories");
		String story = RQMTemplateActionTest.artifact(template, "-1", "Story");
		String spec = RQMSpecificationActionTest.specification(RequirementsManagerActionTest.project("Comet"), "-1", "Checkout", template);
		// formMode "new" with id "0" creates an artifact, and created takes the new artifact id
		// from the end of the answer.
		String first = RequirementsManagerActionTest.created(client.post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin", "specId", spec,
				"artifactId", story, "id", "0", "name", "Pay by card", "description", "", "formMode", "new").body.trim());
		String second = RequirementsManagerActionTest.created(client.post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin", "specId", spec,
				"artifactId", story, "id", "0", "name", "Pay by invoice", "description", "", "formMode", "new").body.trim());
		// The duplicate is refused, and the answer ends with 0 because no artifact was made.
		assertEquals("false`Artifact Pay by card already exists`0", client.post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin", "specId", spec,
				"artifactId", story, "id", "0", "name", "Pay by card", "description", "", "formMode", "new").body.trim());

		String grid = decode(client.get("/RQMSpecificationArtifactAction/getSpecificationArtifactsGrid.erwin?specificationId=" + spec + "&artifactId=" + story).body);
		// The first row is the first artifact: its id as the row attribute, running number 1, its
		// name, and then the creating user.
		assertTrue(grid, grid.startsWith("<rows><row id=\"" + first + "\"><cell>1</cell><cell>Pay by card</cell><cell>admin</cell>"));
		assertEquals("[" + first + ", " + second + "]", client.get("/RQMSpecificationArtifactAction/getSpecificationArtifactIds.erwin?specificationId=" + spec
				+ "&artifactId=" + story).body.trim());

		// formMode "edit" with the id of an existing artifact renames that artifact instead of
		// adding one.
		assertTrue(client.post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin", "specId", spec, "artifactId", story, "id", second, "name",
				"Pay later", "description", "", "formMode", "edit").body.startsWith("true`"));
		assertEquals("true`Artifact deleted", client.post("/RQMSpecificationArtifactAction/deleteRQMSpecificationArtifact.erwin",
				"specificationArtifactId", first).body.trim());
		// After the delete, only the second artifact's id is left in the list.
		assertEquals("[" + second + "]", client.get("/RQMSpecificationArtifactAction/getSpecificationArtifactIds.erwin?specificationId=" + spec
				+ "&artifactId=" + story).body.trim());
	}
}
