/*
 * Parses an export grid's XML with parseXml, filling the public flags, column widths and data
 * rows, and keeps the root element so buildCells can read the head or foot lines later. parseXml
 * must run first; before it, buildCells returns an empty array.
 */
package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A client grid sent for export as XML: &lt;rows profile="color|full_color|gray|..." header="true"
 * footer="true" without_header="true"&gt; with &lt;head&gt;&lt;columns&gt;&lt;column width=".."
 * colspan=".." rowspan=".."&gt;title&lt;/column&gt;... (one &lt;columns&gt; per header line),
 * &lt;row&gt;&lt;cell&gt;value&lt;/cell&gt;...&lt;/row&gt; for the data, and an optional &lt;foot&gt; like &lt;head&gt;.
 */
public class GridConfig {

	public String colorMode = "";
	public int[] columnWidths = new int[0];
	public boolean skipMerge;
	public boolean hasHeaderImage;
	public boolean hasFooterImage;
	/** The data rows, as the texts of their cells. */
	public List<String[]> rows = new ArrayList<>();

	private Element root;

	public void parseXml(String gridXml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature any DOCTYPE in the input makes parsing fail, so no DTD is loaded.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(gridXml)));
		root = document.getDocumentElement();
		// Absent attributes read as empty text, so a missing profile leaves colorMode empty and a
		// missing flag is false.
		colorMode = root.getAttribute("profile");
		skipMerge = "true".equalsIgnoreCase(root.getAttribute("without_header"));
		hasHeaderImage = "true".equalsIgnoreCase(root.getAttribute("header"));
		hasFooterImage = "true".equalsIgnoreCase(root.getAttribute("footer"));
		GridCell[][] head = buildCells("head");
		// The number of widths is the cell count of the first header line; with no head there are
		// none.
		columnWidths = new int[head.length == 0 ? 0 : head[0].length];
		NodeList columns = root.getElementsByTagName("column");
		// Widths come from column elements anywhere in the document, in document order, and
		// anything but plain digits gives 100: widths 120, abc and 80 over a three-cell first line
		// give 120, 100, 80.
		for (int i = 0; i < columnWidths.length && i < columns.getLength(); i++) {
			String width = ((Element) columns.item(i)).getAttribute("width");
			columnWidths[i] = width.matches("[0-9]+") ? Integer.parseInt(width) : 100;
		}
		for (Element row : children(root, "row")) {
			List<String> cells = new ArrayList<>();
			for (Element cell : children(row, "cell")) {
				// Data cell text is kept untrimmed, unlike header cells.
				cells.add(cell.getTextContent());
			}
			rows.add(cells.toArray(new String[0]));
		}
	}

	private static List<Element> children(Node parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static int span(Element e, String name) {
		String value = e.getAttribute(name);
		// Only plain digits count; a missing, signed or other value gives 0, and digits beyond the
		// int range make parseInt throw.
		return value.matches("[0-9]+") ? Integer.parseInt(value) : 0;
	}

	/** The header ("head") or footer ("foot") lines of the grid as cells, one line per &lt;columns&gt;. */
	public GridCell[][] buildCells(String section) {
		List<Element> sections = root == null ? new ArrayList<>() : children(root, section);
		// Only the first head or foot element is read, and each of its columns lines may hold a
		// different number of cells.
		List<Element> lines = sections.isEmpty() ? new ArrayList<>() : children(sections.get(0), "columns");
		GridCell[][] cells = new GridCell[lines.size()][];
		for (int i = 0; i < lines.size(); i++) {
			List<Element> columns = children(lines.get(i), "column");
			cells[i] = new GridCell[columns.size()];
			for (int j = 0; j < columns.size(); j++) {
				GridCell cell = new GridCell();
				cell.text = columns.get(j).getTextContent().trim();
				cell.colSpan = span(columns.get(j), "colspan");
				cell.rowSpan = span(columns.get(j), "rowspan");
				cells[i][j] = cell;
			}
		}
		return cells;
	}
}
