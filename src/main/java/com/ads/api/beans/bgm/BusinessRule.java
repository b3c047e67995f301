package com.ads.api.beans.bgm;

import com.ads.businessglossary.form.BusinessRuleForm;

/**
 * A business rule as it is stored: the properties of BusinessRuleForm, with status, data steward and
 * criticality held as their master ids while it is saved.
 */
public class BusinessRule extends BusinessRuleForm {

	@Override
	public String toString() {
		return "{Business Rule Name : \"" + getName() + "\", Definition : \"" + getDefinition() + "\", Description : \""
				+ getDescription() + "\", Data Steward : \"" + getDataSteward() + "\", Status : \"" + getStatus()
				+ "\", Criticality : \"" + getCriticality() + "\"}";
	}
}
