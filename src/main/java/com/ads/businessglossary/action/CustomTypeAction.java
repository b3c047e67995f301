/*
 * Serves the custom type requests of the business glossary. Each handler first runs
 * checkSessionAndUser and returns its "login" result when there is no logged-in user, then reads
 * request parameters, calls a CustomTypeFormLoader and turns the outcome into a view name. The
 * exists, add, update and delete handlers report the loader's success as the string "true" or
 * "false" in responseText and forward to "responsepage". The form and list handlers put the loaded
 * custom types in request attributes and fill any empty image icon with a bundled PNG encoded as
 * Base64 text.
 */
package com.ads.businessglossary.action;

import com.ads.businessglossary.form.CustomTypeForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.FileInputStream;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import unnamed.CustomTypeFormLoader;

/**
 * Handles all business mappings custom types requests.
 */
public class CustomTypeAction extends ErwinAction<CustomTypeForm> {

    /**
     * Returns null when the request has a session holding a UserDetails under "userDetails", and
     * the "login" view otherwise; callers go on only when the result is null. A missing session or
     * user also stores the localized re-login message as passwordwrong, while an exception returns
     * "login" with no message.
     */
    @Override
    public String checkSessionAndUser() {
        HttpSession erWinSession = request.getSession(false);
        try {
            if (erWinSession == null) {
                request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
            UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
            if (userDetails == null) {
                request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
        } catch (Exception e) {
            return "login";
        }
        return null;
    }
    /**
     * Checks if the custom type name entered while creating a new custom type
     * already exists to avoid duplicate custom type names
     *
     * @return responsepage with a true or false flag
     */
    public String isCustomTypeExists() {
        String status = checkSessionAndUser();
        if (status != null)
            return status;

        String name = request.getParameter("name");
        String objectTypeId = request.getParameter("objectTypeId");
        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader();

        // objectTypeId must be an integer string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        RequestStatus requestStatus = customTypeFormLoader.checkCustomTypeExists(name, Integer.parseInt(objectTypeId));

        // A null status counts as failure, so responseText is "false" both when the loader reports
        // failure and when it returns nothing.
        if (requestStatus != null && requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }

        return "responsepage";
    }

    /**
     * Adds a custom type.
     *
     * @return responsepage with success or failure flag
     */
    public String addNewCustomType() {
        String status = checkSessionAndUser();
        if (status != null)
            return status;

        // The session is known to exist here because checkSessionAndUser returned null. Its user
        // details give the loader the acting user, and the custom type data comes from the bound
        // model.
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader(userDetails);
        RequestStatus requestStatus = customTypeFormLoader.addCustomType(model);

        if (requestStatus != null && requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }

        return "responsepage";
    }

    /**
     * Updates the edit of the custom type.
     *
     * @return responsepage with success or failure flag
     */
    public String updateCustomType() {
        String status = checkSessionAndUser();
        if (status != null)
            return status;

        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        // As in add and delete, the loader is built with the session user; isCustomTypeExists and
        // the read handlers use the no-argument constructor instead.
        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader(userDetails);
        RequestStatus requestStatus = customTypeFormLoader.updateCustomType(model);

        if (requestStatus != null && requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }

        return "responsepage";
    }

    /**
     * Deletes the custom type.
     *
     * @return responsepage with success or failure flag
     */
    public String deleteCustomType() {
        String state = checkSessionAndUser();
        if (state != null)
            return state;

        String typeIdStr = request.getParameter("id");
        String nameStr = request.getParameter("name");
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader(userDetails);
        // The delete is keyed by the id parameter, which must parse as an int.
        RequestStatus requestStatus = customTypeFormLoader.deleteCustomType(Integer.parseInt(typeIdStr));

        if (requestStatus != null && requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }

        return "responsepage";
    }
    /**
     * Load the custom type UI.
     *
     * @return customtypeform page
     */
    @SneakyThrows
    public String getCustomTypeForm() {
        String stsTypeFrm = checkSessionAndUser();
        if (stsTypeFrm != null)
            return stsTypeFrm;

        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader();
        String id = request.getParameter("customTypeId");
        String mode = request.getParameter("formMode");
        String selectedNodeId = request.getParameter("selectedNodeId");

        // customTypeId must parse as an int. The null checks below allow for no form being found.
        CustomTypeForm customTypeForm = customTypeFormLoader.getCustomType(Integer.parseInt(id));
        request.setAttribute("customType", customTypeForm);
        request.setAttribute("formMode", mode);
        request.setAttribute("selectedNodeId", selectedNodeId);
        request.setAttribute("isDefaultNode", "false");
        // && binds tighter than ||, so the default image is loaded when the mode is "new", or when
        // a form was found whose icon is empty. Example: mode "edit" with a stored icon loads
        // nothing. Mode "new" always sets defaultImage, and a found form with an empty icon also
        // gets it as its icon.
        if (!(StringUtils.isEmpty(mode)) && "new".equals(mode) || customTypeForm != null && StringUtils.isEmpty(customTypeForm.getImageIcon())) {
            byte[] bytes;
            // The PNG is read from the web application's real path, and try-with-resources closes
            // the stream even if reading fails. @SneakyThrows lets the IOException leave the
            // method without a throws clause.
            try (FileInputStream fileInputStreamReader = new FileInputStream(request.getServletContext().getRealPath("/images/bgm_images/default_bgm_custom_type.png"))) {
                bytes = IOUtils.toByteArray(fileInputStreamReader);
            }

            // encodeBase64 returns ASCII bytes, so building a String from them yields Base64 text
            // the page can embed directly.
            String defaultImage = new String(Base64.encodeBase64(bytes));
            request.setAttribute("defaultImage", defaultImage);
            if (customTypeForm != null && StringUtils.isEmpty(customTypeForm.getImageIcon()))
                customTypeForm.setImageIcon(defaultImage);
        }
        return "customtypeform";
    }

    /**
     * Loads the business mapping custom nodes types and return to the UI.
     *
     * @return businessassetslist page with the custom nodes.
     */
    @SneakyThrows
    public String loadBGMNodeTypes() {
        String status = checkSessionAndUser();
        if (status != null)
            return status;

        String strNodesType = request.getParameter("nodesType");
        // Stewardship stays true for any list other than "ENABLED"; only the enabled list consults
        // the BGM_STEWARDSHIP_GOALS preference. A missing or empty nodesType is treated as
        // "ENABLED".
        boolean stewardshipEnabled = true;

        if (StringUtils.isEmpty(strNodesType))
            strNodesType = "ENABLED";

        // Check if stewardship is enabled or not if the list is enabled
        if (strNodesType.equals("ENABLED")) {
            String bgmStewardShipValue = DatabaseUtil
                    .getAppPreferences("BGM_STEWARDSHIP_GOALS");
            stewardshipEnabled = ApplicationUtil
                    .parseStringToBoolean(bgmStewardShipValue);

        }

        CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader();
        List<CustomTypeForm> customTypeForms = customTypeFormLoader.getCustomTypes(false, strNodesType);

        // Each form with an empty icon gets the default PNG, and the file is read again for every
        // such form, so three iconless types mean three reads.
        for (CustomTypeForm customTypeForm : customTypeForms) {
            if (StringUtils.isEmpty(customTypeForm.getImageIcon())) {
                byte[] bytes;
                try (FileInputStream fileInputStreamReader = new FileInputStream(request.getServletContext().getRealPath("/images/bgm_images/default_bgm_custom_type.png"))) {
                    bytes = IOUtils.toByteArray(fileInputStreamReader);
                }
                customTypeForm.setImageIcon(new String(Base64.encodeBase64(bytes)));
            }
        }

        request.setAttribute("customNodes", customTypeForms);
        // enableStewardShip is stored as a Boolean, not as a string like the responseText values
        // of the other handlers.
        request.setAttribute("enableStewardShip", stewardshipEnabled);

        return "businessassetslist";
    }
}
