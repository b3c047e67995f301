/*
 * Exposes two JSON endpoints. One runs the move described by the bound request model through
 * ObjectMover and writes the result as JSON. The other writes the permission check result for a
 * source catalog id. Both take the user from the existing session and wrap it in a
 * PermissionChecker2.
 */
package com.ads.businessglossary.action;

import com.ads.businessglossary.form.CopyOrMoveObjectRequest;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.io.PrintWriter;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.codehaus.jackson.map.ObjectMapper;

import unnamed.ObjectMover;
import unnamed.PermissionChecker2;

public class CopyOrMoveObject extends ErwinAction<CopyOrMoveObjectRequest> {


    @SneakyThrows
    public String moveObjects() {
        // getSession(false) does not create a session, so a logged-in session that holds
        // userDetails must already exist.
        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        PermissionChecker2 permissionChecker = new PermissionChecker2(userDetails);

        // Set the response content type to JSON
        try (PrintWriter out = this.response.getWriter()) {
            this.response.setContentType("application/json");

            // Use Jackson ObjectMapper to convert the move result to JSON and write it to the output
            ObjectMapper objectMapper = new ObjectMapper();
            CopyOrMoveObjectRequest moveRequest = this.model;
            // The mover is built from the checker's userDetails, which is the same session user
            // read above. Jackson serialises whatever move returns.
            out.print(objectMapper.writeValueAsString((new ObjectMover(permissionChecker.userDetails)).move(moveRequest)));
        }
      return null;
    }

    @SneakyThrows
    public String checkPermissionsForMoveAssets() {
        HttpSession session = this.request.getSession(false);

        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String sourceCatalogId = this.request.getParameter("sourceCatalogId");

        PermissionChecker2 permissionChecker = new PermissionChecker2(userDetails);

        try (PrintWriter out = this.response.getWriter()) {
            this.response.setContentType("application/json");
            // The checker's result for the sourceCatalogId request parameter is printed through
            // its string form, without Jackson.
            out.print(permissionChecker.checkPermissions(sourceCatalogId));
        }

        return null;
    }
}
