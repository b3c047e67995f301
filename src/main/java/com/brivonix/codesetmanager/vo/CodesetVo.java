/*
 * Lombok bean for a codeset. A new instance starts at version "1.00" with status "Active", is
 * unpublished ("N"), and has an empty, non-null code list ready for appending.
 */
package com.brivonix.codesetmanager.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A codeset (CSM_CODESET) of a category, with its codes when loaded. */
@Getter
@Setter
public class CodesetVo {
	private String codesetId;
	private String codesetName;
	private String categoryId;
	private String categoryName;
	private String description;
	private String codesetversion = "1.00";
	private String codesetstatus = "Active";
	private String versionLabel;
	private String publishFlag = "N";
	private String createBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private List<CodeVo> codeVos = new ArrayList<>();
}
