/*
 * Stand-in for org.springframework.security.saml.SAMLCredential of Spring Security SAML 1.0.x
 * (spring-security-saml2-core), whose OpenSAML 2 dependency no registry serves: the credentials
 * of a SAML login, i.e. the subject and the attributes of the identity provider's assertion.
 */
package org.springframework.security.saml;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SAMLCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String nameID;
	private final String remoteEntityID;
	private final Map<String, List<String>> attributes;

	public SAMLCredential(String nameID, Map<String, List<String>> attributes, String remoteEntityID) {
		this.nameID = nameID;
		this.attributes = new LinkedHashMap<>(attributes);
		this.remoteEntityID = remoteEntityID;
	}

	public String getNameID() {
		return nameID;
	}

	public String getRemoteEntityID() {
		return remoteEntityID;
	}

	/** The first value of the attribute; null when the assertion has no such attribute. */
	public String getAttributeAsString(String name) {
		List<String> values = attributes.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** The values of the attribute; null when the assertion has no such attribute. */
	public String[] getAttributeAsStringArray(String name) {
		List<String> values = attributes.get(name);
		return values == null ? null : values.toArray(new String[0]);
	}
}
