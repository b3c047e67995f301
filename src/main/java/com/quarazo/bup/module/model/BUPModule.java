/*
 * Tree node for one module. It holds the scalar fields set through the constructor or setters,
 * plus a list of child BUPModule objects, so nested instances form a hierarchy. Nothing here links
 * parentKey to any other module's moduleKey; that link is left to whoever fills the subModules
 * lists.
 */
package com.quarazo.bup.module.model;

import java.util.ArrayList;
import java.util.List;

public class BUPModule {
	
	private int moduleId;
	private String moduleName;
	private String moduleKey;
	private String parentKey;
	private int moduleOrder;
	private String moduleForward;
	private int moduleVisibility;
	
	/**
	 * Starts as an empty ArrayList, so getSubModules returns a usable list until setSubModules
	 * replaces it.
	 */
	private List<BUPModule> subModules = new ArrayList<BUPModule>();

	public BUPModule() {
		super();
	}
	
	/**
	 * Takes every scalar field; subModules is not a parameter and keeps its empty list.
	 */
	public BUPModule(int moduleId,String moduleName,String moduleKey, String parentKey, int moduleOrder, String moduleForward,int moduleVisibility) {
		super();
		this.moduleId=moduleId;
		this.moduleName=moduleName;
		this.moduleKey = moduleKey;
		this.parentKey = parentKey;
		this.moduleOrder = moduleOrder;
		this.moduleForward = moduleForward;
		this.moduleVisibility=moduleVisibility;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	public int getModuleOrder() {
		return moduleOrder;
	}

	public void setModuleOrder(int moduleOrder) {
		this.moduleOrder = moduleOrder;
	}

	public String getModuleForward() {
		return moduleForward;
	}

	public void setModuleForward(String moduleForward) {
		this.moduleForward = moduleForward;
	}

	public int getModuleVisibility() {
		return moduleVisibility;
	}

	public void setModuleVisibility(int moduleVisibility) {
		this.moduleVisibility = moduleVisibility;
	}

	/**
	 * Returns the live list, so a caller can add children to it directly.
	 */
	public List<BUPModule> getSubModules() {
		return subModules;
	}

	/**
	 * Stores the given reference as is, with no copy, so later changes to that list show up here;
	 * passing null leaves the node with no list.
	 */
	public void setSubModules(List<BUPModule> subModules) {
		this.subModules = subModules;
	}
}
