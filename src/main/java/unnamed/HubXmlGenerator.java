/*
 * Writes a DataVault XML text for a mapping: for each target table, keys picks the key rows and
 * generateXML emits one Hub with a BusinessKey per key row plus two fixed load columns. Every name
 * and type passes through escape before going into an attribute.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

/**
 * Data Vault hubs of a mapping: one hub per target table, keyed by its business-key columns
 * (else its primary-key columns, else its first column), each loaded from its source column.
 */
public class HubXmlGenerator {
	static List<MappingSpecificationRow> keys(List<MappingSpecificationRow> rows) {
		List<MappingSpecificationRow> keys = new ArrayList<MappingSpecificationRow>();
		for (MappingSpecificationRow r : rows) {
			if (r.isTargetBusinessKeyFlag()) {
				keys.add(r);
			}
		}
		// Taken before the second loop adds rows, so primary keys count only when no business key
		// was found: rows A primary, B business, C primary give B; without B they give A and C.
		boolean noBusinessKey = keys.isEmpty();
		for (MappingSpecificationRow r : rows) {
			if (noBusinessKey && r.isTargetPrimaryKeyFlag()) {
				keys.add(r);
			}
		}
		// A target with no rows gets no keys, and its Hub holds only the two fixed columns.
		if (keys.isEmpty() && !rows.isEmpty()) {
			keys.add(rows.get(0));
		}
		return keys;
	}

	public String generateXML(MMMapping mapping) {
		StringBuilder sb = new StringBuilder(XmlHeader.header()).append("<DataVault mapping=\"").append(OdiXmlGenerator.escape(mapping.getMappingInfo().getMappingName()))
				.append("\">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> target : mapping.getTargets().entrySet()) {
			sb.append("<Hub name=\"HUB_").append(OdiXmlGenerator.escape(MMDBTable.name(target.getKey()))).append("\">\n");
			for (MappingSpecificationRow r : keys(target.getValue())) {
				sb.append("  <BusinessKey column=\"").append(OdiXmlGenerator.escape(MMDBColumn.name(r.getTargetColumnName()))).append("\" dataType=\"")
						.append(OdiXmlGenerator.escape(r.getTargetColumnDatatype())).append("\" source=\"")
						.append(OdiXmlGenerator.escape(MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName()))).append("\"/>\n");
			}
			sb.append("  <Column name=\"LOAD_DTS\" dataType=\"TIMESTAMP\"/>\n  <Column name=\"RECORD_SOURCE\" dataType=\"VARCHAR\"/>\n</Hub>\n");
		}
		return sb.append("</DataVault>\n").toString();
	}
}
