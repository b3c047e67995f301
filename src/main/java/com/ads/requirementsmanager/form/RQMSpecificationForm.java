package com.ads.requirementsmanager.form;

import com.ads.requirementsmanager.vo.Specification;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The specification form (Specification's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class RQMSpecificationForm extends Specification {
}
