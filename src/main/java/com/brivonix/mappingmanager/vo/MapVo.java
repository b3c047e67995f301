package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A mapping together with one of its documents.
 */
@Getter
@Setter
public class MapVo {
	private MappingVo mappingVO;
	private MappingDocVo mappingDocVo;
}
