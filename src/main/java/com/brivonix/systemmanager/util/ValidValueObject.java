package com.brivonix.systemmanager.util;

import lombok.Getter;
import lombok.Setter;

/** A valid value (code) of a column with the codeset and category it comes from. */
@Getter
@Setter
public class ValidValueObject {
	private String codeId;
	private String codeName;
	private String codeValue;
	private String codesetName;
	private String categoryName;
}
