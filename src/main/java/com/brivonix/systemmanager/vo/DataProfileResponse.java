package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A page of column data profiles for the profile grid. */
@Getter
@Setter
public class DataProfileResponse {
	private List columnDataProfiles = new ArrayList<>();
	private int positionStart;
	private int totalCount;
}
