/*
 * Builds a CWM-typed DBEnvironment from an XMI file in two passes over every element of the parsed
 * document. The first pass maps each SQL...Type element's xmi.id to its name. The second turns
 * each named Table or View into a DBTable and, unless the scan is deferred or the table is
 * filtered out, turns its Column descendants into DBColumns whose type ids resolve through that
 * map. All tables and columns share one user id and one timestamp.
 */
package com.ads.mm.xml.cwm;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.EnvironmentFileLoader;

/**
 * Loads a CWM (Common Warehouse Metamodel) XMI file of the relational package: Schema elements
 * hold Table and View elements, which hold Column elements; a column's type is the name of the
 * SQLSimpleType (or SQLDistinctType) its "type" attribute refers to, with its length, precision,
 * scale and isNullable.
 */
public class CWMUtil {

	public enum Version {
		v1_0, v1_1
	}

	public static DBEnvironment loadEnvironment(int systemId, String environmentName, String userId, String filePath, Version version,
			boolean deferScan, List selectedOrExisting) {
		DBEnvironment environment = new DBEnvironment(environmentName);
		environment.setEnvironmentType(DBEnvironment.DatabaseType.CWM);
		environment.setRefreshedBy(userId);
		new DBSystem(systemId).addEnvironment(environment);
		// A single Calendar is reused, so every table and column of one load carries the same
		// created and modified time.
		Calendar now = Calendar.getInstance();
		Element root;
		try {
			root = EnvironmentFileLoader.parse(filePath);
		} catch (Exception e) {
			// Any parse failure surfaces as an IllegalArgumentException, with the original
			// exception kept as the cause.
			throw new IllegalArgumentException("Not a readable CWM file: " + e.getMessage(), e);
		}
		Map<String, String> types = new HashMap<String, String>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			// Types are collected in a full pass first because a column may refer to a type
			// element that appears later in the document.
			if (EnvironmentFileLoader.localName(element).startsWith("SQL") && EnvironmentFileLoader.localName(element).endsWith("Type") && element.hasAttribute("xmi.id"))
				types.put(element.getAttribute("xmi.id"), element.getAttribute("name"));
		}
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			String kind = EnvironmentFileLoader.localName(element);
			if (!(kind.equals("Table") || kind.equals("View")) || !element.hasAttribute("name"))
				continue;
			Element schema = ancestor(element, "Schema");
			// A table inside a Schema is named schema.table, e.g. Schema SALES holding Table
			// ORDERS gives SALES.ORDERS; without a Schema ancestor the bare name is used.
			DBTable table = new DBTable(schema == null ? element.getAttribute("name") : schema.getAttribute("name") + "." + element.getAttribute("name"));
			if (schema != null)
				table.setSchemaName(schema.getAttribute("name"));
			table.setTableType(kind.equals("View") ? DBTable.TableType.VIEW : DBTable.TableType.TABLE);
			table.setReferenceId(element.getAttribute("xmi.id"));
			table.setCreatedBy(userId);
			table.setCreatedDateTime(now);
			table.setLastModifiedBy(userId);
			table.setLastModifiedDateTime(now);
			table.setValid(true);
			boolean listed = EnvironmentFileLoader.listed(selectedOrExisting, table);
			// There are three cases. With deferScan the table is kept without columns and marked
			// checked when listed. Without it, a non-null list drops unlisted tables entirely.
			// Otherwise, including when the list is null, columns are read.
			if (deferScan) {
				if (listed)
					table.setExistence("checked=\"1\"");
			} else if (selectedOrExisting != null && !listed) {
				continue;
			} else {
				NodeList columns = element.getElementsByTagName("*");
				for (int c = 0; c < columns.getLength(); c++) {
					Element col = (Element) columns.item(c);
					if (!EnvironmentFileLoader.localName(col).equals("Column") || !col.hasAttribute("name"))
						continue;
					DBColumn column = new DBColumn(col.getAttribute("name"));
					// An unknown type id is kept as the raw attribute value; a missing type
					// attribute yields an empty string, since DOM getAttribute returns "" for
					// absent attributes.
					column.setDatatype(types.getOrDefault(col.getAttribute("type"), col.getAttribute("type")));
					column.setLength(col.getAttribute("length"));
					column.setPrecision(col.getAttribute("precision"));
					column.setScale(col.getAttribute("scale"));
					// A column is nullable unless isNullable starts with columnNoNulls in any
					// case: columnNoNulls gives false, while columnNullable or a missing attribute
					// ("") gives true.
					column.setNullableFlag(!col.getAttribute("isNullable").toLowerCase().startsWith("columnnonulls"));
					column.setReferenceId(col.getAttribute("xmi.id"));
					// Insert order counts from 1, using the size of the column map before this
					// column is added.
					column.setInsertOrder(table.getColumnMap().size() + 1);
					column.setCreatedBy(userId);
					column.setCreatedDatetime(now);
					column.setLastModifiedBy(userId);
					column.setLastModifiedDatetime(now);
					column.setValid(true);
					column.setTable(table);
					table.addColumn(column);
				}
			}
			environment.addTable(table);
		}
		return environment;
	}

	private static Element ancestor(Element element, String name) {
		// Walks up while the parent is an Element, so the search stops at the Document node; the
		// nearest matching ancestor wins.
		for (Node parent = element.getParentNode(); parent instanceof Element; parent = parent.getParentNode())
			if (EnvironmentFileLoader.localName(parent).equals(name))
				return (Element) parent;
		return null;
	}
}
