package com.brivonix.mappingmanager.vo;

import com.ads.forms.TransformationForm;

/**
 * The criteria of a transformation search: name, intended use, pseudo code and creator, as the
 * transformation search form holds them.
 */
public class SearchVo extends TransformationForm {
}
