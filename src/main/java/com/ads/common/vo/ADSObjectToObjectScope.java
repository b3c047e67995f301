package com.ads.common.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * Which objects (of one object type) something such as a custom form is scoped to: the scope
 * object (e.g. the environment) and the object ids within it.
 */
@Getter
@Setter
public class ADSObjectToObjectScope {
	private String objectTypeId = "";
	private String scopeObjectId = "";
	private String scopeObjectTypeId = "";
	private List scopeObjectIds = new ArrayList<>();
	private List objectIds = new ArrayList<>();
	private List deletedObjectIds = new ArrayList<>();
}
