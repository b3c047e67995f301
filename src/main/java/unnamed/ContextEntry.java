package unnamed;

/** A named value kept in a console context. */
public class ContextEntry {

	private final String name;
	private final Object value;

	public ContextEntry(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
