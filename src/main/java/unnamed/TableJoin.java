package unnamed;

/**
 * A table joined to an object table: the joined table's id column equals the object table's column.
 */
public class TableJoin {

	public final ObjectTable table;
	public final String column;

	public TableJoin(ObjectTable table, String column) {
		this.table = table;
		this.column = column;
	}
}
