package unnamed;

/** A column of a preview grid: its header (empty: the table's column name) and width. */
public class GridColumn {
	public String header = "";
	public int width = 100;
}
