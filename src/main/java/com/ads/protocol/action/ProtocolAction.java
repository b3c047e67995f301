/*
 * Answers protocol event requests with JSON for a logged-in user. handleProtocolEvent first calls
 * checkSessionAndUser, which returns "login" when there is no existing session or no userDetails
 * in it, and null otherwise. With a protocol parameter, its upper-cased text selects a Protocol
 * constant and the options parameter is parsed as a JSON object. Both are passed to
 * ProtocolDispatcher.dispatch, and Jackson serializes the result into the response. Any throwable
 * is rethrown unchecked.
 */
package com.ads.protocol.action;

import com.ads.protocol.model.Protocol;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.LanguageUtil;

import java.io.PrintWriter;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import unnamed.ProtocolDispatcher;

/***
 * Receives and handles protocol events.
 * 
 * @category Protocols, Dispatchers
 * 
 */
public class ProtocolAction extends ErwinAction<Object> {
	@Override
	public String checkSessionAndUser() {
		HttpSession session = null;
		// getSession(false) never creates a session, so a request without one always takes the
		// login branch.
		session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		} else {
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			if (userDetails == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
			return null;
		}
	}

	public String handleProtocolEvent() {
		try {
			String loginResult = checkSessionAndUser();
			if (loginResult != null) {
				return loginResult;
			}
			if (!Objects.isNull(request.getParameter("protocol"))) {
				// valueOf throws IllegalArgumentException when no constant matches, e.g. "rdm"
				// becomes RDM while "foo" fails; the catch below rethrows it.
				Protocol protocol = Protocol.valueOf(request.getParameter("protocol").toUpperCase());
				String options = request.getParameter("options");
				// options must be JSON object text, or the parse throws before anything is
				// written.
				JSONObject params = new JSONObject(options);

				// try-with-resources closes the writer once the dispatch result has been printed.
				try (PrintWriter out = response.getWriter()) {
					response.setContentType("application/json");
					ObjectMapper mapper = new ObjectMapper();
					out.print(mapper.writeValueAsString(ProtocolDispatcher.dispatch(protocol, params)));
				}
			}
			// Without a protocol parameter, nothing is written and null is returned, the same as
			// after a dispatch.
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
