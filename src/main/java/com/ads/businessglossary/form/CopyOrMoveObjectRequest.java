/*
 * Carries the parameters of a copy or move of catalog objects as a mutable bean with no logic: the
 * source objects and catalog, the target catalog ids and path, an OPERATION and a HIERARCHY_TYPE
 * choice, and filtering flags. Collections and both enums start with non-null defaults, so an
 * untouched request has empty collections, ADD_OVERRIDE and SELECTED_SUB_PARENT.
 */
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CopyOrMoveObjectRequest {

	public enum OPERATION {
		ADD, OVERRIDE, ADD_OVERRIDE
	}

	public enum HIERARCHY_TYPE {
		SELECTED, SELECTED_SUB, SELECTED_SUB_PARENT
	}

	/**
	 * Two-level map from an Integer key to an inner ConcurrentHashMap of Integer keys to Long
	 * lists; the default is empty, and the inner maps reject null keys and values as any
	 * ConcurrentHashMap does.
	 */
	private Map<Integer, ConcurrentHashMap<Integer, List<Long>>> sourceObjects = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, List<Long>>>();
	private List<Integer> targetCatalogIds = new ArrayList<Integer>();
	/**
	 * Defaults to ADD_OVERRIDE when the caller never sets an operation; setOperation(null) would
	 * replace this default with null.
	 */
	private OPERATION operation = OPERATION.ADD_OVERRIDE;
	private boolean isUseHierarchy;
	private  boolean isIncludeRoot;
	private String sourceCatalogPath;
	private String targetCatalogPath;
	private int sourceCatalogId;
	private boolean isMaster;
	private List<Integer> notInObjectsTypes = new ArrayList<Integer>();
	private String objectCriteria;
	/**
	 * Defaults to SELECTED_SUB_PARENT and is stored independently of isUseHierarchy, which starts
	 * false; nothing here links the two.
	 */
	private HIERARCHY_TYPE hierarchyType = HIERARCHY_TYPE.SELECTED_SUB_PARENT;

	public Map<Integer, ConcurrentHashMap<Integer, List<Long>>> getSourceObjects() {
		return sourceObjects;
	}

	public void setSourceObjects(Map<Integer, ConcurrentHashMap<Integer, List<Long>>> sourceObjects) {
		this.sourceObjects = sourceObjects;
	}

	public List<Integer> getTargetCatalogIds() {
		return targetCatalogIds;
	}

	public void setTargetCatalogIds(List<Integer> targetCatalogIds) {
		this.targetCatalogIds = targetCatalogIds;
	}

	public OPERATION getOperation() {
		return operation;
	}

	public void setOperation(OPERATION operation) {
		this.operation = operation;
	}

	/**
	 * The boolean accessors drop the is prefix of their fields, so the bean properties are
	 * useHierarchy, includeRoot and master.
	 */
	public boolean isUseHierarchy() {
		return isUseHierarchy;
	}

	public void setUseHierarchy(boolean isUseHierarchy) {
		this.isUseHierarchy = isUseHierarchy;
	}

	public String getTargetCatalogPath() {
		return targetCatalogPath;
	}

	public void setTargetCatalogPath(String targetCatalogPath) {
		this.targetCatalogPath = targetCatalogPath;
	}

	public int getSourceCatalogId() {
		return sourceCatalogId;
	}

	public void setSourceCatalogId(int sourceCatalogId) {
		this.sourceCatalogId = sourceCatalogId;
	}

	public List<Integer> getNotInObjectsTypes() {
		return notInObjectsTypes;
	}

	public void setNotInObjectsTypes(List<Integer> notInObjectsTypes) {
		this.notInObjectsTypes = notInObjectsTypes;
	}

	public String getObjectCriteria() {
		return objectCriteria;
	}

	public void setObjectCriteria(String objectCriteria) {
		this.objectCriteria = objectCriteria;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public  boolean isIncludeRoot() {
		return isIncludeRoot;
	}

	public void setIncludeRoot(boolean isIncludeRoot) {
		this.isIncludeRoot  =  isIncludeRoot;
	}

	public HIERARCHY_TYPE getHierarchyType() {
		return hierarchyType;
	}

	public void setHierarchyType(HIERARCHY_TYPE hierarchyType) {
		this.hierarchyType = hierarchyType;
	}

	public String getSourceCatalogPath() {
		return sourceCatalogPath;
	}

	public void setSourceCatalogPath(String sourceCatalogPath) {
		this.sourceCatalogPath = sourceCatalogPath;
	}

}
