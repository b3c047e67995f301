package unnamed;

/**
 * One assignment of a mapping (a MAPPING_STATUS row): the user, the role (responsibles) and its
 * state, with the assignment changes, CC list and extra content of the assignment mail.
 */
public class MapAssignment {
	public int mapId;
	public int projectId;
	public String userId;
	public String responsibles;
	public String status;
	public String assignmentChanges;
	public String emailCcList;
	public String emailExtraContent;
	public String lastUpdatedBy;
}
