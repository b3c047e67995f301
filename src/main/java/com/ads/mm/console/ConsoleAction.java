/*
 * Runs one console command per request for an existing session. It keeps a ConsoleContext in the
 * session, seeded on first use with the user's id and details. It registers a random token with
 * PermissionChecker for the length of CommandProcessor.process and writes the resulting JSON to
 * the response stream. A status carrying a JSONObject is sent as it is; anything else is wrapped
 * as a print action.
 */
package com.ads.mm.console;

import com.ads.api.util.BaseUtil;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.OutputStream;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.json.JSONObject;

import unnamed.PermissionChecker;
import unnamed.ContextEntry;
import unnamed.ConsoleContext;
import unnamed.CommandProcessor;

public class ConsoleAction extends ErwinAction<Console> {
    @SneakyThrows
    public String execute() {

        String command = this.request.getParameter("command");

        HttpSession session = this.request.getSession(false);
        // getSession(false) never creates a session, so without one nothing is written and the
        // action just returns null.
        if (session == null) {
            return null;
        }

        ConsoleContext context = null;
        Object contextObject = session.getAttribute(ConsoleContext.class.getName());
        // The context is stored under the ConsoleContext class name, so later requests in the same
        // session reuse it and its entries; an attribute of another type there is replaced.
        if (contextObject == null || !(contextObject instanceof ConsoleContext)) {
            context = new ConsoleContext();
            session.setAttribute(ConsoleContext.class.getName(), context);

            Object userDetails = session.getAttribute("userDetails");
            if (userDetails != null && userDetails instanceof UserDetails) {
                UserDetails adsUserDetails = (UserDetails) userDetails;

                context.add(new ContextEntry("USER_NAME", adsUserDetails.getUserId()));
                context.add(new ContextEntry("USER_DETAILS", adsUserDetails));
            }

        } else {
            context = (ConsoleContext) contextObject;
        }

        // A missing parameter runs as an empty command instead of passing null to the processor.
        if (command == null) {
            command = "";
        }

        // The token exists only across the process call: the finally block unregisters it even
        // when processing throws.
        String accessToken = ApplicationUtil.generateRandomString(9);
        PermissionChecker.register(accessToken, session);
        RequestStatus status;
        try {
            status = CommandProcessor.process(command, context, BaseUtil.TokenType.USER_SESSION.name(), accessToken);
        } finally {
            PermissionChecker.unregister(accessToken);
        }

        JSONObject jsonResponse = null;
        Object userObject = status != null ? status.getUserObject() : null;
        if (userObject != null && userObject instanceof JSONObject) {
            jsonResponse = (JSONObject) userObject;
        } else {
            jsonResponse = new JSONObject();
            jsonResponse.put("action", "print");
            // With no status at all the client sees Command Unsuccessful.
            jsonResponse.put("data", status != null ? status.getStatusMessage() : "Command Unsuccessful");
        }

        OutputStream out = this.response.getOutputStream();
        CommandProcessor.writeResponse(jsonResponse, out, command);

        out.close();
        return null;
    }
}
