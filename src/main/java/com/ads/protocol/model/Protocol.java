/*
 * Names each dispatchable protocol and holds, per constant, a lowercase name, a value reference
 * id, a class name and a method name. DEFAULT has empty strings for the last three. The setters
 * write to the shared enum constant itself, so any change is seen by every user of that constant
 * until the JVM ends.
 */
package com.ads.protocol.model;

import com.ads.api.beans.common.AMMObjectTypes;

/***
 * Protocol enumerator used to dispatch protocol events.
 * 
 * @category Protocols
 * 
 */
public enum Protocol {
	DEFAULT("default", "", "", ""),
	
	RDM("rdm", AMMObjectTypes.RDM_OBJECT_VALUE_ID, "com.ads.protocol.impl.RDMProtocolServiceImpl", "getInstance");

	private String protocol;
	private String valueRefId;
	private String protocolClass;
	private String instanceMethod;

	private Protocol(String protocol, String valueRefId, String protocolClass, String instanceMethod) {
		this.protocol = protocol;
		this.valueRefId = valueRefId;
		this.protocolClass = protocolClass;
		this.instanceMethod = instanceMethod;
	}

	public final String getProtocol() {
		return protocol;
	}

	public final void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public final String getValueRefId() {
		return valueRefId;
	}

	public final void setValueRefId(String valueRefId) {
		this.valueRefId = valueRefId;
	}

	public final String getProtocolClass() {
		return protocolClass;
	}

	public final void setProtocolClass(String protocolClass) {
		this.protocolClass = protocolClass;
	}

	public final String getInstanceMethod() {
		return instanceMethod;
	}

	public final void setInstanceMethod(String instanceMethod) {
		this.instanceMethod = instanceMethod;
	}
}
