/*
 * Holds three credentials: an LDAP password, a JKS pass code and a SAML certificate alias pass
 * code. Each setter converts its configured value by calling ContentCipher.decode and then
 * ContentDecipher.decrypt, in that order, and stores only the result. The getters return that
 * converted value.
 */
package com.brivonix.resourcemanager.servlets;

import unnamed.ContentDecipher;
import unnamed.ContentCipher;

public class AMMSpringLDAPPasswordDecoder {
		
	private String ldapPassword;
	private String jksPassCode;
	private String samlCertAliasPassCode;
	
	public String getJksPassCode() {
		return jksPassCode;
	}
	/**
	 * Each call decodes its argument again, so this setter, like the other two, expects the
	 * encoded form every time and not a value read back from the getter.
	 */
	public void setJksPassCode(String jksPassCode) {
		jksPassCode=ContentCipher.decode(jksPassCode);
		jksPassCode=ContentDecipher.decrypt(jksPassCode);
		this.jksPassCode = jksPassCode;
	}
	public String getSamlCertAliasPassCode() {
		return samlCertAliasPassCode;
	}
	public void setSamlCertAliasPassCode(String samlCertAliasPassCode) {
		samlCertAliasPassCode=ContentCipher.decode(samlCertAliasPassCode);
		samlCertAliasPassCode=ContentDecipher.decrypt(samlCertAliasPassCode);
		this.samlCertAliasPassCode = samlCertAliasPassCode;
	}
	

	public String getLdapPassword() {
		return ldapPassword;
	}
	public void setLdapPassword(String ldapPassword) {
		ldapPassword=ContentCipher.decode(ldapPassword);
		ldapPassword=ContentDecipher.decrypt(ldapPassword);
		this.ldapPassword = ldapPassword;
	}
	
}
