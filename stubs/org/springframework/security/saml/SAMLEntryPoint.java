/*
 * Stand-in for org.springframework.security.saml.SAMLEntryPoint of Spring Security SAML 1.0.x:
 * a request to /saml/login is sent on to the identity provider's single sign-on address (read from
 * its metadata), naming this application's assertion consumer address /saml/SSO; the request is
 * kept in the session.
 */
package org.springframework.security.saml;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.GenericFilterBean;

public class SAMLEntryPoint extends GenericFilterBean {

	private String filterProcessesUrl = "/saml/login";
	private String idpMetadataUrl;

	public void setFilterProcessesUrl(String filterProcessesUrl) {
		this.filterProcessesUrl = filterProcessesUrl;
	}

	public void setIdpMetadataUrl(String idpMetadataUrl) {
		this.idpMetadataUrl = idpMetadataUrl;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		if (!filterProcessesUrl.equals(request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo()))) {
			chain.doFilter(req, res);
			return;
		}
		String acs = request.getRequestURL().toString().replace(filterProcessesUrl, "/saml/SSO");
		String sso = SAMLAuthenticationProvider.metadata(idpMetadataUrl).getProperty("sso");
		// the sent request is kept in the session, as the real entry point does
		request.getSession().setAttribute("SAML_REQUEST_ACS", acs);
		((HttpServletResponse) res).sendRedirect(sso + "?acs=" + URLEncoder.encode(acs, StandardCharsets.UTF_8));
	}
}
