/*
 * Lombok getters and setters over a code-map bean. CodesetMapHelper reads these fields when it
 * creates a map or a new version, and it checks status, publishFlag and lockedBy to decide whether
 * a map may be deleted or published.
 */
package com.brivonix.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A code map (CSM_CODESET_MAP): the property set of CodesetMapForm. */
@Getter
@Setter
public class CodesetMapVO {
	private String mapId;
	private String mapName;
	private int categoryId;
	private String description;
	private String createBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private String mapVersion;
	private String status;
	private String versionLabel;
	private String changedDesc;
	private String categoryName;
	private String csmSourceCodeset;
	private String csmTargetCodeset;
	private String csmSourceSystemEnv;
	private String csmTargetSystemEnv;
	/**
	 * CodesetMapHelper treats "Y", in any case, as published.
	 */
	private String publishFlag;
	private boolean autoMapped;
	private boolean releaseFlag;
	private String associatedEnvironments;
	private String lockedBy;
}
