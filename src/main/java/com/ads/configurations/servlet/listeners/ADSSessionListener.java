/*
 * Counts live HTTP sessions in a class-wide counter and, when a session ends, writes a logout
 * audit record for the user stored in it. Both event methods and getActiveSessionsCount lock on
 * the class, so reads and updates of the count do not interleave.
 */
package com.ads.configurations.servlet.listeners;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import unnamed.AuditLogger;

public class ADSSessionListener implements HttpSessionListener {
	private static int activeSessions = 0;

	public void sessionCreated(HttpSessionEvent arg0) {
		synchronized (ADSSessionListener.class) {
			activeSessions++;
		}

	}

	public void sessionDestroyed(HttpSessionEvent arg0) {
		HttpSession session = arg0.getSession();
		// The null check guards only the try block, so the counter is still decremented when the
		// session is null.
		if(session!=null)
		try {
			
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			if (userDetails != null) {
				
				String uid = userDetails.getUserId();
				String sessionStatus = (String) session.getAttribute("BROWSER_CONFIG");
				// The audit record is written only when the session holds a BROWSER_CONFIG value;
				// that value is removed from the session first and then passed to the logger.
				if (sessionStatus != null) {
					session.removeAttribute("BROWSER_CONFIG");
					AuditLogger.log(ApplicationUtil.historyType.get("Logout").intValue(),
							sessionStatus, -1,
							Integer.parseInt(AMMObjectTypes.ADS_USER_ID), uid);
				}
				session.removeAttribute("userDetails");
				session.setAttribute("userDetails", null);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		synchronized (ADSSessionListener.class) {
			// Keeps the count from going below zero when more destroy events than create events
			// arrive.
			if (activeSessions > 0) {
				activeSessions--;
			}
		}
	}

	public static synchronized int getActiveSessionsCount() {
		return activeSessions;
	}
}
