/*
 * Runs an in-memory UnboundID directory on a free loopback port and restarts the application with
 * settings that switch login to LDAP against it. jdoe belongs to the group named as the admin
 * group, and the first test expects the session user to carry the Administrator role and a USERS
 * row filled from the directory's mail and name attributes. A second test adds a user without name
 * attributes at run time; a third checks that login with no arguments still yields the database
 * user admin. After the class the application restarts with an empty settings map and the
 * directory stops.
 */
package com.ads.configurations.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.zalnorex.mm.util.AppTestSupport;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login against a directory (an UnboundID in-memory directory stands in for it). */
public class CustomLdapAuthenticationProviderTest {

	/**
	 * Shared by setup, the name-less user test and teardown; a test adds entries to it, so its
	 * content grows during the class.
	 */
	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "admin-secret");
		// Port 0 lets the listener take any free port, which is read back through getListenPort
		// for the bind URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		// With no schema the directory does not check entries against their object classes, so the
		// name attribute can be put on inetOrgPerson entries.
		config.setSchema(null);
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
		directory.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe",
				"name: John Doe", "displayName: John Doe", "mail: jdoe@example.com", "userPassword: jdoe-secret");
		directory.add("dn: cn=mmadmins,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: mmadmins",
				"member: uid=jdoe,ou=people,dc=example,dc=com");
		// Listening must start before the restart, because the port only exists once the listener
		// is up and it goes into LDAPBindServerUrl.
		directory.startListening();
		// LDAPAdminGroupName names the group's cn, and jdoe is a member of that group; the role
		// check in the first test depends on this.
		AppTestSupport.restart(Map.of("WebAuthenticationMechanism", "LDAP",
				"LDAPBindServerUrl", "ldap://localhost:" + directory.getListenPort(),
				"LDAPBindUser", "cn=admin,dc=example,dc=com", "LDAPServerPassword", "admin-secret",
				"LDAPSearchBase", "dc=example,dc=com", "LDAPLoginAttribute", "uid", "LDAPAdminGroupName", "mmadmins"));
	}

	@AfterClass
	public static void stopDirectory() {
		// The application is brought back to its default settings first, then the directory it
		// pointed at is shut down.
		AppTestSupport.restart(Map.of());
		directory.shutDown(true);
	}

	@Test
	public void aDirectoryUserLogsInAndIsAddedToTheUsers() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login("jdoe", "jdoe-secret");
		UserDetails user = (UserDetails) client.session().getAttribute("userDetails");
		assertEquals("jdoe", user.getUserId());
		assertTrue(user.isUserLdap());
		assertTrue(user.getRoles().toString(), user.getRoles().contains("Administrator"));
		try (Connection c = AppTestSupport.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT EXTERNAL_USER, USER_EMAIL_ADDR, USER_FULL_NAME FROM USERS WHERE USER_ID = 'jdoe'")) {
			assertTrue(rs.next());
			// A directory user is expected to be stored with EXTERNAL_USER L; the users inserted
			// by hand in the pre-authentication test use D.
			assertEquals("L", rs.getString(1));
			assertEquals("jdoe@example.com", rs.getString(2));
			assertEquals("John Doe", rs.getString(3));
		}
	}

	/** A directory entry without a name attribute still logs in. */
	@Test
	public void aDirectoryUserWithoutNameLogsIn() throws Exception {
		// This entry has no name, displayName or mail attribute, only cn and sn, which is the case
		// under test.
		directory.add("dn: uid=nnoname,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: nnoname", "cn: No Name", "sn: Name",
				"userPassword: nn-secret");
		// The new user is added to the admin group so it gets a role like jdoe and the login is
		// not refused for lack of one.
		directory.modify("dn: cn=mmadmins,ou=groups,dc=example,dc=com", "changetype: modify", "add: member", "member: uid=nnoname,ou=people,dc=example,dc=com");
		assertEquals("nnoname", ((UserDetails) AppTestSupport.login("nnoname", "nn-secret").session().getAttribute("userDetails")).getUserId());
	}

	@Test
	public void theDatabaseAdministratorStillLogsIn() {
		AppTestSupport.Client client = AppTestSupport.login();
		assertEquals("admin", ((UserDetails) client.session().getAttribute("userDetails")).getUserId());
	}
}
