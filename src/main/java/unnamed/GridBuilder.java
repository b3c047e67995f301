/*
 * build reads the table once: a header row, then each table row's values in column order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.ads.xpath.db.XDBTable;

/** Turns an XML table into grid rows: the header row of column names, then the values. */
public class GridBuilder {
	public final List<GridColumn> columns = new ArrayList<GridColumn>();

	public List<List<String>> build(XDBTable table) {
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> head = new ArrayList<String>();
		for (int c = 0; c < table.getColCount(); c++) {
			GridColumn gc = c < columns.size() ? columns.get(c) : null;
			// A configured column with a nonempty header replaces the table's name at that
			// position; positions past the end of columns keep the table's name.
			head.add(gc != null && !gc.header.isEmpty() ? gc.header : table.getColumns().get(c));
		}
		rows.add(head);
		for (int r = 0; r < table.getRowCount(); r++) {
			List<String> row = new ArrayList<String>();
			for (int c = 0; c < table.getColCount(); c++) {
				row.add(table.getValue(r, c));
			}
			rows.add(row);
		}
		return rows;
	}
}
