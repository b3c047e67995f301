package com.brivonix.cat.dao;

import com.brivonix.cat.form.CATOption;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A tab of a dialog profile (CAT_DIALOG_TABS) with its options. */
@Getter
@Setter
public class CFXDialogTab {
	private int tabId;
	private int profileId;
	private String dialogTabName;
	private String tabProperties;
	private String createdBy;
	private String lastModifiedBy;
	private List<CATOption> catOptionsList = new ArrayList<>();
}
