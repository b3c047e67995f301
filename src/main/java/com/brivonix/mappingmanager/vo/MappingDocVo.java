package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A document attached to a mapping (MAPPING_DOCUMENTS row).
 */
@Getter
@Setter
public class MappingDocVo {
	private String mapId;
	private String mapDocId;
	private String mapDocName;
	private String mapDocType;
	private String mapDocOwner;
	private String mapDocObject;
	private String mapDocIntededUseDescr;
	private String documentLink;
	private String documentStatus;
	private String approvalFlag;
	private String approvedBy;
	private String aprovalDate;
	private String attachDoc;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDatetime;
}
