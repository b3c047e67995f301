package com.cs.cmm.common.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The release object form (the object's fields). */
@Data
@EqualsAndHashCode(callSuper = true)
public class MigrationObjectForm extends MigrationObject {
}
