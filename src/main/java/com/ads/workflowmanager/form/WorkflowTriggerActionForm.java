package com.ads.workflowmanager.form;

/**
 * An action a workflow trigger runs: an action file of WEB-INF/actions, under a name.
 */
public class WorkflowTriggerActionForm {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
