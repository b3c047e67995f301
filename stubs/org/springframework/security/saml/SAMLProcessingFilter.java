/*
 * Stand-in for org.springframework.security.saml.SAMLProcessingFilter of Spring Security SAML
 * 1.0.x: the identity provider posts its signed response (SAMLResponse, Signature) to /saml/SSO;
 * the response is authenticated by the authentication manager (SAMLAuthenticationProvider).
 */
package org.springframework.security.saml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

public class SAMLProcessingFilter extends AbstractAuthenticationProcessingFilter {

	public SAMLProcessingFilter() {
		super("/saml/SSO");
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) {
		String samlResponse = request.getParameter("SAMLResponse");
		if (samlResponse == null) {
			throw new BadCredentialsException("ER_S_4001");
		}
		return getAuthenticationManager().authenticate(new SAMLAuthenticationToken(samlResponse, request.getParameter("Signature")));
	}
}
