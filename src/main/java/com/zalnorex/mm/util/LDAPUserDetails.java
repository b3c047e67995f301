/*
 * Builds a Spring Security user from an LDAP entry: the entry's DN, its password attribute when
 * present, a username combining uid and name, the authorities supplied by the caller and, when the
 * context holds a password-policy response, the expiry time and remaining grace logins.
 * mapUserToContext is overridden with an empty body, so nothing is written back to the directory.
 */
package com.zalnorex.mm.util;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.ldap.ppolicy.PasswordPolicyControl;
import org.springframework.security.ldap.ppolicy.PasswordPolicyResponseControl;
import org.springframework.security.ldap.userdetails.LdapUserDetailsImpl;
import org.springframework.security.ldap.userdetails.LdapUserDetailsMapper;

@SuppressWarnings("deprecation")
public class LDAPUserDetails extends LdapUserDetailsMapper {

	private final Log logger = LogFactory.getLog(LDAPUserDetails.class);
	private String passwordAttribute = "userPassword";
	private String rolePrefix = "ROLE_";
	private String[] roleNameAttributes = null;
	private boolean rolePrefixEnabled = true;

	@Override
	public UserDetails mapUserFromContext(DirContextOperations ctx,
			String username, Collection<? extends GrantedAuthority> authorities) {
		String dn = ctx.getNameInNamespace();

		logger.debug("Mapping user details from context with DN: " + dn);

		LdapUserDetailsImpl.Essence essence = new LdapUserDetailsImpl.Essence();
		essence.setDn(dn);

		// The attribute is read as an object and converted by the inherited mapPassword; when it
		// is absent the password is left unset.
		Object passwordValue = ctx.getObjectAttribute(passwordAttribute);

		if (passwordValue != null) {
			essence.setPassword(mapPassword(passwordValue));
		}

		// The user name is built as "<uid>,<name>" from the attribute values
		String uidValue = ctx.getStringAttribute("uid");
		String nameValue = ctx.getStringAttribute("name");
		// uid falls back to the login name and name to an empty string, both trimmed: a uid of "
		// jdoe " with no name gives "jdoe,".
		String usernameToSet = (uidValue == null ? username.trim() : uidValue.trim())+","+(nameValue == null ? "" : nameValue.trim());
		essence.setUsername(usernameToSet);
		for (GrantedAuthority authority : authorities) {
			essence.addAuthority(authority);
		}

		// The value under the password-policy OID is cast to the response control; when none is
		// present, expiry and grace-login values stay at their defaults.
		PasswordPolicyResponseControl ctrl = (PasswordPolicyResponseControl) ctx
				.getObjectAttribute(PasswordPolicyControl.OID);

		if (ctrl != null) {
			essence.setTimeBeforeExpiration(ctrl.getTimeBeforeExpiration());
			essence.setGraceLoginsRemaining(ctrl.getGraceLoginsRemaining());
		}

		return essence.createUserDetails();
	}
	
	@Override
	public void mapUserToContext(UserDetails user, DirContextAdapter ctx) {
		
	}
	
}
