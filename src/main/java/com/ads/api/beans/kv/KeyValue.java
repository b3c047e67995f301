package com.ads.api.beans.kv;

import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.util.RequestStatus;

import lombok.Getter;
import lombok.Setter;

/**
 * A key value (extended property) of an object, or its configuration. A key value belongs to
 * the object (objectTypeId, objectId); a sub key value belongs to its parent key value
 * (objectTypeId ADS_KEY_VALUE_ID, objectId = the parent's id). Its own id is id.
 */
@Getter
@Setter
public class KeyValue {

	/** How the value is entered; toString gives the name stored and shown. */
	public enum UIType {
		TEXTBOX("Text Box"), TEXTAREA("Text Area"), COMBOBOX("Combo Box"), RADIO("Radio"), CHECKBOX("Check Box"),
		NUMBER("Number"), DATEPICKER("Date Picker"), URL("URL"), LABEL("Label"), PASSWORD("Password"), LIST("List");

		private final String displayName;

		private UIType(String displayName) {
			this.displayName = displayName;
		}

		/** The type with this constant or display name (any case, spaces ignored); TEXTBOX when none. */
		public static UIType fromName(String name) {
			if (name != null) {
				String plain = name.replace(" ", "").replace("_", "").trim();
				for (UIType type : values()) {
					if (type.name().equalsIgnoreCase(plain) || type.displayName.replace(" ", "").equalsIgnoreCase(plain)) {
						return type;
					}
				}
			}
			return TEXTBOX;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	private int id;
	private String key;
	private String value;
	private String objectTypeId;
	private String objectId;
	private String parentObjectTypeId;
	private String parentObjectId;
	private String type;
	private String keyStyle;
	private String valueStyle;
	private float order;
	private String component;
	private String defaultValue;
	private int displayPolicy;
	private int visibility;
	private boolean published;
	private String description;
	private boolean mandatory;
	private String regularExpression;
	private int fieldLength;
	private int processingOrder;
	private int loadonStartup;
	private String valueRefId;
	private boolean systemBased;
	private boolean enabled = true;
	private int formProperty;
	private int gridProperty;
	private int pivoTable;
	private boolean html;
	private boolean fromParent;
	private boolean fromChild;
	private boolean fetchOnlyParent;
	private boolean formatRefValues;
	private int childId;
	private String mode;
	/** The configuration (master) key value this value was entered against, if any. */
	private KeyValue masterConfig;
	private List<KeyValue> keyValues = new ArrayList<KeyValue>();
	private List<KeyValue> subKeyValues = new ArrayList<KeyValue>();
	private RequestStatus requestStatus;
	private AuditHistory auditHistory;
	@Getter(lombok.AccessLevel.NONE)
	@Setter(lombok.AccessLevel.NONE)
	private UIType uiType = UIType.TEXTBOX;

	public UIType getUIType() {
		return uiType;
	}

	public void setUIType(UIType uiType) {
		this.uiType = uiType == null ? UIType.TEXTBOX : uiType;
	}

	public void setUiType(UIType uiType) {
		setUIType(uiType);
	}

	public boolean getMandatory() {
		return mandatory;
	}

	@org.codehaus.jackson.annotate.JsonProperty
	public boolean isMandatory() {
		return mandatory;
	}

	@org.codehaus.jackson.annotate.JsonProperty
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/** Mandatory given as text ("true", "1", "y", "yes" mean mandatory). */
	public void setMandatory(String mandatory) {
		this.mandatory = mandatory != null && ("true".equalsIgnoreCase(mandatory.trim()) || "1".equals(mandatory.trim())
				|| "y".equalsIgnoreCase(mandatory.trim()) || "yes".equalsIgnoreCase(mandatory.trim()));
	}

	/** Extra data shown with the key value (e.g. KeyName: the key before translation). */
	private java.util.Map<String, Object> userData = new java.util.LinkedHashMap<String, Object>();

	public void addUserData(String name, Object value) {
		userData.put(name, value);
	}

	public void addKeyValue(KeyValue keyValue) {
		if (keyValues == null) {
			keyValues = new ArrayList<KeyValue>();
		}
		keyValues.add(keyValue);
	}
}
