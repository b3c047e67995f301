package com.ads.requirementsmanager.form;

import com.ads.requirementsmanager.vo.SpecificationTemplate;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The specification template form (SpecificationTemplate's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class RQMSpecificationTemplateForm extends SpecificationTemplate {
}
