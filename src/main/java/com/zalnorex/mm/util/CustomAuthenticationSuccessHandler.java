/*
 * After a successful login, copies Spring's saved request into the session attribute
 * "RedirectURl", records a successful attempt when a j_username parameter is present, and sets a
 * CSRF token. It then hands off to the parent, which always redirects to the default target URL
 * because of the constructor setting.
 */
package com.zalnorex.mm.util;

import com.brivonix.util.ApplicationUtil;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;

import unnamed.DefaultLoginTracker;
import unnamed.LoginTracker;
import unnamed.ProjectUserListStore;

public class CustomAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

    private static final Logger logger = Logger.getLogger(CustomAuthenticationSuccessHandler.class.getName());

    private LoginTracker loginTracker = new DefaultLoginTracker();

    public CustomAuthenticationSuccessHandler() {
        super();
        // Makes the parent ignore the saved request and always go to the default target URL; that
        // is why the saved request is copied into the session below.
        setAlwaysUseDefaultTargetUrl(true);
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
                                        HttpServletResponse response, Authentication authentication)
            throws IOException, ServletException {

        // Expects a session to exist already; with false, a missing session would be null and the
        // next line would throw.
        HttpSession session = request.getSession(false);

        Object defaultSavedRequest = session.getAttribute("SPRING_SECURITY_SAVED_REQUEST");

        session.setAttribute("RedirectURl", defaultSavedRequest);

        String username = request.getParameter("j_username");
        if (!Objects.isNull(username)) {
            username = ProjectUserListStore.normalizeUserName(username);
            // false marks a successful attempt, where the failure handler passes true.
            loginTracker.recordLoginAttempt(false, username, request, session);
        }
        ApplicationUtil.setCSRFToken(session);
        super.onAuthenticationSuccess(request, response, authentication);
    }
}
