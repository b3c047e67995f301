package com.ads.repm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Categories of the reporting manager tree. */
public class REPMCategoryActionTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	/** Adds a category (parentId 0: a top one); answers the response text. */
	static String add(String name, int parentId) {
		return ReportFixture.client.post("/REPMCategoryAction/addCategory.erwin", "categoryName", name, "description", name + " reports",
				"parentCategoryId", String.valueOf(parentId), "parentCategoryName", "").body.trim();
	}

	/** Adds a category; answers its id. */
	static int category(String name, int parentId) {
		String answer = add(name, parentId);
		assertTrue(answer, answer.startsWith("success`"));
		return Integer.parseInt(answer.substring("success`".length()));
	}

	/** A category added under another shows in the tree below it, with its counts. */
	@Test
	public void buildsTheTree() {
		int finance = category("Finance", 0);
		int ledger = category("Ledger", finance);
		JSONArray top = new JSONObject(ReportFixture.client.get("/REPMCategoryAction/loadReportingTreeCategories.erwin").body).getJSONArray("categoriesList");
		boolean listed = false;
		for (int i = 0; i < top.length(); i++) {
			listed |= "Finance".equals(top.getJSONObject(i).getString("categoryName"));
		}
		assertTrue(top.toString(), listed);
		JSONObject data = new JSONObject(ReportFixture.client.get("/REPMCategoryAction/loadCategoryDataToTree.erwin?categoryId=" + finance).body);
		assertEquals("CATEGORYDATA", data.getString("loadFlag"));
		assertEquals(ledger, data.getJSONObject("categoryVo").getJSONArray("subCategories").getJSONObject(0).getInt("categoryId"));
		assertEquals(1, new JSONObject(ReportFixture.client.get("/REPMCategoryAction/getCategoryDataCounts.erwin?categoryId=" + finance).body).getInt("subCategories"));
	}

	/** Sibling categories have distinct names; a category holding others is not deleted, an empty one is. */
	@Test
	public void refusesDuplicatesAndDeletingAFullCategory() {
		int audit = category("Audit", 0);
		int yearly = category("Yearly", audit);
		assertEquals("failure`Category name already exists: Yearly", add("Yearly", audit));
		assertTrue(add("Yearly", 0).startsWith("success`"));
		assertEquals("failure`The category is not empty", ReportFixture.client.post("/REPMCategoryAction/deleteCategory.erwin", "categoryId",
				String.valueOf(audit)).body.trim());
		assertEquals("success`" + yearly, ReportFixture.client.post("/REPMCategoryAction/deleteCategory.erwin", "categoryId", String.valueOf(yearly)).body.trim());
	}
}
