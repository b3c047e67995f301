package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Chooses the Spring security files of WEB-INF/configuration/security from the configured login
 * mechanisms: common.xml always; web-saml.xml, web-ldap.xml or web-db.xml for the web pages (the
 * first of SAML, LDAP the mechanism names, else DB); ldap-context.xml when
 * either mechanism names LDAP; webservice-ldap.xml or webservice-db.xml when a web-service
 * mechanism is set.
 */
public class SecurityConfigLocator {

	private final String securityConfigPath;
	private final String webAuthMethod;
	private final String webServiceAuthMethod;
	private final String separator;

	/** The chosen files, relative to the webapp root, in loading order. */
	public final List<String> configPaths = new ArrayList<>();

	public SecurityConfigLocator(String securityConfigPath, String webAuthMethod, String webServiceAuthMethod, String separator) {
		this.securityConfigPath = securityConfigPath;
		this.webAuthMethod = StringUtils.trimToEmpty(webAuthMethod).toUpperCase();
		this.webServiceAuthMethod = StringUtils.trimToEmpty(webServiceAuthMethod).toUpperCase();
		this.separator = separator;
	}

	public void locate() {
		configPaths.clear();
		add("common.xml");
		if (webAuthMethod.contains("SAML")) {
			add("web-saml.xml");
		} else if (webAuthMethod.contains("LDAP")) {
			add("web-ldap.xml");
		} else {
			add("web-db.xml");
		}
		if (webAuthMethod.contains("LDAP") || webServiceAuthMethod.contains("LDAP")) {
			add("ldap-context.xml");
		}
		if (!webServiceAuthMethod.isEmpty()) {
			add(webServiceAuthMethod.contains("LDAP") ? "webservice-ldap.xml" : "webservice-db.xml");
		}
	}

	private void add(String file) {
		configPaths.add(securityConfigPath + separator + file);
	}
}
