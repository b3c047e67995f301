package com.ads.requirementsmanager.form;

import com.ads.requirementsmanager.vo.SpecificationArtifact;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The specification artifact form (SpecificationArtifact's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class RQMSpecificationArtifactForm extends SpecificationArtifact {
}
