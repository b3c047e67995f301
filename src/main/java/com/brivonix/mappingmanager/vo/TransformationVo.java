package com.brivonix.mappingmanager.vo;

import com.ads.forms.TransformationForm;

/**
 * A transformation (business rule) of the transformation library: the properties of the
 * transformation form plus its scope, ETL tool and, on a rename, its former name.
 */
public class TransformationVo extends TransformationForm {

	private String transformationScope = "";
	private String etlTool = "";
	private String oldTransformationName;

	public String getTransformationScope() {
		return transformationScope;
	}

	public void setTransformationScope(String transformationScope) {
		this.transformationScope = transformationScope;
	}

	public String getEtlTool() {
		return etlTool;
	}

	public void setEtlTool(String etlTool) {
		this.etlTool = etlTool;
	}

	public String getOldTransformationName() {
		return oldTransformationName;
	}

	public void setOldTransformationName(String oldTransformationName) {
		this.oldTransformationName = oldTransformationName;
	}
}
