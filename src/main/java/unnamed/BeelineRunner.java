package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Runs beeline on a cluster host with the system's ssh and scp clients (non-interactive, key
 * based): copies scripts to the login user's home folder, runs commands and removes scripts.
 */
public class BeelineRunner {

	private static final Logger logger = Logger.getLogger(BeelineRunner.class);

	private static final BeelineRunner INSTANCE = new BeelineRunner();

	private static final long TIMEOUT_MINUTES = 30;

	public static BeelineRunner getInstance() {
		return INSTANCE;
	}

	private static String[] options(String portFlag, BeelineSession session) {
		return new String[] { portFlag, String.valueOf(session.sshPort), "-o", "BatchMode=yes", "-o", "ConnectTimeout=15" };
	}

	/** Exit code, standard output and standard error of a local process; text, when given, is its standard input. */
	private static Object[] run(List<String> command, File input, String text) {
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
			if (input != null)
				builder.redirectInput(input);
			Process process = builder.start();
			ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
			Thread errors = new Thread(() -> copy(process.getErrorStream(), err));
			errors.start();
			Thread output = new Thread(() -> copy(process.getInputStream(), out));
			output.start();
			if (text != null)
				try (OutputStream in = process.getOutputStream()) {
					in.write(text.getBytes("UTF-8"));
				} catch (Exception ignored) {
					// the process ended
				}
			if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES))
				process.destroyForcibly();
			errors.join();
			output.join();
			return new Object[] { process.isAlive() ? -1 : process.exitValue(), out.toString("UTF-8"), err.toString("UTF-8") };
		} catch (Exception e) {
			return new Object[] { -1, "", String.valueOf(e.getMessage()) };
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (Exception ignored) {
			// the process ended
		}
	}

	private static Object[] ssh(BeelineSession session, String remoteCommand, File input, String text) {
		List<String> command = new ArrayList<String>(Arrays.asList("ssh"));
		command.addAll(Arrays.asList(options("-p", session)));
		command.add(session.target());
		command.add(remoteCommand);
		return run(command, input, text);
	}

	/** Copies the local script to the host as contextId with scp. */
	public boolean copyScript(BeelineSession session, String scriptPath, String contextId) {
		List<String> command = new ArrayList<String>(Arrays.asList("scp"));
		command.addAll(Arrays.asList(options("-P", session)));
		command.add(scriptPath);
		command.add(session.target() + ":" + contextId);
		Object[] result = run(command, null, null);
		if ((Integer) result[0] != 0)
			logger.warn("scp of " + contextId + " failed: " + result[2]);
		return (Integer) result[0] == 0;
	}

	/** Copies the local script to the host by piping it through ssh. */
	public boolean copyScriptAlternate(BeelineSession session, String scriptPath, String contextId) {
		if (scriptPath == null || !new File(scriptPath).isFile())
			return false;
		return (Integer) ssh(session, "cat > '" + contextId.replace("'", "") + "'", new File(scriptPath), null)[0] == 0;
	}

	public void removeScript(BeelineSession session, String contextId) {
		ssh(session, "rm -f '" + contextId.replace("'", "") + "'", null, null);
	}

	/**
	 * Runs the command on the host; the XML part of its output (from the first '<' when
	 * xmlOnly) is returned inside a root element of the given name.
	 */
	public String executeCommand(BeelineSession session, String command, String rootElement, boolean xmlOnly) {
		Object[] result = ssh(session, command, null, null);
		String output = (String) result[1];
		if (xmlOnly && output.indexOf('<') >= 0)
			output = output.substring(output.indexOf('<'));
		if ((Integer) result[0] != 0)
			logger.warn("beeline on " + session.host + " ended with " + result[0] + ": " + result[2]);
		return "<" + rootElement + ">" + output + "</" + rootElement + ">";
	}

	/** "true`..." when beeline lists the databases, else "false`" and its error output; beeline reads the password from its standard input. */
	public String testConnection(BeelineSession session) {
		String principal = session.properties.getKerberosPrincipal() == null || session.properties.getKerberosPrincipal().trim().isEmpty() ? ""
				: ";principal=" + session.properties.getKerberosPrincipal().trim();
		String command = "beeline -u " + quote(session.properties.getUrl() + principal) + " -n " + quote(session.properties.getUserName())
				+ " -w /dev/stdin -e 'show databases'";
		Object[] result = ssh(session, command, null, String.valueOf(session.properties.getSecretCode()));
		return (Integer) result[0] == 0 ? "true`Connection successful" : "false`" + String.valueOf(result[2]).trim();
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
	}
}
