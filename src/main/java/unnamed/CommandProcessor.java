/*
 * Splits one console line into a lowercased verb and its arguments, and answers it from the
 * console context or a ColumnIndexResolver. The answer is wrapped in a request status whose user
 * object is the print or clear JSON. The context is the only state kept between calls: set writes
 * into it, and get and whoami read it back. writeResponse is the last step: it stamps the command
 * onto the response JSON and sends it to the stream as UTF-8.
 */
package unnamed;

import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.RequestStatus;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The system manager console: one command per call, words separated by blanks, run for the user
 * of the context. Commands: help, whoami, systems, environments SYSTEM, tables SYSTEM ENVIRONMENT,
 * columns SYSTEM ENVIRONMENT TABLE, set NAME VALUE, get NAME, clear. The result is a JSON object
 * {action: print|clear, data: text} carried as the status's user object.
 */
public class CommandProcessor {

	private static final String HELP = "help | whoami | systems | environments <system> | tables <system> <environment> | "
			+ "columns <system> <environment> <table> | set <name> <value> | get <name> | clear";

	/**
	 * A success status where the same text is both the status message and the printed data.
	 */
	private static RequestStatus print(String text) {
		RequestStatus status = new RequestStatus(true, text);
		status.setUserObject(new JSONObject().put("action", "print").put("data", text));
		return status;
	}

	/**
	 * The same JSON shape as print but with a false status, so the console still prints the text
	 * while the caller sees a failure.
	 */
	private static RequestStatus fail(String text) {
		RequestStatus status = new RequestStatus(false, text);
		status.setUserObject(new JSONObject().put("action", "print").put("data", text));
		return status;
	}

	public static RequestStatus process(String command, ConsoleContext context, String tokenType, String accessToken) {
		// A blank or empty command still splits into one empty word, so remove(0) cannot fail and
		// the verb becomes "". For example, "  tables  HR  DEV " gives tables, HR and DEV.
		List<String> words = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
		// Only the verb is lowercased; the arguments keep their case for the lookups and for set.
		String verb = words.remove(0).toLowerCase();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		switch (verb) {
		case "":
			return print("");
		case "help":
			return print(HELP);
		case "whoami":
			// String.valueOf prints "null" when no USER_NAME entry was ever added.
			return print(String.valueOf(context.get("USER_NAME")));
		case "clear":
			RequestStatus status = new RequestStatus(true, "");
			status.setUserObject(new JSONObject().put("action", "clear").put("data", ""));
			return status;
		case "set":
			if (words.size() < 2) {
				return fail("Usage: set <name> <value>");
			}
			// The value is every word after the name joined by single blanks, so "set greeting
			// hello   world" stores "hello world". Setting an existing name replaces its value.
			context.add(new ContextEntry(words.get(0), String.join(" ", words.subList(1, words.size()))));
			// The echo reads the value back from the context instead of reusing the joined words.
			return print(words.get(0) + " = " + context.get(words.get(0)));
		case "get":
			// Words after the name are ignored, and an unknown name prints "null".
			return words.isEmpty() ? fail("Usage: get <name>") : print(String.valueOf(context.get(words.get(0))));
		case "systems": {
			List<String> names = new ArrayList<>();
			for (Object system : resolver.getAllSystems()) {
				// Each element the resolver returns is cast to SystemDetailsVO, and one system
				// name is printed per line.
				names.add(((SystemDetailsVO) system).getSystemName());
			}
			return print(String.join("\n", names));
		}
		case "environments":
			// The system argument is passed through PassiveArchiveLookup.resolveSystemId first,
			// and that result is what the environment lookup receives.
			return words.isEmpty() ? fail("Usage: environments <system>")
					: print(String.join("\n", resolver.getEnvironmentNamesBySystemId(new PassiveArchiveLookup().resolveSystemId(words.get(0)))));
		case "tables": {
			if (words.size() < 2) {
				return fail("Usage: tables <system> <environment>");
			}
			List<String> names = new ArrayList<>();
			for (TablesVo table : resolver.getSysEnvTables(words.get(0), words.get(1))) {
				names.add(table.getTableName());
			}
			return print(String.join("\n", names));
		}
		case "columns": {
			if (words.size() < 3) {
				return fail("Usage: columns <system> <environment> <table>");
			}
			List<String> names = new ArrayList<>();
			for (TableColumnVo column : resolver.getColumns(words.get(0), words.get(1), words.get(2))) {
				// Prints one line per column as the name, a blank, then the data type. A null type
				// leaves only the name and a trailing blank, e.g. "ID ".
				names.add(column.getColumnName() + " " + (column.getColumnDataType() == null ? "" : column.getColumnDataType()));
			}
			return print(String.join("\n", names));
		}
		default:
			// The message echoes the lowercased verb, followed by the whole help line.
			return fail("Unknown command: " + verb + ". " + HELP);
		}
	}

	/** Writes the JSON response (with the command it answers) to the stream. */
	public static void writeResponse(JSONObject response, OutputStream out, String command) throws java.io.IOException {
		// This changes the caller's JSON object itself by adding the command key before
		// serialising it.
		response.put("command", command);
		out.write(response.toString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
