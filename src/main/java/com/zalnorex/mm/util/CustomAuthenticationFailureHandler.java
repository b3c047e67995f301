/*
 * Handles failed Spring Security logins by logging the exception and then rethrowing it inside a
 * try block, so that the catch clauses choose a branch by the exception's runtime type. Only bad
 * credentials are recorded with the LoginTracker, and the returned count adds either the attempts
 * left or a lock notice to the message. Each branch stores a readable message in the session under
 * "errorMessage" and sets the failure URL before the parent class handles the redirect.
 * getErrorMessage turns the exception message into an APIConstants response code and falls back to
 * ER_0001.
 */
package com.zalnorex.mm.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.common.exceptions.ServerAuthenticationException;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

import unnamed.DefaultLoginTracker;
import unnamed.LoginTracker;
import unnamed.ProjectUserListStore;

public class CustomAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    private static final Logger logger = Logger.getLogger(CustomAuthenticationFailureHandler.class.getName());

    @Override
    public void onAuthenticationFailure(HttpServletRequest request,
                                        HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException {
        LoginTracker loginTracker = new DefaultLoginTracker();
        // With false, no session is created here, so the tracker may receive null; the later
        // request.getSession() calls do create one.
        HttpSession session = request.getSession(false);
        String username = request.getParameter("j_username");
        username = ProjectUserListStore.normalizeUserName(username);
        response.setContentType("text/html");
        String returnMsg = "";
        // -1 stands for "no count"; it stays -1 on every branch except bad credentials.
        int totalAttemptsLeft = Integer.parseInt("-1");
        try {
            logger.log(Level.SEVERE, "**************** Exception while authenticating User-> ", exception);
            // Rethrowing lets the catch order do the dispatch: the specific Spring subclasses come
            // before the catch-all AuthenticationException, which takes any other type.
            throw exception;
        } catch (BadCredentialsException ex) {
            returnMsg = ex.getMessage();
            totalAttemptsLeft = loginTracker.recordLoginAttempt(true, username, request, session);
            returnMsg = getErrorMessage(returnMsg);
            // Worked example: a count of 2 gives "<message>, 2 attempt(s) left", 0 gives
            // "<message>, User locked", and a negative count leaves the message unchanged.
            if (totalAttemptsLeft > 0) {
                returnMsg = returnMsg + ", " + totalAttemptsLeft + " attempt(s) left";
            } else if (totalAttemptsLeft == 0) {
                returnMsg = returnMsg + ", User locked";
            }
            request.getSession().setAttribute("errorMessage", returnMsg);
            // This changes state on the handler itself, which every later request shares; it must
            // be set before the super call below so that the redirect goes to this URL.
            super.setDefaultFailureUrl("/LoginPage.jsp?errorcode=1");
        } catch (DisabledException ex) {
            returnMsg = ex.getMessage();
            request.getSession().setAttribute("errorMessage", getErrorMessage(returnMsg));
            super.setDefaultFailureUrl("/LoginPage.jsp?errorcode=1");
        } catch (LockedException ex) {
            returnMsg = ex.getMessage();
            request.getSession().setAttribute("errorMessage", getErrorMessage(returnMsg));
            super.setDefaultFailureUrl("/LoginPage.jsp?errorcode=1");
        } catch (ServerAuthenticationException ex) {
            returnMsg = ex.getMessage();
            request.getSession().setAttribute("errorMessage", getErrorMessage(returnMsg));
            super.setDefaultFailureUrl("/LoginPage.jsp?errorcode=1");
        } catch (AuthenticationException ex) {
            returnMsg = ex.getMessage();
            request.getSession().setAttribute("errorMessage", getErrorMessage(returnMsg));
            super.setDefaultFailureUrl("/LoginPage.jsp?errorcode=1");
        }
        // The parent redirects or forwards to the default failure URL set above.
        super.onAuthenticationFailure(request, response, exception);
    }

    private static String getErrorMessage(String code) {
        APIConstants.AuthenticationResponseCode responseCode = null;
        try {
            // valueOf throws for null or for any text that is not a constant name, such as "Bad
            // credentials"; the catch swallows that, so the fallback below applies.
            responseCode = APIConstants.AuthenticationResponseCode.valueOf(code);
        } catch (Exception ee) {

        }

        if (Objects.isNull(responseCode)) {
            responseCode = APIConstants.AuthenticationResponseCode.ER_0001;
        }
        return responseCode.getMessage();
    }

}
