/*
 * Servlet filter that puts anti-framing and no-cache headers on every response and lets static
 * assets and public pages through unchecked. Any other request needs a session holding userDetails
 * and a passing CSRF check before ApplicationUtil.isRequestAuthorized decides. Authorized requests
 * continue down the chain, and refused ones are forwarded to the path carried in the status
 * message. Everything else (no session, no user, failed CSRF) gets a CSRF token set on the session
 * and is sent to the login page with errorcode=3. The three static lists are filled once in the
 * static initializer and only read afterwards.
 */
package com.ads.users.permissions;

import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * This class used to protect direct web access
 *
 *
 */
public class AppSecurityFilter implements Filter
{

	private FilterConfig filterConfig = null;
	private static final Logger logger = Logger.getLogger(AppSecurityFilter.class.getName());
	/**
	 * This list contains list of extensions which should not be filtered
	 */
	private static final ArrayList<String> staticExtensions = new ArrayList<String>();
	/**
	 * This list contains list of pages which should not be filtered
	 */
	private static final ArrayList<String> publicPaths = new ArrayList<String>();
	/**
	 * This list contains list of pages which may be requested with GET without a CSRF token
	 */
	private static final ArrayList<AntPathRequestMatcher> protectedPathMatchers = new ArrayList<AntPathRequestMatcher>();

	/**
	 * Extensions are matched as suffixes of the servlet path, but public paths only by exact
	 * equality: "/LoginPage.jsp" passes while "/x/LoginPage.jsp" does not.
	 */
	static
	{
		staticExtensions.add(".css");
		staticExtensions.add(".js");
		staticExtensions.add(".png");
		staticExtensions.add(".swf");
		staticExtensions.add(".gif");
		staticExtensions.add(".jpeg");
		staticExtensions.add(".jpg");
		staticExtensions.add(".tif");
		staticExtensions.add(".pdf");
		staticExtensions.add(".xls");
	
		publicPaths.add("/logout.jsp");
		publicPaths.add("/LoginPage.jsp");
		publicPaths.add("/login.erwin");
		publicPaths.add("/welcome.erwin");
		publicPaths.add("/j_spring_security_check");
		publicPaths.add("/masterbagaction/getAMMObjectTypes.erwin");
		publicPaths.add("/Login/eula.erwin");
		publicPaths.add("/Login/renewLicense.erwin");
		publicPaths.add("/Login/forgotPassword.erwin");
		publicPaths.add("/getMenuSettings.erwin");
		publicPaths.add("/getClientImage.erwin");
		
		// These patterns have no wildcards, so each one matches a single path.
		// "/getClientImage.erwin" is also a public path, and the public check runs first, so that
		// path never reaches the CSRF test.
		protectedPathMatchers.add(new AntPathRequestMatcher("/mappingManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/resourceManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/systemManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/codesetManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/referenceDataset.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/releaseManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/codeAutomationTemplate.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/reportingManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/workflowmanager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/businessGlossaryManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/testManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/requirementsManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/bgmMetaDataAIManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsmappingManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingssystemManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingscodeSetManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsreleaseManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsTestManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsrequirementsManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsplugins.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsbusinessGlossaryManager.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsmiscellaneous.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settingsmmLicense.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/settings.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/businessterm/getTermImage.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/getClientImage.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/UserSettings/getBGMDataStewardImage.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/UserSettings/getUserImage.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/UserSettings/getUserImageHistory.erwin"));
		protectedPathMatchers.add(new AntPathRequestMatcher("/imageaction/execute.erwin"));
	}

	/**
	 * Clickjacking and caching security header configuration
	 */
	private String frameOptions = "SAMEORIGIN";
	private String cacheControl = "no-store";
    private String pragma  = "no-cache";
    private int counter = 0;

