package com.quarazo.action;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.result.ServletDispatcherResult;

import com.opensymphony.xwork2.ActionInvocation;

/**
 * The global results "responsepage" and "response": responsepage.jsp shows the action's responseText. An action that
 * set none has written its answer to the response itself, and that answer stays: a forward would clear it.
 */
public class ResponsePageResult extends ServletDispatcherResult {

	private static final long serialVersionUID = 1L;

	@Override
	public void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {
		if (ServletActionContext.getRequest().getAttribute("responseText") != null) {
			super.doExecute(finalLocation, invocation);
		}
	}
}
