package unnamed;

import com.brivonix.util.DBProperties;

/**
 * Where beeline runs: the cluster host reached over SSH (host, SSH port, login user) and the
 * Hive connection details of the environment.
 */
public class BeelineSession {

	final DBProperties properties;

	final String host;

	final int sshPort;

	final String user;

	private BeelineSession(DBProperties properties) {
		this.properties = properties;
		this.host = properties.getDatabaseHost();
		this.sshPort = properties.getSshPort() > 0 ? properties.getSshPort() : 22;
		this.user = properties.getUserName();
	}

	public static BeelineSession create(DBProperties properties) {
		return new BeelineSession(properties);
	}

	String target() {
		return user == null || user.isEmpty() ? host : user + "@" + host;
	}
}
