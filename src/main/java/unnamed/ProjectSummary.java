package unnamed;

/** A project as the report option panels list it: its id and name. */
public class ProjectSummary {
	public int id;
	public String name;

	public ProjectSummary(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
