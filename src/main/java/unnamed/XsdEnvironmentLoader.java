/*
 * Builds an XSD-type DBEnvironment from a schema file. load parses the file, indexes the schema's
 * top-level complexType definitions by name, and starts addTable for each top-level element whose
 * type resolves to a complex type. addTable recurses with a depth counter, linking each child
 * table to its parent and adding columns from attributes and simple elements. complexType,
 * referenced and isAncestor resolve inline or named types, "ref" declarations and nesting along
 * the way. One Calendar taken at the start of load is passed to every table and column created.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Loads an XML schema: every element with a complex type (inline or a named complexType) is a
 * table, nested complex elements are child tables under their parent's declaration path, and
 * simple elements and attributes are columns typed by their "type" (prefix dropped).
 */
public class XsdEnvironmentLoader {

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, DBEnvironment.DatabaseType.XSD);
		Element schema;
		try {
			schema = EnvironmentFileLoader.parse(filePath);
		} catch (Exception e) {
			// The parse failure is rethrown unchecked with its message and cause kept, so callers
			// need no checked exception.
			throw new IllegalArgumentException("Not a readable XML schema: " + e.getMessage(), e);
		}
		// Keyed by the name attribute as written; a later definition with the same name replaces
		// an earlier one.
		Map<String, Element> namedTypes = new HashMap<String, Element>();
		for (Element type : EnvironmentFileLoader.children(schema, "complexType"))
			namedTypes.put(type.getAttribute("name"), type);
		Calendar now = Calendar.getInstance();
		// Top-level elements that resolve to no complex type, such as those typed xs:string, add
		// nothing.
		for (Element element : EnvironmentFileLoader.children(schema, "element")) {
			Element type = complexType(element, namedTypes);
			if (type != null)
				addTable(environment, element.getAttribute("name"), null, type, namedTypes, userId, now, 0);
		}
		return environment;
	}

	/**
	 * An inline complexType child wins; otherwise the "type" attribute is looked up with
	 * everything up to its last colon removed, so "tns:OrderType" finds "OrderType". Built-in
	 * types are not in the map and give null.
	 */
	private static Element complexType(Element element, Map<String, Element> namedTypes) {
		for (Element inline : EnvironmentFileLoader.children(element, "complexType"))
			return inline;
		return namedTypes.get(element.getAttribute("type").replaceFirst("^.*:", ""));
	}

	private static void addTable(DBEnvironment environment, String name, DBTable parent, Element type, Map<String, Element> namedTypes, String userId, Calendar now, int depth) {
		DBTable table = EnvironmentFileLoader.table(name, userId, now);
		if (parent != null) {
			table.setRootTable(false);
			table.setParentTable(parent);
		}
		// The reference id is read after the parent link is set.
		table.setReferenceId(table.getDeclarationPath());
		environment.addTable(table);
		// This list can hold elements nested inside other listed elements; the checks below keep
		// only the outermost ones for this table.
		java.util.List<Element> elements = EnvironmentFileLoader.elements(type, "element");
		for (Element attribute : EnvironmentFileLoader.elements(type, "attribute")) {
			// An attribute inside a nested element belongs to that element's own table, not this
			// one.
			if (elements.stream().anyMatch(e -> isAncestor(e, attribute)))
				continue;
			DBColumn column = EnvironmentFileLoader.column(table, attribute.getAttribute("name"), attribute.getAttribute("type").replaceFirst("^.*:", ""), userId, now);
			// Nullable unless use="required"; an absent use attribute leaves the column nullable.
			column.setNullableFlag(!"required".equals(attribute.getAttribute("use")));
		}
		for (Element child : elements) {
			if (elements.stream().anyMatch(e -> e != child && isAncestor(e, child)))
				continue;
			// A ref is replaced by the top-level element it names, so its type comes from that
			// declaration.
			Element declaration = child.hasAttribute("ref") ? referenced(child) : child;
			Element childType = complexType(declaration, namedTypes);
			String childName = child.hasAttribute("name") ? child.getAttribute("name") : child.getAttribute("ref").replaceFirst("^.*:", "");
			// The depth cap stops recursion through self-referencing types: at depth 20 a complex
			// child is added as a column of its declared type instead of another table.
			if (childType != null && depth < 20) {
				addTable(environment, childName, table, childType, namedTypes, userId, now, depth + 1);
			} else {
				DBColumn column = EnvironmentFileLoader.column(table, childName, declaration.getAttribute("type").replaceFirst("^.*:", ""), userId, now);
				// Nullable only when minOccurs is exactly "0"; an element without minOccurs gives
				// a non-nullable column.
				column.setNullableFlag("0".equals(child.getAttribute("minOccurs")));
			}
		}
	}

	/**
	 * Only direct element children of the schema root are searched; if no name matches, the ref
	 * element itself is returned.
	 */
	private static Element referenced(Element child) {
		String ref = child.getAttribute("ref").replaceFirst("^.*:", "");
		for (Element global : EnvironmentFileLoader.children(child.getOwnerDocument().getDocumentElement(), "element"))
			if (ref.equals(global.getAttribute("name")))
				return global;
		return child;
	}

	/**
	 * The walk starts at the parent, so an element is never its own ancestor.
	 */
	private static boolean isAncestor(Element ancestor, Element element) {
		for (org.w3c.dom.Node node = element.getParentNode(); node != null; node = node.getParentNode())
			if (node == ancestor)
				return true;
		return false;
	}
}
