/*
 * Groups one system's details with its environment and document lists. The two lists start empty
 * and are replaced by reference through their setters.
 */
package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A system with its environments and documents.
 */
public class SystemVO {

	private SystemDetailsVO systemDetailsVO;

	/**
	 * An empty list initially, so the getter returns null only if setSystemEnvironmentVO was given
	 * null; the getter returns the live list, not a copy.
	 */
	private List<SystemEnvironmentVO> systemEnvironmentVO = new ArrayList<SystemEnvironmentVO>();

	private List<SystemDocumentVO> systemDocumentVO = new ArrayList<SystemDocumentVO>();

	public SystemDetailsVO getSystemDetailsVO() {
		return systemDetailsVO;
	}

	public void setSystemDetailsVO(SystemDetailsVO systemDetailsVO) {
		this.systemDetailsVO = systemDetailsVO;
	}

	public List<SystemEnvironmentVO> getSystemEnvironmentVO() {
		return systemEnvironmentVO;
	}

	public void setSystemEnvironmentVO(List<SystemEnvironmentVO> systemEnvironmentVO) {
		this.systemEnvironmentVO = systemEnvironmentVO;
	}

	public List<SystemDocumentVO> getSystemDocumentVO() {
		return systemDocumentVO;
	}

	public void setSystemDocumentVO(List<SystemDocumentVO> systemDocumentVO) {
		this.systemDocumentVO = systemDocumentVO;
	}
}
