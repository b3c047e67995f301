package unnamed;

/** A system as the report option panels list it: its id and name. */
public class SystemEntry {
	public int id;
	public String name;

	public SystemEntry(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
