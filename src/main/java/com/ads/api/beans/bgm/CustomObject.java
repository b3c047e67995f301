package com.ads.api.beans.bgm;

import com.ads.businessglossary.form.CustomObjectForm;

/**
 * An object of a custom asset type as it is stored: the properties of CustomObjectForm.
 */
public class CustomObject extends CustomObjectForm {
}
