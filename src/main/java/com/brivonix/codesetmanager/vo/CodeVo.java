package com.brivonix.codesetmanager.vo;

import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A code (value) of a codeset: a row of CSM_CODE_VALUE, with its codeset's and category's names. */
@Getter
@Setter
public class CodeVo {
	private String codeId;
	private String codesetId;
	private String codesetName;
	private String categoryId;
	private String categoryName;
	private String codeName;
	private String codeValue;
	private String description;
	private String systemId;
	private String systemName;
	private String systemEnvName;
	private String activeFlag = "Y";
	private String deleteFlag = "N";
	private String startDate;
	private String endDate;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private List<KeyValue> extendedProperties = new ArrayList<>();
	// code-value custom fields of the system manager's data dictionary / import (SystemEnvironmentHelper)
	private String userDefinedField1;
	private String userDefinedField2;
	private String userDefinedField3;
	private String userDefinedField4;
	private String userDefinedField5;
	private String userDefinedField6;
	private String userDefinedField7;
	private String userDefinedField8;
	private String userDefinedField9;
	private String userDefinedField10;
	/** outcome of saving this value in an environment import */
	private com.brivonix.util.RequestStatus processStatus = new com.brivonix.util.RequestStatus();
}
