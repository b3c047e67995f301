package com.ads.repm.vo;

import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A report (REPM_REPORT_ID) or chart (REPM_CHART_ID) shown on a dashboard, with its key values. */
@Getter
@Setter
public class REPMComponent {
	private int componentId;
	private int dashboardId;
	private int referenceId;
	private String referenceName;
	private String componentType;
	private String componentName;
	private String layoutCell;
	private List<KeyValue> keyValuesList = new ArrayList<>();
}
