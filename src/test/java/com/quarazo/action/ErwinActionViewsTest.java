package com.quarazo.action;

import static org.junit.Assert.assertEquals;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

/** The views and results every part's actions share: the action's form, the answer an action writes itself. */
public class ErwinActionViewsTest {

	@Test
	public void aViewShowsTheFormTheActionFilled() {
		JSONObject model = new JSONObject(AppTestSupport.login().get("/Users/viewUser.erwin?userId=admin").body).getJSONObject("model");
		assertEquals("admin", model.getString("userId"));
	}

	@Test
	public void anAnswerTheActionWroteItselfIsKept() {
		AppTestSupport.Client client = AppTestSupport.login();
		client.post("/Users/setPrefereneOnUserReportActivity.erwin", "prefrenceJson", "{\"cols\":[7]}");
		assertEquals("\\x7B\\x22cols\\x22\\x3A\\x5B7\\x5D\\x7D", client.get("/Users/getPrefereneOnUserReportActivity.erwin").body);
	}
}
