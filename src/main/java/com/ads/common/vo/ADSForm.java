package com.ads.common.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

/**
 * A custom form (user defined properties of tables, columns ...): its fields by field name, each
 * field's settings by setting name, and the objects (scopes) it applies to.
 */
@Getter
@Setter
public class ADSForm {
	private int formId;
	private int baseFormId;
	private String formName = "";
	private String formDescription = "";
	private Map<String, Map<String, Object>> formFields = new LinkedHashMap<>();
	private ADSObjectToObjectScope objToObjScope;
	private List<ADSObjectToObjectScope> objToObjScopes = new ArrayList<>();

	public ADSForm() {
	}

	public ADSForm(int formId) {
		this.formId = formId;
	}

	/** The form for the audit log: {formId, formName, formDescription, baseFormId}. */
	@Override
	public String toString() {
		return "{formId:" + formId + ", formName:" + formName + ", formDescription:" + formDescription + ", baseFormId:" + baseFormId + "}";
	}
}
