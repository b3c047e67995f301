/*
 * Runs the user-facing login lifecycle actions, each public method returning a view name or target
 * for the surrounding action framework. login() takes the principal Spring Security has already
 * authenticated and classifies it as a database, SAML or LDAP user. It then checks account status
 * and the concurrent-login limit, builds a role list, provisions LDAP or SAML users, and stores
 * the resulting UserVo, language and UserDetails in the HTTP session. Later actions such as
 * changePassword, logoutUsers, optionsPopupGrid and getLoggedUserDetails read the "userDetails"
 * session attribute without a null check, so they need a prior successful login.
 * resolveLandingModuleKey runs at the start of login to consume the saved redirect and copy
 * share-link parameters into the session.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.forms.LoginForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.web.savedrequest.DefaultSavedRequest;

import unnamed.ProjectScopeProvider;
import unnamed.LoginUserProcessor;
import unnamed.DefaultLoginUserProcessor;
import unnamed.RoleCheckUtil;
import unnamed.ProjectUserListStore;
import unnamed.SessionRegistry;
import unnamed.SessionRegistry.SessionEntry;
import unnamed.PluginService;
import unnamed.LandingModuleResolver;
import unnamed.WorkflowAssignmentHelper;
import unnamed.ContentDecipher;
import unnamed.ContentCipher;
import unnamed.CatFormLoader;

/**
 * This class validates the user.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LoginServlet extends ErwinAction<LoginForm> {

    private static final Logger LOG = Logger.getLogger(LoginServlet.class.getName());

    /*Description :Renders user to Welcome Page*/
    public String welcome() {
        // The flag is compared case-sensitively here, while login() tests the same
        // ApplicationUtil.isSAMLEnabled string with equalsIgnoreCase.
        if ("true".equals(ApplicationUtil.isSAMLEnabled)) {
            return "saml";
        } else {
            return "welcome";
        }
    }

    /*Description :Renders the End User License Agreement page*/
    public String eula() {
        return "eula";
    }

    /*Description :Login action*/
    public String login() {
        // Reuses the existing session without creating one; resolveLandingModuleKey and every
        // later step read and write attributes on this object.
        HttpSession session = request.getSession(false);
        response.setContentType("text/html");
        String page = "";
        boolean dbError = false;
        boolean loginResult = true;
        boolean canLogin = false;
        String licenseAgreement = request.getParameter("licenseAgreement");
        RoleCheckUtil vaCheck = new RoleCheckUtil();
        ProjectUserListStore u = new ProjectUserListStore();
        UserDetails uBean = new UserDetails();
        Authentication authorization = SecurityContextHolder.getContext().getAuthentication();
        // Resolved before any early return, so the saved "RedirectURl" request is removed from the
        // session on every login attempt, including rejected ones.
        String landingModuleKey = resolveLandingModuleKey(session);
        // A missing parameter counts as acceptance; only an explicit value other than "true"
        // reaches the EULA error branch at the end of the method.
        if (licenseAgreement == null) {
            licenseAgreement = "true";
        }
        Collection<? extends GrantedAuthority> authorities = authorization.getAuthorities();
        // The test uses contains, so any authority whose text includes the database marker string
        // makes this a database user.
        boolean dbUser = authorities.stream().anyMatch(grantedAuthority -> grantedAuthority.getAuthority().contains("DBAuth_010124002020"));
        String userType;
        // userType is "D" for database users, "S" when SAML is on and the credential yields
        // amm_user_role, and "L" otherwise; it selects error messages and which provisioning
        // branch runs below.
        if (dbUser) {
            userType = "D";
        } else if (ApplicationUtil.isSAMLEnabled.equalsIgnoreCase("true")) { // check for SAML User
            // The cast and the attribute read act as a probe: if the credential is not a
            // SAMLCredential or the read throws, the user is classified as "L".
            try {
                SAMLCredential credential = (SAMLCredential) authorization.getCredentials();
                credential.getAttributeAsStringArray("amm_user_role");
                userType = "S";
            } catch (Exception e) {
                userType = "L";
            }
        } else {
            userType = "L"; // All other users
        }
        String isLDAPEnabled = ApplicationUtil.isLDAPEnabled;
        if (licenseAgreement.equals("true")) {
            // The authentication name is the login id; under LDAP or SAML it is mapped through
            // resolveUserId before the account lookup.
            String lid = SecurityContextHolder.getContext().getAuthentication().getName();
            uBean.setUserId(lid);
            if (isLDAPEnabled.equalsIgnoreCase("true") || ApplicationUtil.isSAMLEnabled.equalsIgnoreCase("true")) {
                lid = u.resolveUserId(lid);
            }
            UserVo userVoCheck = u.findUser(lid);
            APIConstants.UserAccountStatus currentAccountStatus = null;
            // An id with no stored account passes this gate; only an existing account whose status
            // is not ENABLED is refused, with the message chosen by userType.
            if (!Objects.isNull(userVoCheck)) {
                currentAccountStatus = userVoCheck.getAccountStatus();
            }
            if (currentAccountStatus != null && currentAccountStatus != APIConstants.UserAccountStatus.ENABLED) {
                String errorMsg;
                if ("L".equals(userType)) {
                    errorMsg = APIConstants.AuthenticationResponseCode.ER_L_3003.getMessage();
                } else if ("S".equals(userType)) {
                    errorMsg = APIConstants.AuthenticationResponseCode.ER_S_4003.getMessage();
                } else {
                    errorMsg = APIConstants.AuthenticationResponseCode.ER_D_2003.getMessage();
                }
                request.setAttribute("passwordwrong", errorMsg);
                return "view";
            }
            // isUserLoggedIn starts true and is cleared here only when the current session is no
            // longer valid; the role step below can set it true again.
            boolean isUserLoggedIn = true;
            boolean isSessionValid = ApplicationUtil.isSessionValid(session);
            if (!isSessionValid) {
                canLogin = true;
                isUserLoggedIn = false;
            }
            List roles = new ArrayList();
            uBean.setUserLdap(false);
            // Both the try and the catch set canLogin, so canLogin is true on every path that
            // reaches the block at the next if.
            if (canLogin == false) {
                try {
                    uBean.setUserId(lid);
                    uBean.setRoles(roles);
                    canLogin = true;
                } catch (Exception e) {
                    canLogin = true;
                    isUserLoggedIn = false;
                }

                if (lid == null) {
                    canLogin = true;
                    isUserLoggedIn = false;
                    uBean.setUserId(lid);
                }
            }
            if (canLogin == true) {
                // Logs this id out through Authorizer before the anonymous check and the
                // concurrent-login check that follow.
                Authorizer.logoutUser(lid);
                // "anonymousUser" is Spring Security's default name for an unauthenticated
                // principal, so it is reported as an expired session.
                if (lid.equalsIgnoreCase("anonymousUser")) {
                    RequestStatus requestStatusRecord = new RequestStatus();
                    requestStatusRecord.setRequestSuccess(false);
                    request.setAttribute("passwordwrong", "Session Expired.");
                    page = "view";
                    return page;
                }
                // When canLoginUser refuses, Authorizer.canEvaluate() picks the text: true gives
                // the simultaneous-login message, false the expired-license message; both go to
                // the "ERROR" request attribute.
                if (!ApplicationUtil.canLoginUser(lid)) {
                    RequestStatus requestStatusRecord = new RequestStatus();
                    requestStatusRecord.setRequestSuccess(false);
                    if (Authorizer.canEvaluate()) {
                        requestStatusRecord.setStatusMessage("Cannot log you into the application, "
                                + "Either you have exceeded the allowed simultaneous logins or simultaneous logins are not allowed. Please contact your System Administrator");
                    } else {
                        requestStatusRecord.setStatusMessage("Your login to the application has been disabled as your license has expired. "
                                + "Please contact your System Administrator");
                    }
                    request.setAttribute("ERROR", requestStatusRecord);
                    page = "view";
                    return page;
                }
                try {
                    // SAML roles come from the assertion when SAML is on and the user was
                    // classified as "S" (or has no type); every other user takes its roles from
                    // the granted authorities in the else branch.
                    if (ApplicationUtil.isSAMLEnabled.equalsIgnoreCase("true") && (org.apache.commons.lang3.StringUtils.isEmpty(userType) || "S".equalsIgnoreCase(userType))) {
                        try {

                            SecurityContext context = SecurityContextHolder.getContext(); 

                            try {
                                FileOutputStream fileOut
                                        = new FileOutputStream("SecurityContext-saml.obj");
                                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                                out.writeObject(context);
                                out.close();
                                fileOut.close();
                                System.out.println("Object has been serialized");
                            } catch (Exception i) {
                                System.out.println("IOException is caught");
                            }
                            SAMLCredential credential
                                    = (SAMLCredential) SecurityContextHolder.getContext().getAuthentication().getCredentials();
                            // Each amm_user_role value that contains
                            // ApplicationUtil.SAMLRolesSeparator is split into tokens, each added
                            // as a role; others are added whole. With a separator of ";", the
                            // value "Admin;Viewer" adds "Admin" and "Viewer".
                            String[] fetchAdminRoles = credential.getAttributeAsStringArray("amm_user_role");
                            for (String theRole : fetchAdminRoles) {
                                if (theRole.contains(ApplicationUtil.SAMLRolesSeparator)) {
                                    StringTokenizer st = new StringTokenizer(theRole, ApplicationUtil.SAMLRolesSeparator);
                                    while (st.hasMoreTokens()) {
                                        theRole = st.nextToken();
                                        roles.add(theRole);
                                        if (!roles.contains("Administrator")) {
                                        }
                                    }
                                } else {
                                    roles.add(theRole);
                                }
                            }

                        } catch (Exception ex) {
                            LOG.log(Level.SEVERE, "Exception while loading Roles ", ex.getMessage()
                                    + "roles are " + ((SAMLCredential) SecurityContextHolder.getContext().getAuthentication().getCredentials()).getAttributeAsStringArray("amm_user_role"));
                        }
                    } else {
                        // Each authority is trimmed and compared case-insensitively: the
                        // configured LDAP admin group becomes "Administrator", the database marker
                        // authority is dropped, and anything else is kept as is. For example, the
                        // admin group, the marker and " Analyst " give ["Administrator",
                        // "Analyst"].
                        Collection<? extends GrantedAuthority> samlAuthorities = SecurityContextHolder.getContext().getAuthentication().getAuthorities();
                        if (SecurityContextHolder.getContext().getAuthentication().getAuthorities() != null) {
                            for (GrantedAuthority authority : samlAuthorities) {
                                if (ApplicationUtil.ldapAdminGroupName.equalsIgnoreCase(authority.toString().trim())) {
                                    roles.add("Administrator");
                                } else if (!"DBAuth_010124002020".equalsIgnoreCase(authority.toString().trim())) {
                                    roles.add(authority.toString().trim());
                                }
                            }
                        }
                    }

                    // A non-empty list sets isUserLoggedIn; an empty list only clears loginResult
                    // and leaves isUserLoggedIn as it was, so an already-valid session still goes
                    // on to role resolution, where a null role list refuses the login.
                    if (roles.size() > 0) {
                        isUserLoggedIn = true;
                        loginResult = true;
                    } else {
                        loginResult = false;
                    }

                    uBean.setRoles(roles);
                    uBean.setUserLdap(false);

                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Exception at login Method ", e);
                    isUserLoggedIn = false;
                    dbError = true;
                }
            }
            if (isUserLoggedIn) {
                if (canLogin == true) {
                    // Registers this session for the id with Authorizer and initialises session
                    // state before roles are resolved into role VOs.
                    Authorizer.loginUser(lid, session);
                    RoleCheckUtil.initializeSession(session);
                }
                LoginUserProcessor loginUser = new DefaultLoginUserProcessor();
                uBean = loginUser.resolveRoles(uBean);
                List theRole = uBean.getRolesVo();
                // A null role-VO list from resolveRoles means no usable role, so the user goes
                // back to the login view with a permissions message.
                if (theRole == null) {
                    RequestStatus requestStatusRecord = new RequestStatus();
                    requestStatusRecord.setRequestSuccess(false);
                    request.setAttribute("passwordwrong", "You do not have the required permissions to login. Please contact your administrator.");
                    page = "view";
                    return page;
                } else {
                    // LDAP users ("L", with LDAP on) are provisioned from the directory using bind
                    // settings read from WEB-INF/database/database.properties.
                    if ("true".equalsIgnoreCase(isLDAPEnabled) && (org.apache.commons.lang3.StringUtils.isEmpty(userType) || "L".equalsIgnoreCase(userType))) {
                        if (lid != null) {
                            Properties dbprops = new Properties();
                            final ServletContext context = session.getServletContext();
                            final InputStream is = context.getResourceAsStream("/WEB-INF/database/database.properties");
                            try {
                                dbprops.load(is);
                            } catch (final IOException ex) {
                                System.err.println("Could not load database properties file!!!  " + ex.getMessage());
                            }
                            String bindServer = dbprops.getProperty("LDAPBindServerUrl");
                            String bindDn = dbprops.getProperty("LDAPBindUser");
                            String password = dbprops.getProperty("LDAPServerPassword");
                            String searchBase = dbprops.getProperty("LDAPSearchBase");
                            String passwordencrypted = dbprops.getProperty("IsLDAPServerPasswordEncrypted");
                            // IsLDAPServerPasswordEncrypted defaults to false when absent; when
                            // true, the stored value is first decoded and then decrypted, in that
                            // order.
                            if (ApplicationUtil.parseBoolean(passwordencrypted, false)) {
                                password = ContentDecipher.decrypt(ContentCipher.decode(password));
                            }

                            uBean.setUserFullName(lid);
                            RoleCheckUtil.createLdapUser(bindServer, bindDn, password, searchBase, lid, uBean);
                            uBean.setUserLdap(true);
                            // This local response shadows the servlet response field inside this
                            // block; a createUser result of "false", in any case, is reported as
                            // exceeding the allowed user count.
                            String response = RoleCheckUtil.createUser(uBean);

                            if (response.equalsIgnoreCase("false")) {
                                RequestStatus requestStatusRecord = new RequestStatus();
                                requestStatusRecord.setRequestSuccess(false);
                                request.setAttribute("passwordwrong", "New User cannot be created, as you have exceeded the allowed User Count. "
                                        + "Please contact your System Administrator");
                                page = "view";
                                return page;
                            }
                        }
                    } else if (ApplicationUtil.isSAMLEnabled.equalsIgnoreCase("true") && (org.apache.commons.lang3.StringUtils.isEmpty(userType) || "S".equalsIgnoreCase(userType))) {
                        SAMLCredential credential
                                = (SAMLCredential) SecurityContextHolder.getContext().getAuthentication().getCredentials();
                        String email = credential.getAttributeAsString("EmailAddress");
                        String userFN = credential.getAttributeAsString("FirstName");
                        String userLN = credential.getAttributeAsString("LastName");

                        uBean.setUserFullName(userFN + " " + userLN);
                        uBean.setUserEmailAddress(email);
                        uBean.setUserSAML(true);
                        String response = RoleCheckUtil.createUser(uBean);
                        if (response.equalsIgnoreCase("false")) {
                            RequestStatus requestStatusRecord = new RequestStatus();
                            requestStatusRecord.setRequestSuccess(false);
                            request.setAttribute("passwordwrong", "New User cannot be created, as you have exceeded the allowed User Count. "
                                    + "Please contact your System Administrator");
                            page = "view";
                            return page;
                        }
                    }
                    
                    // Passes the module resolved from the saved request or Referer on to
                    // processLogin together with the rest of uBean.
                    if (landingModuleKey != null) {
                        uBean.setLandingModulekey(landingModuleKey);
                    }

                    // processLogin returns the stored user; its target becomes the page to open,
                    // unless the target is the logout URL, which marks a user who may not log in.
                    UserVo bean = loginUser.processLogin(uBean);
                    if (canLogin == true) {
                        // The login activity record and the CSRF token are written only on the
                        // canLogin path, after the user VO has been obtained.
                        ApplicationUtil.addUserActivity(request, session, lid, "Login", lid);
                        ApplicationUtil.setCSRFToken(session);
                    }
                    uBean.setUserFullName(bean.getUserFullName());
                    uBean.setUserEmailAddress(bean.getUserEmailAddr());
                    uBean.setCustomTheme(bean.getUserTheme().toLowerCase());
                    // For a denied target, neither the target nor the roleId is copied, and page
                    // stays empty until the check further below sets it to "view".
                    if (!"/j_spring_security_logout".equalsIgnoreCase(bean.getTarget())) {
                        uBean.setTarget(bean.getTarget());
                        uBean.setRoleId(bean.getRoleId());
                        page = bean.getTarget();
                    }
                    // Project scope, plugins, module switches, email settings and database type
                    // are copied onto uBean so pages can read them from the "userDetails" session
                    // attribute.
                    ProjectScopeProvider projectScopeProvider = new ProjectScopeProvider();
                    uBean.setProjectScope(projectScopeProvider.getProjectScope());

                    uBean.setPluginList(PluginService.listPlugins(uBean.getUserId(), true));
                    uBean.setEnableCodesetManager(Authorizer.isEnableCodesetManager());
                    uBean.setEnableReleaseManager(Authorizer.isEnableReleaseManager());
                    uBean.setEnableReferenceDataManager(Authorizer.isEnableReferenceDataManager());
                    uBean.setEnableCodeAutomationTemplate(Authorizer.isEnableCodeAutomationTemplateManager());
                    uBean.setIsEnableDesktopManager(Authorizer.isEnableDesktopManager());
                    
                    uBean.setIsEnableTestManager(Authorizer.isEnableTestManager());
                  uBean.setIsEnableRequirementsManager(Authorizer.isEnableRequirementsManager());
            uBean.setIsEnableReportingManager(Authorizer.isEnableReportingManager());
                    uBean.setIsEnableBusinessGlossaryManager(Authorizer.isEnableBusinessGlossaryManager());
            uBean.setReleaseVersion("v10.2"); 
                    uBean.setEmailProperties(EmailUtil.getEmailProperties());
                    uBean.setConnectedDBType(ADSConnectionPool.getDatabaseType().toString());
                    CatFormLoader catFormLoader = new CatFormLoader();
                    // Forms loaded for "MM" are exposed to the next page as the request attribute
                    // codeGenTemphMap.
                    Map templateModules = catFormLoader.loadForms("MM");
                    request.setAttribute("codeGenTemphMap", templateModules);
                    String language = null;
                    String locale = null;

                    // An unset or unsupported language falls back to the default; the locale is
                    // the text after the first underscore, so "en_US" gives "US", and a value
                    // without an underscore gives the default locale.
                    language = bean.getLanguage();
                    if (!(language != null && LanguageUtil.isValidLanguage(language))) {
                        language = ApplicationConstants.CONST_LANGUAGE_DEFAULT;
                    }
                    if (language.indexOf("_") != -1) {
                        locale = language.substring(language.indexOf("_") + 1);
                    } else {
                        locale = ApplicationConstants.CONST_LOCALE_DEFAULT;
                    }
                    if (bean != null) {
                        // "uservo", "languageBundle" and "userDetails" are stored before the
                        // denial check, so they are set even for a user sent back with a
                        // permissions message.
                        session.setAttribute("uservo", bean);
                    }
                    if (language != null) {
                        session.setAttribute("languageBundle", language);
                    }
                    if (uBean != null) {
                        session.setAttribute("userDetails", uBean);
                    }
                    // A logout-URL target sends the user to the login view with a permissions
                    // message instead of to the application.
                    if ("/j_spring_security_logout".equalsIgnoreCase(bean.getTarget())) {
                        RequestStatus requestStatusRecord = new RequestStatus();
                        requestStatusRecord.setStatusMessage("You do not have the required permissions to login. Please contact your administrator.");
                        page = "view";
                        request.setAttribute("passwordwrong", "You do not have the required permissions to login");
                    }
                }
            } else {
                // Failure path: a false loginResult sets the credentials message, and dbError sets
                // the database message afterwards, so with both set the database text wins.
                // "Error" is set only when one of them applies, and the page is always the logout
                // URL.
                RequestStatus requestStatusRecord = new RequestStatus();
                requestStatusRecord.setRequestSuccess(false);
                if (loginResult == false) {
                    requestStatusRecord.setStatusMessage("We couldnot log you in with the User Name / "
                            + "Password supplied. Please check your User Name / Password.");
                    request.setAttribute("passwordwrong", "Login ID/Password does not exist");
                }
                if (dbError == true) {
                    requestStatusRecord.setStatusMessage("Couldnot connect to the Database. Please check"
                            + " your database settings in application.properties file and Contact your System Administrator");
                    request.setAttribute("passwordwrong", "DB connection problem");
                }
                if (dbError == true || loginResult == false) {
                    request.setAttribute("Error", requestStatusRecord);
                }
                page = "/j_spring_security_logout";
            }
        } else {
            // Reached when licenseAgreement is present but not exactly "true", for example
            // "false".
            RequestStatus requestStatusRecord = new RequestStatus();
            requestStatusRecord.setRequestSuccess(false);
            requestStatusRecord.setStatusMessage("You have to accept the EULA to login into the application");
            request.setAttribute("ERROR", requestStatusRecord);
            page = "view";
        }
        return page;
    }

    // Index 0 is skipped because it holds the URL before the first "?" as split in
    // resolveLandingModuleKey. Each later entry is split at its first "=", so "a=b=c" stores key
    // "a" with value "b=c", and "flag" stores "flag" with an empty value.
    public void shareLinkRequestParams(String[] redirectRequestParams, HttpSession session) {
        for (int i = 1; i < redirectRequestParams.length; i++) {
            if (redirectRequestParams[i] != null) {
                String[] param = redirectRequestParams[i].split("=", 2);
                session.setAttribute(param[0], param.length > 1 ? param[1] : "");
            }
        }
    }

    // Only checks whether a session already exists, without creating one; any existing session
    // counts, whether or not login finished.
    public static boolean isUserLoggedIn(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = null;
        if ((session = request.getSession(false)) == null) {
            return false;
        } else {
            return true;
        }
    }

    /*Description :Renders user to change password page*/
    public String changePasswordForm() {

        // Requires the "userDetails" attribute stored by login(); the id read here does not affect
        // the returned view.
        HttpSession session = request.getSession();
        UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
        String loginUserId = loginUserBean.getUserId();
        return "changePassword";
    }

    /*Description :Changes/Updates password for user*/
    public String changePassword() {
        // On a successful update, the user's entry in SessionRegistry is invalidated and removed
        // from its sessions map. A failed update returns null without setting any request
        // attribute.
        HttpSession session = request.getSession();
        UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
        String loginUserId = loginUserBean.getUserId();
        boolean isUpdated = false;
        String newPassword = request.getParameter("newPwd");
        RoleCheckUtil vaCheck = new RoleCheckUtil();
        isUpdated = vaCheck.updatePassword(newPassword, loginUserId);
        if (isUpdated) {
            SessionRegistry sessionRegistry = SessionRegistry.getInstance();
            SessionEntry entry = sessionRegistry.findSession(loginUserId);
            if (entry != null) {
                entry.invalidate(entry);
                sessionRegistry.sessions.remove(loginUserId);
            }
            request.setAttribute("List", "Password Successfully Changed");
            request.setAttribute("option", "refreshPage");
            return "success";
        } else {
            return null;
        }
    }

    /*Description :Logout user from application*/
    public String logout() {
        // Runs only when a session exists and holds "userDetails". The success message is set only
        // if no earlier message, such as one from a failed login, is already in the request; the
        // security context is cleared last.
        HttpSession session = request.getSession(false);
        RoleCheckUtil vaCheck = new RoleCheckUtil();
        if (session != null) {
            UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
            String userId;
            try {
                if (loginUserBean != null) {
                    userId = loginUserBean.getUserId();
                    if (request.getAttribute("passwordwrong") == null) {
                        request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.successlogout"));
                    }
                    Authorizer.logoutUser(session);
                    vaCheck.clearSessionData(session);
                    response.setHeader("Cache-Control", "no-cache");
                    response.setHeader("Cache-Control", "no-store");
                    SecurityContextHolder.clearContext();
                }
            } catch (Exception e) {
                // An exception during logout is printed, and the cache headers and logout message
                // are still set so the logout view renders.
                e.printStackTrace();
                response.setHeader("Cache-Control", "no-cache");
                response.setHeader("Cache-Control", "no-store");
                if (request.getAttribute("passwordwrong") == null) {
                    request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.successlogout"));
                }
            }
        }
        return "logout";
    }

    /*Description :Logs out the given user, or all users except the current one*/
    public String logoutUsers() {
        // "ALL-Users" is a sentinel that logs out everyone except the caller's session; any other
        // value logs out that single id. With no session or no userId, responsepage is returned
        // without a responseText.
        HttpSession session = request.getSession(false);
        String userId = request.getParameter("userId");
        if (session != null) {
            if (userId != null) {
                try {
                    UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
                    String loginUserId = loginUserBean.getUserId();
                    if (userId.equals("ALL-Users")) {
                        Authorizer.logoutAllUsersExcept(session);
                    } else {
                        Authorizer.logoutUserExceptHandler(userId, session);
                    }
                    request.setAttribute("responseText", "Logout Successfull");
                } catch (Exception e) {
                    e.printStackTrace();
                    request.setAttribute("responseText", "Failed to Logout");
                }
            }
        }
        return "responsepage";
    }

    /*Description :Renders user to login page*/
    public String loginpage() {
        HttpSession session = null;
        String page = "";
        // A user whose session holds UserDetails with a stored target goes straight back to that
        // target; everyone else gets the login view.
        if (isUserLoggedIn(request, response)) {
            session = request.getSession();
            UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
            if (loginUserBean != null) {
                if (loginUserBean.getTarget() != null) {
                    page = loginUserBean.getTarget();
                    return page;
                }
            }
        }
        return "view";
    }

    /*Description :Renewlicense for mapping manager*/
    public String renewLicense() {
        String renewalString = request.getParameter("renewLicString");
        boolean isRenewed = false;
        Authorizer.isLicenseExpired();
        // The assignment inside the condition records the result of loadAuthorization; on success,
        // the expiry notifier job is rescheduled and all sessions are logged out and invalidated.
        // The Boolean result is returned as responseText.
        if (isRenewed = Authorizer.loadAuthorization(renewalString, true)) {
            MappingManager.scheduleLicenseExpiryNotifierJob();
            Authorizer.logoutAndInvalidateAllSessions();
        }
        request.setAttribute("responseText", isRenewed);
        return "responsepage";
    }

    /*Description :Emails the login details of the users registered with the given address*/
    public String forgotPassword() throws IOException {
        String emailAddress = this.model.getMailId();
        RoleCheckUtil userOpratrs = new RoleCheckUtil();
        ArrayList usrLists = userOpratrs.findUsersByEmail(emailAddress);

        // When no user has this address, an HTML notice is written directly to the response; in
        // both branches the method returns null.
        if (usrLists.size() == 0) {
            response.setContentType("text/plain");
            PrintWriter message = response.getWriter();
            message.write("<font size='1'><p style='padding-left: 85px;padding-top:44px'>Email does not exist, Enter valid Email!</a></font>");
        } else {
            UserVo uBean;
            StringBuffer sb = new StringBuffer();
            sb.append("Hello,<br>");
            sb.append("<br>" + "Your Mapping Manager login details are as follows:" + "<br> ");
            for (int i = 0; i < usrLists.size(); i++) {
                uBean = (UserVo) usrLists.get(i);
                sb.append("<br><b>UserId: </b>" + uBean.getUserId()
                        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<b>Password: </b>" + uBean.getUserSecretCode()
                        + "<br>" + "<br>");
            }
            sb.append("Thank You,<br>");
            sb.append("Administrator<br><br>");
            sb.append("<i><b>Note:</b> This is an auto generated email notification and this mailbox is not "
                    + "monitored. Please do not reply to this email.</i> ");
            try {

                EmailContext emailContext = new EmailContext();
                emailContext.setSubject("Mapping Manager Login Details \u2013 DO NOT REPLY");
                emailContext.setEmailContent(sb.toString());
                emailContext.addToEmail(emailAddress);
                EmailUtil.send(emailContext);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, ApplicationUtil.escapeJava("exception occured due to send email to mailID" + emailAddress), e);
            }
        }

        return null;

    }

    public String optionsPopupGrid() {
        String loginUserName = null;
        HttpSession session = request.getSession();
        UserDetails uDBean = (UserDetails) session.getAttribute("userDetails");
        String loginUserId = uDBean.getUserId();
        // The SAML flag and the requested module are echoed back so the popup grid can adjust its
        // layout.
        boolean isSaml = uDBean.isUserSAML();
        String requestModule = request.getParameter("requestedModule");
        boolean isTheFirst = ApplicationUtil.parseBooleanPossible(request.getParameter("firstTime"));
        request.setAttribute("requestedModule", requestModule);
        request.setAttribute("firstTime", isTheFirst);
       
        request.setAttribute("isUserSaml", isSaml);
        loginUserName = LoginDao.getUserNameById(loginUserId);
               // Pending counts are computed only for these three modules, compared
               // case-insensitively. The module key is upper-cased with each whitespace character
               // turned into "_", so "Business Glossary Manager" becomes
               // "BUSINESS_GLOSSARY_MANAGER".
               if ("Mapping Manager".equalsIgnoreCase(requestModule) || "Metadata Manager".equalsIgnoreCase(requestModule) 
                || "Business Glossary Manager".equalsIgnoreCase(requestModule)) {
            String module = requestModule.toUpperCase().replaceAll("\\s", "_");
            int pendingsCount;
            // On the first opening, the workflow query is skipped and -1 is sent as the pending
            // count.
            if (!isTheFirst) {
                new WorkflowAssignmentHelper(uDBean);
                pendingsCount = WorkflowAssignmentHelper.getPendingCount(module, uDBean, null);
            } else {
                pendingsCount = -1;
            }
            request.setAttribute("pendingsCount", pendingsCount);
        }

        request.setAttribute("loginUserName", loginUserName);
        return "popupgrid";
    }

    public String mmSlider() {
        return "slider";
    }

    public String mmPopup() {
        return "mmPopup";
    }

    // Returns the session user's id and the display name looked up through LoginDao as a small
    // JSON text in responseText.
    public String getLoggedUserDetails() {
        HttpSession session = request.getSession();
        UserDetails loginUserBean = (UserDetails) session.getAttribute("userDetails");
        String loginUserId = loginUserBean.getUserId();
        String loginUserName = null;
        loginUserName = LoginDao.getUserNameById(loginUserId);
        String responseJSON = "{\"loginUser\": \"" + loginUserId + "\", \"loginUserName\": \"" + loginUserName + "\"}";
        request.setAttribute("responseText", responseJSON);
        return "responsepage";
    }

    // The saved request is removed from the session so it applies to one login only. The module
    // key comes from its servlet path, or else from the Referer path minus the context path: a
    // Referer path "/app/mm/page" with context path "/app" gives "/mm/page". A malformed Referer
    // is logged, and resolve is called with whatever servletPath already holds.
    private String resolveLandingModuleKey(HttpSession session) {
        String landingModuleKey = null;
        DefaultSavedRequest defaultSavedRequest = (DefaultSavedRequest) session.getAttribute("RedirectURl");
        session.removeAttribute("RedirectURl");
        String servletPath = null;
        String redirectUrlParams = null;
        if (!Objects.isNull(defaultSavedRequest)) {
            redirectUrlParams = defaultSavedRequest.getRedirectUrl();
            servletPath = defaultSavedRequest.getServletPath();
            landingModuleKey = LandingModuleResolver.resolve(servletPath);
        }
        if (Objects.isNull(landingModuleKey) && !Objects.isNull(request.getHeader("Referer"))) {
            redirectUrlParams = request.getHeader("Referer");
            try {
                URL referringLink = new URL(redirectUrlParams);
                servletPath = org.apache.commons.lang3.StringUtils.substringAfter(referringLink.getPath(), request.getContextPath());
            } catch (MalformedURLException ex) {
                Logger.getLogger(LoginServlet.class.getName()).log(Level.SEVERE, null, ex);
            }
            landingModuleKey = LandingModuleResolver.resolve(servletPath);

        }
        if (!Objects.isNull(landingModuleKey)) {
            // The URL is split on both "?" and "&", so ".../page?id=7&tab=map" gives the URL part,
            // "id=7" and "tab=map". shareLinkRequestParams then skips the first part and stores
            // the others as session attributes.
            String[] redirectRequestParams = redirectUrlParams.split("&|\\?");
            shareLinkRequestParams(redirectRequestParams, session);
        }
        return landingModuleKey;
    }
}
