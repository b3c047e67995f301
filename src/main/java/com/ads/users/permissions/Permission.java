package com.ads.users.permissions;

import java.io.Serializable;

/** A permission key as a role holds it: granted (enabled) or withdrawn. */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean enabled;

	public Permission(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
