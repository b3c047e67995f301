package unnamed;

/**
 * A database object named "owner.name" (a synonym as selected in a scan), with the object it
 * points to once resolved.
 */
public class ObjectReference {

	private String owner;

	private String name;

	private String tableOwner;

	private String tableName;

	/**
	 * Splits at the last dot: "HR.EMP_SYN" gives owner HR and name EMP_SYN; without a dot the owner
	 * is null.
	 */
	public ObjectReference(String qualifiedName) {
		int dot = qualifiedName.lastIndexOf('.');
		owner = dot < 0 ? null : qualifiedName.substring(0, dot);
		name = qualifiedName.substring(dot + 1);
		tableOwner = owner;
		tableName = name;
	}

	public String getOwner() {
		return owner;
	}

	public String getSchema() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public String getSynonymOwner() {
		return owner;
	}

	public String getSynonymName() {
		return name;
	}

	public String getTableOwner() {
		return tableOwner;
	}

	public String getTableName() {
		return tableName;
	}
}
