package com.brivonix.systemmanager.vo;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A system environment with its tables, for the mapping trees. */
@Getter
@Setter
public class EnvironmentsVo {
	private String systemId;
	private String systemName;
	private String environmentId;
	private String environmentName;
	private List table;
}
