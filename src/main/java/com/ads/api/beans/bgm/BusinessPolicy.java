package com.ads.api.beans.bgm;

import com.ads.businessglossary.form.BusinessPolicyForm;

/**
 * A business policy as it is stored: the properties of BusinessPolicyForm, with status and data steward held as
 * their master ids while it is saved.
 */
public class BusinessPolicy extends BusinessPolicyForm {
}
