/*
 * Stand-in for org.springframework.security.saml.SAMLAuthenticationToken of Spring Security SAML
 * 1.0.x: the not yet verified response of the identity provider (the Base64 SAMLResponse and its
 * signature), handed from SAMLProcessingFilter to SAMLAuthenticationProvider.
 */
package org.springframework.security.saml;

import java.util.Collections;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class SAMLAuthenticationToken extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private final String samlResponse;
	private final String signature;

	public SAMLAuthenticationToken(String samlResponse, String signature) {
		super(Collections.emptyList());
		this.samlResponse = samlResponse;
		this.signature = signature;
		setAuthenticated(false);
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public Object getCredentials() {
		return samlResponse;
	}

	@Override
	public Object getPrincipal() {
		return null;
	}
}
