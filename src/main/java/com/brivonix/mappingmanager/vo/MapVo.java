/*
 * Pairs one MappingVo with a list, both held by reference and null until set.
 */
package com.brivonix.mappingmanager.vo;

import java.util.List;


/**
 * A mapping together with its documents (MappingDocVo).
 */
public class MapVo {
	private MappingVo mappingVO;
	/**
	 * Declared as a raw List, so the compiler checks no element type and readers cast each element
	 * themselves.
	 */
	private List mappingDocVo;

	public MappingVo getMappingVO() {
		return mappingVO;
	}

	public void setMappingVO(MappingVo mappingVO) {
		this.mappingVO = mappingVO;
	}

	public List getMappingDocVo() {
		return mappingDocVo;
	}

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show through getMappingDocVo.
	 */
	public void setMappingDocVo(List mappingDocVo) {
		this.mappingDocVo = mappingDocVo;
	}
}
