package unnamed;

/** A cell of a grid sent for export: its text and how many columns/rows it spans (0: none). */
public class GridCell {
	public String text = "";
	public int colSpan;
	public int rowSpan;
}
