/*
 * Makes pages require a logged-in user and manages a session timeout countdown. When
 * isAuthenticationSkipped is false and nobody is logged in, the request is forwarded to the login
 * page and goes no further. Ordinary requests store the session's original timeout in maxinterval
 * and the last access time in lastaccesstime. Requests for updatetime.jsp and confirm.jsp use
 * those values either to restart the full timeout when confirm is true or to shorten it by the
 * seconds elapsed. init must run first, since it fills the static lists the check reads.
 */
package com.brivonix.mappingmanager.servlets;

import com.brivonix.resourcemanager.servlets.LoginServlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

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

/**
 * Servlet Filter implementation class LicenseCheck
 */

public class LicenseCheck implements Filter {
	/**
	 * URL extensions that require login and URL suffixes exempt from it; both are static, filled
	 * in init and shared by all instances.
	 */
	private static ArrayList<String> allowedExtensions = new ArrayList<String>();
	private static ArrayList<String> excludedUrlSuffixes = new ArrayList<String>();
	private boolean initialized = false;
	private int i = 0;
	private int maxinactiveinterval = 0;
	private long lastAccessedTime = 0;

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String url = ((HttpServletRequest) request).getRequestURL().toString();
		if (url != null) {
			boolean skipAuthentication = isAuthenticationSkipped(url);
			if (!skipAuthentication) {			
				if (!LoginServlet.isUserLoggedIn((HttpServletRequest) request, (HttpServletResponse) response)) {
					RequestDispatcher requestDispatcher = request.getRequestDispatcher("/LoginPage.jsp");
					requestDispatcher.forward(request, response);
					return;
				}
			}
		}
		/** Code for screen time out */
		HttpSession session = ((HttpServletRequest) request).getSession();
		HttpServletRequest req = (HttpServletRequest) request;
		if (req.getRequestURI().equalsIgnoreCase("/MappingManager/updatetime.jsp") == true
				|| req.getRequestURI().equalsIgnoreCase("/MappingManager/confirm.jsp") == true) {

			long currentTiime;
			int requesetimediff;
			Object lastAccessAttr = session.getAttribute("lastaccesstime");
			// The stored attributes are preferred; the session's own values are used only when the
			// attributes were never set.
			long lastAccessedTime = lastAccessAttr == null ? session.getLastAccessedTime() : Long.parseLong(lastAccessAttr.toString());
			Object maxIntervalAttr = session.getAttribute("maxinterval");
			int maxinactiveinterval = maxIntervalAttr == null ? session.getMaxInactiveInterval()
					: Integer.parseInt(maxIntervalAttr.toString());
			currentTiime = session.getLastAccessedTime();
			// Elapsed seconds since the stored access, e.g. a stored 100000 ms and a current
			// 160000 ms give 60.
			requesetimediff = (int) ((currentTiime - lastAccessedTime) / 1000);

			if (session != null) {
				String fileName = req.getParameter("confirm");

				if (fileName == null) {
					session.setAttribute("confirm", "novalue");
				} else if (fileName != null) {
					session.setAttribute("confirm", fileName);
				}
				// When confirm is true, the full stored timeout is restored and now is recorded as
				// the last access; otherwise the timeout becomes the stored interval minus the
				// elapsed seconds, e.g. 1800 minus 60 gives 1740, so polling does not lengthen the
				// session.
				if (session.getAttribute("confirm").toString().equalsIgnoreCase("true") == true) {
					lastAccessedTime = session.getLastAccessedTime();
					session.setAttribute("lastaccesstime", lastAccessedTime);
					session.setMaxInactiveInterval(maxinactiveinterval);
				} else {
					session.setMaxInactiveInterval((int) (maxinactiveinterval - requesetimediff));
				}
			}
		} else {
			if (session != null) {
				int maxinactiveinterval;
				// The first ordinary request saves the current timeout as maxinterval; later ones
				// restore the timeout from it, which undoes any shortening made by the polling
				// branch.
				if (session.getAttribute("maxinterval") == null) {
					maxinactiveinterval = session.getMaxInactiveInterval();
					session.setAttribute("maxinterval", maxinactiveinterval);
					i++;
				} else {
					maxinactiveinterval = Integer.parseInt(session.getAttribute("maxinterval").toString());
					session.setAttribute("maxinterval", maxinactiveinterval);
				}
				session.setMaxInactiveInterval(Integer.parseInt(session.getAttribute("maxinterval").toString()));
				long lastAccessedTime = session.getLastAccessedTime();
				session.setAttribute("lastaccesstime", lastAccessedTime);
			}
		}
		chain.doFilter(request, response);
	}

	/**
	 * Returns true when the URL needs no logged-in user: its extension is not
	 * in the checked list or it ends with an excluded suffix. URLs without an
	 * extension are always checked. Path parameters are ignored and the
	 * extension is taken from the last path segment only.
	 */
	private static boolean isAuthenticationSkipped(String request) {
		boolean requestStatus = true;
		if (request != null) {
			String temp = request;
			int paramIndex = temp.indexOf(';');
			if (paramIndex >= 0) {
				temp = temp.substring(0, paramIndex);
			}
			// For example /app/page.jsp;id=1 gives page.jsp with extension jsp and needs login
			// unless it ends with an excluded suffix, while /app/style.css skips the check.
			String lastSegment = temp.substring(temp.lastIndexOf('/') + 1);
			int lastIndexOf = lastSegment.lastIndexOf(".");
			if (lastIndexOf >= 0) {
				String extension = lastSegment.substring(lastIndexOf + 1);
				if (allowedExtensions.contains(extension)) {
					if (temp != null) {
						requestStatus = false;
						for (Iterator iterator = excludedUrlSuffixes.iterator(); iterator
								.hasNext();) {
							String type = (String) iterator.next();
							if (temp.endsWith(type)) {
								requestStatus = true;
								break;
							}
						}
					}
				}
			} else {
				requestStatus = false;
			}
		}
		return requestStatus;
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig fConfig) {
		allowedExtensions.add("jsp");
		allowedExtensions.add("erwin");
		excludedUrlSuffixes.add("login.erwin");
	}
}
