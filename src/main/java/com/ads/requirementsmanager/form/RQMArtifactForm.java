package com.ads.requirementsmanager.form;

import com.ads.requirementsmanager.vo.ArtifactTemplate;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The artifact form (ArtifactTemplate's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class RQMArtifactForm extends ArtifactTemplate {
}
