package unnamed;

import java.util.Properties;

/**
 * Sends e-mail through the custom command of the e-mail preferences (it reads the body).
 */
public class CustomCommandEmailService extends CommandEmailService {

	private final Properties emailProperties;

	public CustomCommandEmailService(Properties emailProperties) {
		this.emailProperties = emailProperties;
	}

	@Override
	String preference() {
		return "custom";
	}

	@Override
	boolean wholeMessage() {
		return false;
	}

	/** The settings it was built with. */
	@Override
	Properties settings() {
		return emailProperties;
	}
}
