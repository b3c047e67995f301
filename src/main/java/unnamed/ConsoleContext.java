package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The named values of a console session (user, variables set with "set"); kept in the HTTP session. */
public class ConsoleContext implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Map<String, Object> entries = new LinkedHashMap<>();

	public void add(ContextEntry entry) {
		entries.put(entry.getName(), entry.getValue());
	}

	public Object get(String name) {
		return entries.get(name);
	}

	public Map<String, Object> getEntries() {
		return entries;
	}
}
