package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What the model file loaders (ERwin, CWM, XSD, JSON, DSV, Access) share: the environment of a
 * system, its tables and columns stamped with the loading user, the choice of tables
 * (selectedOrExisting: with deferScan the tables already in the environment, which are marked,
 * else the tables picked to load), and safe XML reading.
 */
public class EnvironmentFileLoader {

	public static DBEnvironment environment(int systemId, String environmentName, String userId, DBEnvironment.DatabaseType type) {
		DBEnvironment environment = new DBEnvironment(environmentName);
		environment.setEnvironmentType(type);
		environment.setRefreshedBy(userId);
		new DBSystem(systemId).addEnvironment(environment);
		return environment;
	}

	/** Entries like "NAME", "NAME (SCHEMA)" or "/PATH/NAME" compare by their name part. */
	public static boolean listed(List names, DBTable table) {
		if (names == null)
			return false;
		for (Object item : names) {
			String entry = String.valueOf(item).trim();
			String name = entry.indexOf('(') > 0 ? entry.substring(0, entry.indexOf('(')).trim() : entry;
			if (name.equalsIgnoreCase(table.getTableName()) || name.equalsIgnoreCase(table.getDeclarationPath()))
				return true;
		}
		return false;
	}

	/**
	 * Adds the table when it is to be loaded: with deferScan every table (its columns dropped, the
	 * tables already loaded marked checked), else only the selected ones.
	 */
	public static void add(DBEnvironment environment, DBTable table, boolean deferScan, List selectedOrExisting) {
		if (deferScan) {
			table.getColumnMap().clear();
			if (listed(selectedOrExisting, table))
				table.setExistence("checked=\"1\"");
		} else if (selectedOrExisting != null && !listed(selectedOrExisting, table)) {
			return;
		}
		environment.addTable(table);
	}

	public static DBTable table(String name, String userId, Calendar now) {
		DBTable table = new DBTable(name);
		table.setCreatedBy(userId);
		table.setCreatedDateTime(now);
		table.setLastModifiedBy(userId);
		table.setLastModifiedDateTime(now);
		table.setValid(true);
		return table;
	}

	public static DBColumn column(DBTable table, String name, String datatype, String userId, Calendar now) {
		DBColumn column = new DBColumn(name);
		column.setDatatype(datatype);
		column.setCreatedBy(userId);
		column.setCreatedDatetime(now);
		column.setLastModifiedBy(userId);
		column.setLastModifiedDatetime(now);
		column.setValid(true);
		column.setNullableFlag(true);
		column.setInsertOrder(table.getColumnMap().size() + 1);
		column.setTable(table);
		column.setDeclarationPath(table.getDeclarationPath());
		table.addColumn(column);
		return column;
	}

	/** Parses an XML file; external DTDs and entities are not read. */
	public static Element parse(String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
	}

	public static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName().replaceFirst("^.*:", "");
	}

	/** The elements under root (any depth) whose local name is one of the names, case ignored. */
	public static List<Element> elements(Element root, String... names) {
		List<Element> found = new ArrayList<Element>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			for (String name : names)
				if (name.equalsIgnoreCase(localName(all.item(i))))
					found.add((Element) all.item(i));
		return found;
	}

	/** The direct child elements with one of the local names. */
	public static List<Element> children(Element parent, String... names) {
		List<Element> found = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				for (String name : names)
					if (name.equalsIgnoreCase(localName(child)))
						found.add((Element) child);
		return found;
	}

	/**
	 * A property of an element: its attribute of that local name, else the text of a child element
	 * of that name, directly or inside a "...Props"/"...Properties" child; null when absent.
	 */
	public static String property(Element element, String name) {
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			if (name.equalsIgnoreCase(localName(attribute)))
				return attribute.getNodeValue();
		}
		for (Element child : children(element, name))
			return child.getTextContent().trim();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && localName(child).matches("(?i).*Prop(s|erties)") && !children((Element) child, name).isEmpty())
				return children((Element) child, name).get(0).getTextContent().trim();
		return null;
	}

	public static String first(String... values) {
		for (String value : values)
			if (value != null && !value.trim().isEmpty())
				return value.trim();
		return null;
	}
}
