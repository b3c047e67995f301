package com.cs.cmm.common.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The release form (the release's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReleaseForm extends Release {
}
