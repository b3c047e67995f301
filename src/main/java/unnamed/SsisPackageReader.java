/*
 * Parses a .dtsx file as XML and turns its data flow into at most one mapping with one row per
 * input column of a destination component. A first pass over all components indexes those whose
 * class id contains "Source", with their output columns keyed as "component.column". A second pass
 * walks destination components and fills each row's target fields from the destination, and its
 * source fields by splitting the input column's lineage and looking it up in that index.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.analytixds.amm.xml.mapping.MappingDocument;

import lombok.SneakyThrows;

/**
 * Reads the data flow of an SSIS package as a mapping: per OLE DB destination input column one
 * row, its source column found by the column's lineage ("table.column") among the sources.
 */
public class SsisPackageReader {
	@SneakyThrows
	public ArrayList readPackage(File dtsx) {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// DOCTYPE declarations are refused, so a package carrying one fails to parse and the
		// exception escapes through @SneakyThrows.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = f.newDocumentBuilder().parse(dtsx).getDocumentElement();
		MappingDocument.Mapping mapping = new MappingDocument.Mapping();
		String name = root.getAttribute("DTS:ObjectName");
		// Without an ObjectName the file name less ".dtsx" names the mapping, e.g. "Load.dtsx"
		// gives "Load".
		mapping.put("mapName", name.isEmpty() ? dtsx.getName().replaceAll("\\.dtsx$", "") : name);
		mapping.put("description", root.getAttribute("DTS:Description"));
		Map<String, Element> sources = new HashMap<String, Element>();
		Map<String, Element> sourceColumns = new HashMap<String, Element>();
		NodeList comps = root.getElementsByTagName("component");
		for (int i = 0; i < comps.getLength(); i++) {
			Element component = (Element) comps.item(i);
			if (component.getAttribute("componentClassID").contains("Source")) {
				sources.put(component.getAttribute("name"), component);
				NodeList cols = component.getElementsByTagName("outputColumn");
				for (int j = 0; j < cols.getLength(); j++) {
					sourceColumns.put(component.getAttribute("name") + "." + ((Element) cols.item(j)).getAttribute("name"), (Element) cols.item(j));
				}
			}
		}
		for (int i = 0; i < comps.getLength(); i++) {
			Element component = (Element) comps.item(i);
			if (!component.getAttribute("componentClassID").contains("Destination")) {
				continue;
			}
			NodeList cols = component.getElementsByTagName("inputColumn");
			for (int j = 0; j < cols.getLength(); j++) {
				Element ic = (Element) cols.item(j);
				Map<String, String> row = new LinkedHashMap<String, String>();
				String lineage = ic.getAttribute("lineage");
				// The lineage splits at its last dot: "dbo.Orders.Id" gives table "dbo.Orders" and
				// column "Id". Without a dot the row has no source fields at all; an unknown table
				// or column leaves system, type and length empty.
				if (lineage.contains(".")) {
					String table = lineage.substring(0, lineage.lastIndexOf('.'));
					Element src = sources.get(table);
					Element sc = sourceColumns.get(lineage);
					row.put("SRC_SYSTEM_NAME", src == null ? "" : src.getAttribute("system"));
					row.put("SRC_SYSTEM_ENVIRONMENT_NAME", src == null ? "" : src.getAttribute("environment"));
					row.put("SRC_TABLE_NAME", table);
					row.put("SRC_COLUMN_NAME", lineage.substring(lineage.lastIndexOf('.') + 1));
					row.put("SRC_COLUMN_DATA_TYPE", sc == null ? "" : sc.getAttribute("dataType"));
					row.put("SRC_COLUMN_LENGTH", sc == null ? "" : sc.getAttribute("length"));
				}
				row.put("TGT_SYSTEM_NAME", component.getAttribute("system"));
				row.put("TGT_SYSTEM_ENVIRONMENT_NAME", component.getAttribute("environment"));
				row.put("TGT_TABLE_NAME", component.getAttribute("name"));
				row.put("TGT_COLUMN_NAME", ic.getAttribute("externalMetadataColumn"));
				row.put("TGT_COLUMN_DATA_TYPE", ic.getAttribute("dataType"));
				row.put("TGT_COLUMN_LENGTH", ic.getAttribute("length"));
				row.put("BUSINESS_RULE", ic.getAttribute("description"));
				mapping.getRows().add(row);
			}
		}
		ArrayList<MappingDocument.Mapping> out = new ArrayList<MappingDocument.Mapping>();
		// A package without destination input columns yields an empty list, not an empty mapping.
		if (!mapping.getRows().isEmpty()) {
			out.add(mapping);
		}
		return out;
	}
}
