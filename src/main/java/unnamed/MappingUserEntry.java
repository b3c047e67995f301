package unnamed;

/** A user picked on the assignment tab: "Full Name(userId)", state, role, and whether to mail them. */
public class MappingUserEntry {
	public final String userName;
	public final String status;
	public final String responsible;
	public final boolean selected;

	public MappingUserEntry(String userName, String status, String responsible, boolean selected) {
		this.userName = userName;
		this.status = status;
		this.responsible = responsible;
		this.selected = selected;
	}
}
