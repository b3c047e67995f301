package com.ads.workflowmanager.form;

public class WorkflowStageForm {
}
