package com.brivonix.cat.dao;

import com.brivonix.cat.form.CATOption;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A dialog of a code automation template (CAT_DIALOGS): its profiles, each with tabs of options;
 * catOptionsList: the options of its default (or first) profile, all tabs.
 */
@Getter
@Setter
@NoArgsConstructor
public class CFXDialog {
	private int id;
	private int catId;
	private String name;
	private String catDialogProperties;
	private int catDialogDefaultProfileId = -1;
	private String createdBy;
	private String lastModifiedBy;
	private List<CFXProfile> catDialogProfileList = new ArrayList<>();
	private List<CATOption> catOptionsList = new ArrayList<>();

	public CFXDialog(String name) {
		this.name = name;
	}
}
