package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * A plugin: a link to an external tool shown in the application's menu (table ADS_PLUGINS). access is
 * "Public" (every user) or "Private" (its creator only); data is the icon; isOldIcon tells that no
 * icon was uploaded (an edit then keeps the stored one); rowIds lists the plugins already shown.
 */
@Getter
@Setter
public class PluginForm {
	private String pluginId;
	private String pluginName;
	private String pluginUrl;
	private String pluginDescription;
	private String access = "";
	private int pluginOrder;
	private byte[] data;
	private Boolean isOldIcon = Boolean.FALSE;
	private String rowIds;
	private String message;
	private String loginUser;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
