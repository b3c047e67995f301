package com.brivonix.cat.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A profile of a template dialog (CAT_DIALOG_PROFILES): its tabs, and the script it runs (scriptId, -1: none). */
@Getter
@Setter
public class CFXProfile {
	private int profileId;
	private int dialogId;
	private String profileName;
	private int scriptId = -1;
	private String createdBy;
	private String lastModifiedBy;
	private List<CFXDialogTab> catTabsList = new ArrayList<>();
}
