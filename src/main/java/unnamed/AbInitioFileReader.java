package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads the column mappings of an Ab Initio graph exported as XML: every element that names a
 * source or target column (attributes sourceColumnName / targetColumnName, with the other
 * specification row properties such as sourceTableName, targetTableName, businessRule) is one row,
 * as a map of its attributes, in document order.
 */
public class AbInitioFileReader {

	@SneakyThrows
	public LinkedList<Map<String, String>> readFile(String directory, String fileName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList elements = factory.newDocumentBuilder().parse(new File(directory, fileName)).getElementsByTagName("*");
		LinkedList<Map<String, String>> rows = new LinkedList<>();
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (element.hasAttribute("sourceColumnName") || element.hasAttribute("targetColumnName")) {
				Map<String, String> row = new LinkedHashMap<>();
				NamedNodeMap attributes = element.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					row.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
