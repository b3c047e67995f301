package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * The mapping-grid profile form. canOverrideUsers is the comma-separated list of user ids that may
 * override the profile's data.
 */
@Getter
@Setter
public class ProfileForm {
	private int profileId;
	private String profileName;
	private String profileType;
	private String ownerUserId;
	private String description;
	private String canOverrideUsers;
}