	public void init(FilterConfig filterConfig)
	{
		this.filterConfig = filterConfig;
		
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException
	{
		boolean shouldNotFilter = false;
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		HttpServletResponse servletResponse = (HttpServletResponse) response;
		// Set before any branch, so static, public, forwarded and redirected responses all carry
		// these headers; Expires 0 is the epoch, which marks the content as already stale.
		servletResponse.addHeader("X-FRAME-OPTIONS", frameOptions);
		servletResponse.setHeader("Cache-Control", cacheControl);
		servletResponse.setHeader("Pragma", pragma);
		servletResponse.setDateHeader("Expires", 0);
		String servletPath = servletRequest.getServletPath();
		String servletContentPath = servletPath;
		// Both locals alias servletPath; when it is null, neither exemption check runs and the
		// request goes to the session test.
		final String extensionPrefix = servletContentPath;
		if (servletContentPath != null)
		{
			// Case-sensitive suffix test: "/img/logo.png" is exempt, "/img/logo.PNG" is not.
			for (final String matchExt : staticExtensions)
			{
				if (servletContentPath.endsWith(matchExt))
				{
					shouldNotFilter = true;
					break;
				}
			}
			for (String page : publicPaths)
			{
				if (extensionPrefix.equals(page))
				{
					shouldNotFilter = true;
					break;
				}
			}
		}
		// Exempt requests skip the session, CSRF and authorization checks, and no CSRF token is
		// set for them.
		if (shouldNotFilter)
		{
			filterChain.doFilter(request, response);
			return;
		}
		
		// getSession(false) keeps the check itself from creating a session.
		HttpSession session = servletRequest.getSession(false);
		if(session != null && session.getAttribute("userDetails") != null) {
			
			// A logged-in user who fails the CSRF check is not rejected here but falls through to
			// the login redirect below.
			if(isCsrfAuthorized(servletRequest))
			{
					RequestStatus<Boolean> status = ApplicationUtil.isRequestAuthorized(servletRequest);
					if(status.isRequestSuccess())
					{
						filterChain.doFilter(request, response);
						return;
					}
					else
					{
						// The status message from a refused authorization is used as the
						// dispatcher path.
						RequestDispatcher rd = servletRequest.getRequestDispatcher(status.getStatusMessage());
						rd.forward(request, response);
						return;
					}
			}
			}
		
		// A session is created only at this point, so an anonymous request to a guarded page
		// leaves with a fresh session that holds a CSRF token before login.
		if(Objects.isNull(session)) 	{
			session = servletRequest.getSession(true);
		}
		
		ApplicationUtil.setCSRFToken(session);
		
		// More than one slash means a nested path, e.g. "/reports/view" (first slash at 0, last at
		// 8). That gets an absolute redirect under the context path. A single-segment path such as
		// "/view" forwards to the relative "LoginPage.jsp", which resolves beside it.
		if (servletRequest.getServletPath().indexOf("/") != servletRequest.getServletPath().lastIndexOf("/"))
		{
			servletResponse.sendRedirect(servletRequest.getContextPath() + "/LoginPage.jsp?errorcode=3");
		} 
		else
		{
			RequestDispatcher rd = servletRequest.getRequestDispatcher("LoginPage.jsp?errorcode=3");
			rd.forward(request, response);
		}
	}



	public void destroy()
	{

	}
	
	/**
	 * Returns true for a GET matching any protected pattern without looking at tokens. Otherwise
	 * it needs a non-empty session token equal to the request header or, failing that, the request
	 * parameter. A POST to a protected path still needs the token. A null request or a missing
	 * session token yields false.
	 */
	private boolean isCsrfAuthorized(HttpServletRequest request) {
		boolean isAuthorized = false;
		if(request != null) {
			if("GET".equals(request.getMethod())) {
				if(!CollectionUtils.isEmpty(protectedPathMatchers)) {
					for (AntPathRequestMatcher m : protectedPathMatchers) {
						if (m.matches(request)) {
							return true;
						}
					}
				}
			}
			HttpSession session = request.getSession(false);
			if(session != null && session.getAttribute(ApplicationConstants.SESSION_CSRF_TOKEN) != null && !StringUtils.isEmpty((String)session.getAttribute(ApplicationConstants.SESSION_CSRF_TOKEN))) {
				String token = (String)session.getAttribute(ApplicationConstants.SESSION_CSRF_TOKEN);
				// If neither header nor parameter is sent, both comparisons are against null and
				// fail, so isAuthorized stays false.
				if(token.equals(request.getHeader(ApplicationConstants.REQUEST_HEADER_CSRF_TOKEN)) ||
					(token.equals(request.getParameter(ApplicationConstants.REQUEST_PARAM_CSRF_TOKEN)))) {
					isAuthorized = true;
				}
			}
		}
		return isAuthorized;
	}
}
