/*
 * Returns an empty table when the source has no location or the location is not an existing file.
 * Otherwise it parses the file with DOCTYPE declarations refused, evaluates the XPath, and turns
 * each matched node into a row. @SneakyThrows lets parser and XPath exceptions propagate without
 * being declared.
 */
package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ads.xpath.db.XDBTable;

import lombok.SneakyThrows;

/**
 * Reads the elements at an XPath of an environment's XML data file as a table: one row per
 * element, one column per attribute and per child element holding text.
 */
public class XsdTableLoader {
	@SneakyThrows
	public static XDBTable load(XsdSource source, String xpath) {
		XDBTable table = new XDBTable();
		if (source.getLocation() == null || !new File(source.getLocation()).isFile()) {
			return table;
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new File(source.getLocation()));
		// Runs of slashes collapse, then a leading "/" becomes "//", so "/orders//order" is
		// evaluated as "//orders/order" and matches anywhere in the document.
		String path = xpath.replaceAll("/+", "/");
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path.startsWith("/") ? "/" + path : path, doc, XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, String> values = new LinkedHashMap<String, String>();
			Node n = nodes.item(i);
			NamedNodeMap attrs = n.getAttributes();
			for (int a = 0; attrs != null && a < attrs.getLength(); a++) {
				values.put(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue());
			}
			NodeList children = n.getChildNodes();
			for (int c = 0; c < children.getLength(); c++) {
				// Only child elements with no element descendants count; a later value with the
				// same name overwrites an earlier one, keeping its first position.
				if (children.item(c) instanceof Element && ((Element) children.item(c)).getElementsByTagName("*").getLength() == 0) {
					values.put(children.item(c).getNodeName(), children.item(c).getTextContent());
				}
			}
			table.addRow(values);
		}
		return table;
	}
}
